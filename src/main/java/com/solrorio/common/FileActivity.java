/*
 * Activity that shows a folder's file list page in a WebView and opens entries chosen from it.
 * onCreate runs three guarded stages in order: base setup and shared state, then window layout
 * plus the what's-new dialog while the EULA is unaccepted, then checks of the "startFolder" extra
 * before loading fileList.html with a JsBridge and FileListWebViewClient. viewFile turns an index
 * into an entry of the host's file array, reopens this activity for a subfolder, or launches a
 * viewer intent, falling back to the store when nothing handles the type.
 */
package com.solrorio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

import unnamed.BillingService;

public final class FileActivity extends Sactivity implements FileViewer
{

	/**
	 * The Application cast to AppHost in onCreate; its file array is what viewFile indexes into.
	 */
	AppHost appState;
	Context context;
	Handler handler;
	/**
	 * Tag passed to every ErrorHandler call made from this activity.
	 */
	static String logTag = "FileActivityTag";
	/**
	 * Taken from the "startFolder" extra and checked to exist, be a directory and be non-empty
	 * before the page loads.
	 */
	File folder;


	public static String formatSize(File file){
		String s = "";
		try{
			// Bytes are divided by 1024 to two decimals, rounding half down; below 1000 the result
			// is shown as Kb, otherwise divided again for Mb. E.g. 512000 bytes gives 500.00Kb,
			// while 1024000 gives 1000.00, which is not below 1000, so 0.98Mb; any failure gives
			// "".
			BigDecimal size = new BigDecimal(file.length());
			size = size.divide(new BigDecimal(1024), 2, RoundingMode.HALF_DOWN);
			if(size.longValue() < 1000){
				s = size+"Kb";
			}else{
				size = size.divide(new BigDecimal(1024), 2, RoundingMode.HALF_DOWN);
				s = size+"Mb";
			}
		}catch(Throwable t){}
		return s;
	}

	public static String formatDate(File file){
		String s = "";
		// Formats the last-modified day as day/month/year in the default time zone; failures give
		// "".
		try{SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
			s = dt.format(file.lastModified());
		}catch(Throwable t){}
		return s;
	}

	public static String formatTime(File file){
		String s = "";
		try{
			// The quoted h is a literal letter, so 14:05 prints as 14h05.
			SimpleDateFormat dt = new SimpleDateFormat("HH'h'mm");
			s = dt.format(file.lastModified());
		}catch(Throwable t){}
		return s;
	}

	@Override
	public final void hideProgress(){

	}

	@Override
	public final void showMessage(String text){

	}

	@Override
	public final void refreshFiles(){

	}

