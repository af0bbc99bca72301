package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class AccountsNavigateListener implements DialogInterface.OnClickListener {

    AccountsNavigateListener(MainActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        try {
            activity.app.cancelled = true;
            activity.loadPage("file:///android_asset/webapp/accounts.html");
        } catch (Throwable t) {
        }
        try {
            dialog.dismiss();
        } catch (Throwable t) {
        }
    }

    private MainActivity activity;

}
