/*
 * Dialog button handler that raises the shared cancelled flag, which the zip loop checks to stop
 * early, then closes the dialog.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class StopUploadClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    StopUploadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.app.cancelled = true;
        try {
            dialog.dismiss();
        } catch (Throwable th) {
        }
    }
}
