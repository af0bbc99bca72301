/*
 * Dialog button handler that only closes the dialog, ignoring any error from the dismiss call; the
 * activity argument is not kept.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class BackupDismissListener implements DialogInterface.OnClickListener {
    BackupDismissListener(MainActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Throwable th) {
        }
    }
}
