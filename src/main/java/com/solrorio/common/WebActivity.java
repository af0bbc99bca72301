/*
 * Contract an activity offers to shared helpers such as ErrorHandler and the dialog listeners:
 * context and activity access, resources and preferences, billing service and connection, and
 * callbacks for EULA, billing, file list and page events. Several methods match Activity's own
 * signatures (getString, getPackageManager, getSharedPreferences, finish), so an Activity subclass
 * satisfies them without extra code. FileActivity passes itself as one when it builds its
 * ErrorHandler.
 */
package com.solrorio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import unnamed.BillingService;

public interface WebActivity{
	public abstract Context getContext();
	public abstract Activity getActivity();
	public abstract String getString(int val);
	public abstract void startActivityForResult(Intent intent, int code);
	public abstract void onAbort();
	public abstract void onResumeCheck();
	public abstract void refreshFiles();
	public abstract AppHost getAppState();
	public abstract ApplicationInfo getApplicationInfo();
	public abstract PackageManager getPackageManager();
	public abstract String getPackageName();
	public abstract SharedPreferences getSharedPreferences(String pref, int mode);
	public abstract void onEulaRejected();
	public abstract void onBillingReady();
	public abstract Handler getHandler();
	public abstract BillingService getBillingService();
	public abstract ServiceConnectionListener getBillingConnection();
	public abstract void finish();
	public abstract void showMessage(String text);
	public abstract void hideProgress();
	public abstract void loadPage(String url);
	public abstract void onEulaAccepted();
	public abstract void updateBuyButton();
}
