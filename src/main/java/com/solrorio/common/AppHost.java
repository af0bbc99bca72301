/*
 * Contract for the application object whose state the activities read and set: the current
 * WebView, the file array being browsed, mail account, folder and store, OAuth token and EULA
 * flag. FileActivity casts its Application to this type, and ErrorHandler reads the mail settings
 * from it to open or close a store.
 */
package com.solrorio.common;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

import javax.mail.Folder;
import javax.mail.Store;

public interface AppHost
{
	public abstract WebView newWebView(Context context, Object jsBridge, boolean debugMode);
	public abstract void setWebView(WebView webView);
	public abstract void setAppName(String appName);
	public abstract void setFiles(File[] all);
	public abstract boolean isEulaAccepted();
	public abstract String getPreferenceKey();
	public abstract WebView getWebView();

	public abstract File[] getFiles();
	public abstract HostActivity getMailAccount();

	public abstract Folder getMailFolder();
	public abstract Store getMailStore();
	public abstract String getOAuthToken();
	public abstract boolean isPreferIPv4();
	public abstract String getAttachmentPrefsName();
	public abstract String getEmlExtension();
	public abstract void setStopped();
	public abstract void setFinished();
	public abstract void setOAuthToken(String token);
}
