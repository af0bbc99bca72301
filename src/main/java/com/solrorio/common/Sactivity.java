/*
 * FragmentActivity base that holds the billing connection and service fields and builds a purchase
 * intent. fillBuyIntent binds to the store's billing service, polling once a second until the host
 * reports a service, then requests a buy intent and stores the returned "BUY_INTENT" parcelable in
 * the PurchaseState.
 */
package com.solrorio.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;

import unnamed.BillingService;

public class Sactivity extends FragmentActivity {

	/**
	 * Created with each instance and given this activity.
	 */
	public ServiceConnectionListener billingConnection = new PurchaseServiceConnection(this);
	public BillingService billingService;

	public final void fillBuyIntent(WebActivity host, PurchaseState pstate) throws RemoteException, InterruptedException {
		int count = 0;
		// bind to the billing service, retrying up to five times
		while (((WebActivity)host).getBillingService() == null && count < 5) {
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			bindService(serviceIntent, ((WebActivity)host).getBillingConnection(), BIND_AUTO_CREATE);
			Thread.sleep(1000);
			count++;
		}
		// After five failed tries it shows a toast and returns, leaving pendingIntent unchanged.
		if(count >= 5 && (((WebActivity)host).getBillingService() == null)){
			ErrorHandler.showToast(this, "Problem connecting to com.android.vending", new Handler(), 0);
			return;
		}
		Bundle buyIntentBundle = ((WebActivity)host).getBillingService().getBuyIntent(3, this.getPackageName(), pstate.purchaseToken,"inapp", "");
		pstate.pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	}
}
