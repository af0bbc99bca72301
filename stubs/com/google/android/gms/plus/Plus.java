// Stand-in for Google Play services' Plus API (sign-in service): the account is the device's Google account.
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final String API = "plus";
    public static final Accounts AccountApi = new Accounts();

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return AccountManager.get(client.getContext()).getAccountsByType("com.google")[0].name;
        }
    }
}
