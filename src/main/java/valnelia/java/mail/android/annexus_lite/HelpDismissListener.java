package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class HelpDismissListener implements DialogInterface.OnClickListener {

    HelpDismissListener(MainActivity parent) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Throwable t) {
        }
    }

}
