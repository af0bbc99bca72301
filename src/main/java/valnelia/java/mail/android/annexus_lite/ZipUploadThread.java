/*
 * Worker thread that packs every file under the activity's backup folder into a zip and uploads it
 * to Google Drive. It clears the shared cancelled flag, shows zip progress in notification 777
 * with a CANCEL action, and checks the flag between files and between read chunks. Only an
 * uncancelled zip goes on to an OAuth token and a chunked insert reported by
 * UploadProgressListener; the finally block closes the archive, unregisters the receiver and scans
 * the settings path.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.solrorio.common.ErrorHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

final class ZipUploadThread extends Thread {
    /**
     * Gives access to the activity whose context, files, account and app state this thread uses.
     */
    private DriveContentsCallback callback;

    ZipUploadThread(DriveContentsCallback driveContentsCallback) {
        this.callback = driveContentsCallback;
    }

    @Override
    public final void run() {
        ZipOutputStream out = null;
        // Created before the try so the finally block can unregister it on every path.
        CancelReceiver cancelReceiver = new CancelReceiver(callback.activity);
        try {
            try {
                // Cleared at the start so a flag left from an earlier cancel does not stop this
                // run.
                callback.activity.app.cancelled = false;

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.callback.activity.context);
                Intent notificationIntent = new Intent(this.callback.activity.context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this.callback.activity.context, 0, notificationIntent, 0);

                builder.setContentTitle("Zip").setContentText("Creating zip archive").setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
                this.callback.activity.app.notificationManager.notify(777, builder.build());

                // Recursive listing with no extension filter, so files in subfolders are included.
                File[] fileArray = FileUtils.convertFileCollectionToFileArray(FileUtils.listFiles(this.callback.activity.backupFile, null, true));
                final int len = fileArray.length;

                FileOutputStream fos = new FileOutputStream(this.callback.activity.zipFile);
                CheckedOutputStream checksum = new CheckedOutputStream(fos, new Adler32());
                out = new ZipOutputStream(new BufferedOutputStream(checksum));
                // Entries are stored without compression
                out.setLevel(0);
                byte bytes[] = new byte[2048];
                int count;
                int i = 0;
                // Registered before the CANCEL action is posted so a tap finds a receiver.
                this.callback.activity.context.registerReceiver(cancelReceiver, new IntentFilter("annexus.cancel"));
                // This intent carries no driveStop extra, so CancelReceiver only sets the flag
                // instead of ending the process.
                Intent intent = new Intent("annexus.cancel");
                intent.putExtra("notificationId", 777);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(callback.activity.context, 0, intent, 0);
                builder.addAction(R.drawable.ic_launcher, "CANCEL", pendingIntent2);
                this.callback.activity.app.notificationManager.notify(777, builder.build());

                while (i < len) {
                    if (this.callback.activity.app.cancelled) {
                        break;
                    }
                    // Progress counts files, not bytes; with 40 files, starting the 11th shows 10
                    // of 40.
                    builder.setProgress(len, i, false);
                    builder.setContentText("Zip in progress");
                    this.callback.activity.app.notificationManager.notify(777, builder.build());
                    FileInputStream fi = new FileInputStream(fileArray[i]);
                    BufferedInputStream origin = new BufferedInputStream(fi, 2048);

                    try {
                        // The full path becomes the entry name, so the archive keeps the source
                        // folder layout.
                        ZipEntry entry = new ZipEntry(fileArray[i].getPath());
                        out.putNextEntry(entry);
                        while ((count = origin.read(bytes, 0, 2048)) != -1) {
                            // Checking per chunk lets a large file stop mid-copy; the outer check
                            // then ends the file loop.
                            if (this.callback.activity.app.cancelled) {
                                break;
                            }
                            out.write(bytes, 0, count);
                        }
                    } finally {
                        // Closes each input before the next file, even if writing fails.
                        origin.close();
                    }
                    i++;
                }
                out.flush();
                out.close();

                // Upload runs only when zipping ended without a cancel.
                if (!this.callback.activity.app.cancelled) {
                    builder.setContentText("Zip complete").setProgress(0, 0, false);
                    this.callback.activity.app.notificationManager.notify(777, builder.build());

                    ErrorHandler.showToast(this.callback.activity.context, "upload starting " + this.callback.activity.accountName, this.callback.activity.handler, 1);

                    // OAuth2 credential limited to the drive.appdata scope.
                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.callback.activity.getApplicationContext(),
                            Arrays.asList("https://www.googleapis.com/auth/drive.appdata"));

                    credential.setSelectedAccountName(this.callback.activity.accountName);

                    // Fetches the token on this worker thread; the call blocks and any failure
                    // lands in the catch below.
                    credential.getToken();

                    Drive service = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(), credential).build();

                    FileContent mediaContent = new FileContent("application/octet-stream", callback.activity.zipFile);
                    com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
                    body.setTitle(callback.activity.zipFile.getName());
                    body.setMimeType("application/octet-stream");
                    Drive.Files.Insert insert = service.files().insert(body, mediaContent);

                    MediaHttpUploader uploader = insert.getMediaHttpUploader();
                    // Disabling direct upload makes the insert chunked and resumable, which is
                    // what gives the listener its INITIATION and MEDIA_IN_PROGRESS states.
                    uploader.setDirectUploadEnabled(false);
                    uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);

                    UploadProgressListener listener = new UploadProgressListener(callback.activity);
                    uploader.setProgressListener(listener);
                    insert.execute();

                }
            } catch (Throwable th) {
                // Any failure in zipping or upload is logged and shown, then the finally block
                // cleans up.
                ErrorHandler.logError(this.callback.activity.context, "problem", this.callback.activity.handler, 1, MainActivity.TAG, th);
            }

        } finally {
            try {
                // Wrapped because out is still null if the failure came before the stream was
                // created.
                out.close();
            } catch (Throwable e) {
            }
            try {
                // Throws if the failure came before registration; that error is ignored.
                this.callback.activity.context.unregisterReceiver(cancelReceiver);
            } catch (Throwable e) {
            }
            try {
                // Asks the media scanner to index the settings path so its files become visible to
                // other apps.
                MediaScannerConnection.scanFile(this.callback.activity.context, new String[]{Uri.parse("file://" + this.callback.activity.app.settings.path).getPath()}, null, null);
            } catch (Throwable e) {
            }
        }
    }
}
