/*
 * Mirrors the state of a chunked Drive upload in notification 777. At initiation it builds a
 * notification with a CANCEL UPLOAD action wired to a CancelReceiver it registers; during transfer
 * it updates the progress bar on that same builder; at completion it posts Upload complete and
 * unregisters the receiver. Later callbacks reuse the builder and receiver kept in fields, so
 * INITIATION_STARTED must arrive before the other states.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import java.io.IOException;

final class UploadProgressListener implements MediaHttpUploaderProgressListener {
    private MainActivity activity;

    /**
     * Null until INITIATION_STARTED; the MEDIA_IN_PROGRESS branch depends on it being set.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Registered at initiation and unregistered at completion; the unregister is wrapped so an
     * error there is ignored.
     */
    private CancelReceiver cancelReceiver;

    UploadProgressListener(MainActivity activity) {
        this.notificationBuilder = null;
        this.activity = activity;
    }

    @Override
    public final void progressChanged(MediaHttpUploader mediaHttpUploader) throws IOException {
        if (mediaHttpUploader != null) {
            if (mediaHttpUploader.getUploadState().equals(MediaHttpUploader.UploadState.INITIATION_STARTED)) {
                this.notificationBuilder = new NotificationCompat.Builder(this.activity.context);

                Intent notificationIntent = new Intent(this.activity.context, MainActivity.class);

                // Tapping the notification opens MainActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(this.activity.context, 0, notificationIntent, 0);

                notificationBuilder.setContentTitle("File Upload").setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
                notificationBuilder.setContentText("Upload in progress");
                this.activity.app.notificationManager.notify(777, notificationBuilder.build());

                this.cancelReceiver = new CancelReceiver(activity);
                // This filter's action must match the broadcast intent built below, or the CANCEL
                // UPLOAD button reaches no receiver.
                this.activity.context.registerReceiver(this.cancelReceiver, new IntentFilter("annexus.cancelUpload"));
                Intent intent = new Intent("annexus.cancelUpload");
                intent.putExtra("notificationId", 777);
                // This extra makes CancelReceiver end the process, which is how an upload in
                // progress is stopped.
                intent.putExtra("driveStop", "driveStop");
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this.activity.context, 0,
                        intent, 0);
                this.notificationBuilder.addAction(R.drawable.ic_launcher, "CANCEL UPLOAD",
                        pendingIntent2);
                // Re-posting under id 777 replaces the first notification so the action button
                // appears.
                this.activity.app.notificationManager.notify(777, this.notificationBuilder.build());

            } else if (!mediaHttpUploader.getUploadState().equals(MediaHttpUploader.UploadState.INITIATION_COMPLETE)) {
                if (mediaHttpUploader.getUploadState().equals(MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS)) {
                    // getProgress returns a fraction from 0 to 1, scaled to percent and truncated;
                    // for example 0.456 becomes 45 of 100.
                    this.notificationBuilder.setProgress(100, (int) (mediaHttpUploader
                                    .getProgress() * 100.0),
                            false);
                    this.activity.app.notificationManager.notify(777, this.notificationBuilder.build());

                } else if (mediaHttpUploader.getUploadState().equals(MediaHttpUploader.UploadState.MEDIA_COMPLETE)) {
                    // A fresh builder drops the progress bar and the cancel action.
                    this.notificationBuilder = new NotificationCompat.Builder(this.activity.context);
                    Intent notificationIntent = new Intent(this.activity.context, MainActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.activity.context, 0, notificationIntent, 0);
                    notificationBuilder.setContentTitle("File Upload").setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
                    notificationBuilder.setContentText("Upload complete");
                    this.activity.app.notificationManager.notify(777, this.notificationBuilder.build());
                    try {
                        this.activity.context.unregisterReceiver(this.cancelReceiver);
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }
}
