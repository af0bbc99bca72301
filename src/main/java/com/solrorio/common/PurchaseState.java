package com.solrorio.common;

import android.app.PendingIntent;

public final class PurchaseState {

    public PurchaseState(Sactivity activity) {

    }

    public PendingIntent pendingIntent = null;
    public String purchaseToken = "";

}
