/*
 * Service that runs in the foreground: creating it opens the main activity, each start command
 * posts a notification and promotes the service to foreground, and removing the app's task opens
 * DActivity.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public final class MainService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Intent activityIntent = new Intent(this, MainActivity.class);
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("Annexus");
            notificationBuilder.setContentText("Portable Appers");
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setTicker("Annexus");

            // Uses the same id 777 as the progress notifications, so later updates replace this
            // one.
            startForeground(777, notificationBuilder.build());
        } catch (Throwable e) {
            Toast.makeText(this, "SVC error", Toast.LENGTH_SHORT).show();
            // If the foreground setup fails, the process exits rather than keep the service
            // running.
            System.exit(0);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        Intent activityIntent = new Intent(this, DActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
    }
}
