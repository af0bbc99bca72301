package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;

import com.solrorio.common.ErrorHandler;

final class ConnectDriveListener implements DialogInterface.OnClickListener {

    ConnectDriveListener(MainActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        try {
            ErrorHandler.showToast(activity.context, "Please wait...", activity.handler, 1);
            activity.accountName = "";
            activity.googleApiClient = new GoogleApiClient.Builder(activity.context).addApi(Drive.API).addApi(Plus.API).addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER).addConnectionCallbacks(activity).addOnConnectionFailedListener(activity).build();
            activity.googleApiClient.connect();
        } catch (Throwable t) {
            ErrorHandler.logError(activity.context, "problem", activity.handler, 1, MainActivity.TAG, t);
        }
        try {
            dialog.dismiss();
        } catch (Throwable t) {
        }
    }

    private MainActivity activity;

}
