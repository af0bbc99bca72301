package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;
import android.os.Process;

final class ExitAppListener implements DialogInterface.OnClickListener {

    ExitAppListener(MainActivity parent) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Process.killProcess(Process.myPid());
        } catch (Throwable t) {
        }
    }

}
