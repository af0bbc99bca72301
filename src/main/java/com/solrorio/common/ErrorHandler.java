/*
 * Static helpers that keep an activity running through failures: most calls are wrapped so an
 * exception becomes a toast posted on the given Handler, and serious cases finish the activity and
 * post an exit task. The instance side builds the what's-new dialog from EulaResources and wires
 * its EULA and open-source buttons to listeners that read host and eulaResources back from this
 * object. openMailStore builds JavaMail properties for plain IMAP, IMAPS or Gmail with XOAUTH2,
 * and closeMailStores closes the host's folder, then its store, ignoring failures.
 */
package com.solrorio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.security.Security;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class ErrorHandler
{
	/**
	 * Package-visible so the click listeners can reach the host's context, strings and activity.
	 */
	WebActivity host;
	/**
	 * Also read by the listeners for the icon and text resource ids.
	 */
	EulaResources eulaResources;
	/**
	 * Names the SharedPreferences file and also prefixes the per-version key checked in
	 * showWhatsNewDialog.
	 */
	private String prefsName;

	public ErrorHandler(WebActivity host, String prefsName, EulaResources eulaResources){
		super();
		this.host = host;
		this.prefsName = prefsName;
		this.eulaResources = eulaResources;
	}

	public static void closeMailStores(AppHost host){
		try{
			// The folder is closed without expunging before the store, and each step has its own
			// catch, so a failing or null folder still lets the store close.
			host.getMailFolder().close(false);
		}catch(Throwable t){}
		try{
			host.getMailStore().close();
		}catch(Throwable t){}
	}

	public static boolean initActivity(Activity activity, String tag,
									   int appNameId, int activityId,Context context, Handler handler){
		boolean success = true;
		try{
			// requestWindowFeature must run before setContentView; on any failure this logs,
			// schedules finish and returns false so the caller can stop its onCreate.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.setTitle(context.getString(appNameId));
			activity.setContentView(activityId);
		}
		catch(Throwable t){
			logError(context,"onCreateActivityInit error",handler,1,tag,t);
			finishActivityDelayed(activity,handler);
			success = false;
		}
		return success;
	}

	public static void logError(Context context, String title,Handler handler, int duration,String tag, Throwable t){
		try{
			// The toast text is the title plus the throwable's message, e.g. "init error: boom".
			showToast(context,title+": "+t.getMessage(), handler,duration);
		}catch(Throwable tt){}
	}

	public static void showToast(Context context, String text, Handler handler, int duration){
		// The toast is posted so it runs on the handler's thread; a failed post is dropped.
		ToastRunnable command = new ToastRunnable(context,text,duration);
		try{
			handler.post(command);
		}catch(Throwable t){}
	}

	public final void showWhatsNewDialog(Context context, Handler handler, String tag) throws PackageManager.NameNotFoundException
	{
		String appName = host.getPackageManager().getApplicationLabel(host.getApplicationInfo()).toString();
		PackageInfo info = host.getPackageManager().getPackageInfo(host.getPackageName(),
			PackageManager.GET_ACTIVITIES );
		SharedPreferences prefs = host.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The key is prefsName followed by versionCode, e.g. "prefs" and 42 give "prefs42", so the
		// early return fires only for a version already marked true.
		String prefKey = prefsName+info.versionCode;
		if(prefs.getBoolean(prefKey, false)){return;}
		String version = info.versionName;
		// Keeps versionName up to the first underscore, e.g. "2.1_beta" becomes "2.1"; with no
		// underscore indexOf gives -1 and substring throws to the caller.
		version = version.substring(0,version.indexOf("_"));
		version = "\nv."+version+"\n";
		String contents = version+host.getString(eulaResources.whatsNewText);

		AlertDialog.Builder alert = new AlertDialog.Builder(host.getContext());
		alert.setTitle(appName);
		alert.setIcon(eulaResources.iconResId);
		LinearLayout linearLayout = new LinearLayout(host.getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView mValueText = new TextView(host.getContext());
		mValueText.setText(contents+"\n");
		mValueText.setPadding(20,20,20,20);
		mValueText.setTextAppearance(host.getContext(), android.R.style.TextAppearance_Medium);
		linearLayout.addView(mValueText);

		Button eulaButton = new Button(host.getContext());
		eulaButton.setText(host.getString(eulaResources.eulaButtonText));
		eulaButton.setOnClickListener(new EulaClickListener(this,context,handler,tag));
		linearLayout.addView(eulaButton);

		Button ossButton = new Button(host.getContext());
		ossButton.setText(host.getString(eulaResources.openSourceButtonText));
		ossButton.setOnClickListener(new OpenSourceClickListener(this,context,handler,tag));
		linearLayout.addView(ossButton);

		ScrollView scrollView = new ScrollView(host.getContext());
		scrollView.addView(linearLayout);
		alert.setView(scrollView);
		// The OK listener receives prefs and the same prefKey tested above, while cancelling goes
		// to EulaCancelListener.
		EulaAcceptListener clickListener = new EulaAcceptListener(this,prefs,prefKey,context,handler,tag);
		alert.setPositiveButton(host.getString(eulaResources.okButtonText), clickListener);
		alert.setOnCancelListener(new EulaCancelListener(this));
		alert.show();
	}

	public static void requestGmailAccess(Context context, AppHost appState, Handler handler, String tag, WebActivity host)
	{
		// The token request runs on the thread started here, so this method returns at once.
		AuthTokenThread command = new AuthTokenThread(context,appState,host,handler,tag);
		command.start();
	}

	public static Store openMailStore(Context context, AppHost host, Handler handler,String password)
		throws MessagingException {
		Properties props = new Properties();
		// The account's SSL flag picks imap or imaps, here and again when choosing the store
		// below.
		if(!host.getMailAccount().isSsl()){
			props.setProperty("mail.store.protocol", "imap");
		}else{
			props.setProperty("mail.store.protocol", "imaps");
		}
		if(host.isPreferIPv4()){
			// The IPv4 preference is set in both the session properties and the JVM system
			// properties, and the system property is cleared otherwise so a previous call's
			// setting does not remain.
			props.setProperty("java.net.preferIPv4Stack" , "true");
			System.setProperty("java.net.preferIPv4Stack", "true");
		}else{
			System.clearProperty("java.net.preferIPv4Stack");
		}
		props.setProperty("mail.imaps.partialfetch", "false");
		props.setProperty("mail.imap.partialfetch", "false");
		// Connection, read, write and pool timeouts are 30000 ms under both protocol prefixes, and
		// statuscachetimeout 0 turns off the STATUS cache.
		props.setProperty("mail.imaps.connectiontimeout", "30000");
		props.setProperty("mail.imap.connectiontimeout", "30000");
		props.setProperty("mail.imaps.timeout", "30000");
		props.setProperty("mail.imap.timeout", "30000");
		props.setProperty("mail.imaps.writetimeout", "30000");
		props.setProperty("mail.imap.writetimeout", "30000");
		props.setProperty("mail.imaps.connectionpooltimeout", "30000");
		props.setProperty("mail.imap.connectionpooltimeout", "30000");
		props.setProperty("mail.imaps.statuscachetimeout", "0");
		props.setProperty("mail.imap.statuscachetimeout", "0");

		Store store = null;
		if(host.getMailAccount().getProtocol().equals("gmail")){
			// Gmail authenticates with an OAuth2 token instead of a password
			Security.addProvider(new OAuth2SaslProvider());
			props.setProperty("mail.imaps.sasl.enable","true");
			props.setProperty("mail.imaps.sasl.mechanisms", "XOAUTH2");
			// The token is read from the host at this moment, so setOAuthToken must have run
			// before this call.
			props.setProperty("mail.imaps.sasl.mechanisms.oauth2.oauthToken", host.getOAuthToken());
			props.setProperty("mail.imaps.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			Session session = Session.getInstance(props, null);
			session.setDebug(false);
			store = session.getStore("imaps");
			store.connect("imap.gmail.com", 993,
				host.getMailAccount().getUsername(), "");
		}else{
			// Other protocols connect to the account's own host and port with the supplied
			// password, after a wait toast, since connect blocks until done or timed out.
			ErrorHandler.showToast(context, "please wait...", handler ,1);
			Session session = Session.getInstance(props, null);
			if(!host.getMailAccount().isSsl()){
				store = session.getStore("imap");
			}else{
				store = session.getStore("imaps");
			}
			store.connect(host.getMailAccount().getHost(),
				host.getMailAccount().getPort(),
				host.getMailAccount().getUsername(),
				password
			);
		}
		return store;
	}

	public static void finishActivityDelayed(final Activity activity, final Handler handler) {
		try{
			// finish runs first and an ExitRunnable is posted 2000 ms later; each step is guarded,
			// so a failed finish or null handler does not stop the other.
			activity.finish();
		}catch(Throwable t){}
		Runnable runnable = new ExitRunnable();
		try{
			handler.postDelayed(runnable, 2000);
		}catch(Throwable t){}
	}

	public static void vibrate(Context context,int duration){
		try{
			// Failures, such as a missing vibrator service, are swallowed.
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(duration);
		}catch(Throwable t){}
	}

	public static boolean isImage(String mimeType){
		if(mimeType==null){return false;}
		// A case-insensitive substring test, so "IMAGE/PNG" counts; null never does.
		return mimeType.toLowerCase().contains("image");
	}

	public static boolean isWordDocument(String mimeType){
		if(mimeType == null){return false;}
		// Matches both the "msword" and the "wordprocessingml" type names, ignoring case.
		return mimeType.toLowerCase().contains("msword") || mimeType.toLowerCase().contains(
			"wordprocessingml");
	}
}
