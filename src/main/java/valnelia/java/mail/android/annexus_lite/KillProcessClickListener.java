/*
 * Dialog button handler that ends the app's own process at once, taking any running zip or upload
 * thread down with it.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class KillProcessClickListener implements DialogInterface.OnClickListener {
    KillProcessClickListener(MainActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable th) {
        }
    }
}
