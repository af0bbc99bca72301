package com.solrorio.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

final class EulaAcceptListener implements DialogInterface.OnClickListener {

    EulaAcceptListener(final ErrorHandler parent, final SharedPreferences settings, final String eulaKey, final Context c, final Handler h, final String t) {
        owner = parent;
        prefs = settings;
        prefKey = eulaKey;
        context = c;
        handler = h;
        logTag = t;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(prefKey, true);
            edit.commit();
            owner.host.onEulaAccepted();
        } catch (Throwable e) {
            ErrorHandler.logError(context, "EULA prefs error", handler, 1, logTag, e);
            ErrorHandler.finishActivityDelayed(owner.host.getActivity(), handler);
        }
        try {
            dialog.dismiss();
        } catch (Throwable t) {
        }

    }

    private ErrorHandler owner;
    private SharedPreferences prefs;
    private String prefKey;
    private Context context;
    private Handler handler;
    private String logTag;

}
