package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class UploadStopListener implements DialogInterface.OnClickListener {

    UploadStopListener(MainActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.app.cancelled = true;
        try {
            dialog.dismiss();
        } catch (Throwable t) {
        }
    }

    private MainActivity activity;

}
