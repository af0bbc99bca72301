// Stand-in for Google Play services' GoogleAuthUtil (sign-in service): a token is the one the
// device's AccountManager holds for the account and scope; where it holds none, the user must grant it.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        String token = AccountManager.get(context).peekAuthToken(account, scope);
        if (token == null) {
            Intent grant = new Intent("com.google.android.gms.auth.GRANT_TOKEN");
            grant.putExtra("authAccount", account.name);
            grant.putExtra("scope", scope);
            throw new UserRecoverableAuthException("NeedPermission", grant);
        }
        return token;
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        return getToken(context, new Account(accountName, "com.google"), scope);
    }

    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
        AccountManager.get(context).invalidateAuthToken("com.google", token);
    }
}
