/*
 * Handles a cancel broadcast by showing a toast, then either ending the whole process when the
 * Drive stop marker is present, or posting a Canceled notification and raising the app's cancelled
 * flag, which the zip loop in ZipUploadThread checks between files and chunks.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.solrorio.common.ErrorHandler;

final class CancelReceiver extends BroadcastReceiver {
    private MainActivity activity;

    CancelReceiver(MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ErrorHandler.showToast(context, "cancel received", this.activity.handler, 1);

        intent.getIntExtra("notificationId", 0);
        String driveStop = intent.getStringExtra("driveStop");
        // A running Drive upload can only be stopped by ending the process
        if (driveStop != null) {
            // UploadProgressListener sets this extra on its cancel intent; the zip-stage cancel
            // intent has none, so it only raises the flag.
            if (driveStop.equals("driveStop")) {
                try {
                    Process.killProcess(Process.myPid());
                } catch (Throwable th) {
                }
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                MainActivity.class), 0);
        builder.setContentTitle("Canceled").setContentText("Task was canceled");
        builder.setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
        // Id 777 is shared with the progress notifications, so this replaces whichever one is
        // showing.
        this.activity.app.notificationManager.notify(777, builder.build());
        this.activity.app.cancelled = true;
    }
}
