package com.solrorio.common;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

final class AuthTokenThread extends Thread {

    AuthTokenThread(Context c, AppHost host, WebActivity webActivity, Handler h, String t) {
        context = c;
        appState = host;
        activity = webActivity;
        handler = h;
        logTag = t;
    }

    @Override
    public final void run() {
        try {
            String token = GoogleAuthUtil.getToken(context, new Account(appState.getMailAccount().getUsername(), "com.google"), "oauth2:https://mail.google.com/");
            appState.setOAuthToken(token);
            activity.loadPage("file:///android_asset/webapp/download.html");
        } catch (UserRecoverableAuthException e) {
            activity.startActivityForResult(e.getIntent(), 1235);
        } catch (Throwable e) {
            ErrorHandler.logError(context, "authentication problem", handler, 1, logTag, e);
        }
    }

    private Context context;
    private AppHost appState;
    private WebActivity activity;
    private Handler handler;
    private String logTag;

}
