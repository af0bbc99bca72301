/*
 * Exit button handler that raises the shared cancelled flag, stops the foreground service and
 * closes the activity, then dismisses the dialog.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.activity.app.cancelled = true;
            this.activity.stopService(new Intent(this.activity.context, MainService.class));
            this.activity.finish();
        } catch (Throwable th) {
        }
        // Kept in its own try so the dialog is dismissed even if the shutdown steps throw.
        try {
            dialog.dismiss();
        } catch (Throwable th2) {
        }
    }
}