	@Override
	public final void viewFile(String id)
	{
		try
		{
			// The id is a decimal index into the host's file array, e.g. "3" picks getFiles()[3];
			// a non-number or out-of-range index throws into the catch below and becomes a toast.
			File file = appState.getFiles()[new Integer(id)];
			if(!file.exists())
			{
				throw new Error("file not found "+file.getPath());
			}
			// A subfolder opens a new FileActivity with its path as "startFolder", and this one
			// finishes so it leaves the back stack.
			if(file.isDirectory()){
				Intent intent = new Intent(context, FileActivity.class);
				intent.putExtra("startFolder", file.getPath());
				this.startActivity(intent);
				finish();
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			// The MIME type is guessed from the file name alone.
			String mimeType = URLConnection.guessContentTypeFromName(file.getName());
			if(mimeType!=null){
				intent.setDataAndType(Uri.fromFile(file), mimeType);
			}else{
				intent.setDataAndType(Uri.fromFile(file), "*/*");
				this.startActivity(intent);
				return;
			}
			// resolveActivity is null when no installed app handles the view intent, which selects
			// the store fallbacks below.
			boolean isIntentSafe = intent.resolveActivity(getPackageManager()) != null;

			if(isIntentSafe){
				this.startActivity(intent);
			}else{
				// no viewer installed: send the user to the store
				if(ErrorHandler.isWordDocument(mimeType)){
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setData(Uri.parse("market://details?id=com.microsoft.office.word"));
					startActivity(intent1);
				}else if(mimeType.toLowerCase().contains("pdf")){
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setData(Uri.parse("market://details?id=com.adobe.reader"));
					startActivity(intent1);
				}else if(mimeType.toLowerCase().contains("excel") || mimeType.toLowerCase().contains("spreadsheetml")){
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setData(Uri.parse("market://details?id=com.microsoft.office.excel"));
					startActivity(intent1);
				}else{
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setData(Uri.parse("market://search?q="+mimeType));
					startActivity(intent1);
				}
			}
		}catch(Throwable t)
		{
			ErrorHandler.logError(context, "problem", handler, 1,logTag,t);
		}
	}

	@Override
	public final void loadPage(String url){

	}

	@Override
	public final void onEulaAccepted(){

	}

	@Override
	public final void updateBuyButton(){

	}

	@Override
	public final void onEulaRejected(){

	}

	@Override
	public final void onBillingReady(){

	}

	@Override
	public final Context getContext(){
		return context;
	}

	@Override
	public final Activity getActivity(){
		return this;
	}

	@Override
	public final AppHost getAppState(){
		return appState;
	}

	@Override
	public final Handler getHandler(){
		return handler;
	}

	@Override
	public final void onAbort(){

	}

	@Override
	public final BillingService getBillingService() {
		return billingService;
	}

	@Override
	public final ServiceConnectionListener getBillingConnection(){
		return billingConnection;
	}

	@Override
	public final void onResumeCheck(){

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			// context and handler are set first because every later error path hands them to
			// ErrorHandler; if setup fails before handler exists, the toast post fails and is
			// swallowed.
			context = this;
			appState = ((AppHost) getApplication());
			handler = new Handler();
		}catch(Throwable t){
			ErrorHandler.logError(context, "init error",handler,1,logTag,t);
			ErrorHandler.finishActivityDelayed(this, handler);
			return;
		}
		// initActivity has already logged and scheduled finish on failure, so this only returns.
		if(!ErrorHandler.initActivity(this, logTag, R.string.app_name, R.layout.activity_main, context, handler)){
			return;
		}
		try{
			// The what's-new dialog is built only while the EULA is unaccepted, with the
			// preference key taken from the host.
			if(!appState.isEulaAccepted()){
				EulaResources resourceHandler = new EulaResources(
					R.string.whats_new,R.string.text_PU,
					R.drawable.annexus_,R.string.title_activity_eula,R.string.text_view,R.string.text_uninstall,
					R.string.text_PP,R.string.text_PR,R.string.text_PT);
				ErrorHandler errorUtils = new ErrorHandler(this, appState.getPreferenceKey(),resourceHandler);
				errorUtils.showWhatsNewDialog(context,handler,logTag);
			}
		}catch(Throwable t){
			ErrorHandler.logError(context, "EULA error", handler, 1, logTag,t);
			ErrorHandler.finishActivityDelayed(this, handler);
			return;
		}
		try
		{
			String appName = context.getString(R.string.app_name);
			appState.setAppName(appName);
			Bundle extras = getIntent().getExtras();
			// Missing extras raise an Error caught below, which toasts "main error" and finishes.
			if(extras == null){
				throw new Error("invalid argument");
			}
			folder = new File(extras.getString("startFolder"));
			if(!folder.exists()){
				ErrorHandler.showToast(context,"directory not found: "+folder.getPath(), handler, 1);
				finish();
				return;
			}
			if(!folder.isDirectory()){
				ErrorHandler.showToast(context, "not a directory: "+folder.getPath(),handler, 1);
				finish();
				return;
			}
			// An empty folder toasts and finishes; if list() returns null on an I/O error, the
			// call throws into the catch.
			if(folder.list().length <= 0){
				ErrorHandler.showToast(context,"empty directory: "+folder.getPath(),handler, 1);
				finish();
				return;
			}
			// A new WebView with a JsBridge on this activity replaces the host's shared one and
			// becomes the layout's only child.
			appState.setWebView(appState.newWebView(context, new JsBridge(this),false));
			appState.getWebView().setBackgroundColor(Color.parseColor("#333333"));
			LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout);
			ll.removeAllViews();
			ll.addView(appState.getWebView(),0);
			// The client is attached before any load so it sees the asset page load.
			FileListWebViewClient client = new FileListWebViewClient(this);
			appState.getWebView().setWebViewClient(client);
			appState.getWebView().loadUrl("about:blank");
			appState.getWebView().loadUrl("file:///android_asset/webapp/fileList.html");
		}
		catch(Throwable t){
			ErrorHandler.logError(context, "main error",handler,1,logTag, t);
			ErrorHandler.finishActivityDelayed(this, handler);
		}
	}
}
