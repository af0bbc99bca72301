package com.solrorio.common;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import unnamed.BillingServiceStub;

final class PurchaseServiceConnection implements ServiceConnectionListener {

    PurchaseServiceConnection(Sactivity activity) {
        this.activity = activity;
    }

    @Override
    public final void setListener(WebActivity l) {
        listener = l;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            activity.billingService = BillingServiceStub.asInterface(service);
            Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            new StringBuilder("response: ").append(response);
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                new StringBuilder("ownedSkus: ").append(ownedSkus.size());
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                new StringBuilder("purchaseDataList: ").append(purchaseDataList.size());
                for (int ii = 0; ii < purchaseDataList.size(); ++ii) {
                    String sku = ownedSkus.get(ii);
                    new StringBuilder("sku: ").append(sku);
                    if (sku.equals(listener.getAppState().getAttachmentPrefsName())) {
                        listener.getAppState().setStopped();
                        listener.updateBuyButton();
                    } else if (sku.equals(listener.getAppState().getEmlExtension())) {
                        listener.getAppState().setFinished();
                    } else if (!sku.equals(null)) {
                        sku.equals(null);
                    }
                }
            }
        } catch (Throwable t) {
            ErrorHandler.showToast(listener.getContext(), "unexpected problem connecting to com.android.vending", listener.getHandler(), 0);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
    }

    private Sactivity activity;
    private WebActivity listener;

}
