/*
 * Hosts a single WebView that renders bundled HTML pages (accounts, settings, setup chooser, IMAP
 * form, file list, download) and serves as the native side those pages call through a JsBridge.
 * Calls from the pages change the shared App object, write its settings to disk with saveData and
 * move to another page with loadPage. refreshWebPage reads the current URL and pushes data and
 * labels into that page by running JavaScript through loadUrl. The App object holds the shared
 * state: the WebView, the settings, the worker thread, the current URL and the purchase and cancel
 * flags. onActivityResult completes the flows that leave the activity: the account picker (1234),
 * Gmail access (1235), in-app purchases (1010) and Drive connection resolution (2010).
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;
import com.solrorio.common.AppHost;
import com.solrorio.common.EulaResources;
import com.solrorio.common.ErrorHandler;
import com.solrorio.common.PurchaseState;
import com.solrorio.common.Sactivity;
import com.solrorio.common.ServiceConnectionListener;
import com.solrorio.common.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * The JavaScript pages call the AppActions methods, and Google Play services calls the connection
 * callbacks while Drive is being used. billingConnection, billingService and fillBuyIntent are
 * used here but not declared in this class.
 */
public final class MainActivity extends Sactivity implements AppActions, WebActivity, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * This is the log tag passed to every ErrorHandler.logError call. It is static and not final,
     * so any code in the package can reassign it.
     */
    static String TAG = "MainActivityTag";
    /**
     * Set to this only after the task-root and service checks in onCreate pass. If onCreate
     * returns early, the field stays null.
     */
    Context context;
    /**
     * The Application object cast to App. It holds the WebView, settings, worker thread and flags,
     * so they outlive a single instance of this activity.
     */
    App app;
    /**
     * Client for the Drive upload. onPause disconnects it when it is not null, and onConnected
     * shows a toast instead of using it when it is null.
     */
    GoogleApiClient googleApiClient;
    /**
     * The folder that the file list page shows. Each refresh of accounts.html resets it to the
     * download folder root, and viewFile moves it into a chosen subfolder. It is null until one of
     * those has happened, so refreshing fileList.html first ends in a logged exception.
     */
    private File currentFolder;
    /**
     * Both are set by uploadToDrive just before the confirmation dialog. The zip name is the
     * backup name with ".zip" added, in the same folder, for example "mail" gives "mail.zip".
     */
    File backupFile, zipFile;
    /**
     * Created with the activity, so it is bound to the thread that builds the activity. Every
     * ErrorHandler toast and delayed finish goes through it.
     */
    Handler handler = new Handler();
    /**
     * Filled in onConnected with the name of the account signed in to the Google API client.
     */
    String accountName = "";
    /**
     * A new receiver is made and registered for the "annexus.cancel" action each time
     * refreshWebPage starts a download.
     */
    CancelReceiver cancelReceiver;

    /**
     * Receives the result of the newDriveContents request made in onConnected.
     */
    private final ResultCallback driveCallback = new DriveContentsCallback(this);

    public MainActivity() {
        new DriveFileCallback(this);
    }

    /**
     * The steps run in order, and each step needs the one before it. First it makes sure this is
     * the only main screen and that MainService is running. Then it sets up the activity and the
     * EULA dialog. Last it builds the WebView, loads the saved page and binds the billing service.
     * A failure in the first, second or fourth block finishes the activity after a delay. A false
     * result from initActivity only returns, without finishing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This outer block only guards super.onCreate and getting the App. A failure there
        // finishes the activity after a delay, before context or app have been set.
        try {
            super.onCreate(savedInstanceState);
            try {
                // When another activity sits below this one in the task, this copy closes, so only
                // one main screen runs at the root.
                if (!this.isTaskRoot()) {
                    this.finish();
                    return;
                }
                // without the background service the app is started again through StartActivity
                boolean isServiceRunning = false;
                // getRunningServices with Integer.MAX_VALUE returns every running service. A
                // service counts as a match only when its class name equals MainService's
                // canonical name.
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (service.service.getClassName().equals(MainService.class.getCanonicalName())) {
                        isServiceRunning = true;
                    }
                }
                if (!isServiceRunning) {
                    ErrorHandler.showToast(this, "restarting", handler, 0);
                    this.startActivity(new Intent(this, StartActivity.class));
                    this.finish();
                    return;
                }
            } catch (Throwable e) {
            }
            // These two assignments run only when both checks pass, so every later step can rely
            // on context and app.
            context = this;
            app = (App) getApplication();
        } catch (Throwable e) {
            ErrorHandler.finishActivityDelayed(this, handler);
            return;
        }
        // initActivity is given the layout and the title. When it returns false, onCreate stops
        // here without loading the WebView.
        if (!ErrorHandler.initActivity(this, TAG, R.string.app_name, R.layout.activity_main, context, handler)) {
            return;
        }
        try {
            // eulaAccepted starts false. onEulaAccepted sets it, so the what's-new and EULA dialog
            // is skipped on later creations.
            if (!app.eulaAccepted) {
                EulaResources dialogConfig = new EulaResources(R.string.whats_new, R.string.text_PU,
                        R.drawable.annexus_, R.string.title_activity_eula, R.string.text_view,
                        R.string.text_uninstall, R.string.text_PP, R.string.text_PR, R.string.text_PT);
                ErrorHandler eulaHandler = new ErrorHandler(this, "prefs", dialogConfig);
                eulaHandler.showWhatsNewDialog(context, handler, TAG);
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "EULA error", handler, 1, TAG, e);
            ErrorHandler.finishActivityDelayed(this, handler);
            return;
        }
        try {
            app.appName = context.getString(R.string.app_name);
            // A new WebView is built on every onCreate and linked to a JsBridge for this activity.
            // Debugging is on only when debugflag.txt exists in the download folder, for example
            // <path>/PAAnnexus/debugflag.txt with the default folder name.
            app.webView = App.createWebView(context, new JsBridge(this), new File(new File(new File(app.settings.path), app.settings.folderName), "debugflag.txt").exists());
            app.webView.setBackgroundColor(Color.parseColor("#333333"));
            LinearLayout layout = (LinearLayout) findViewById(R.id.main_container);
            // The container is emptied first, so a recreated activity holds only the new WebView
            // and not one left from an earlier layout.
            layout.removeAllViews();
            layout.addView(app.webView, 0);
            app.webView.setWebViewClient(new PageLoadClient(this));
            // Loading about:blank first clears whatever the WebView showed. It is the same
            // two-step load that loadPage uses.
            app.webView.loadUrl("about:blank");
            app.webView.loadUrl(app.currentUrl);
            // The saved URL is loaded first and then reset to the default. The next creation goes
            // back to the default page unless loadPage records a newer URL in the meantime.
            app.currentUrl = App.DEFAULT_URL;
            try {
                // The bind intent names the store package explicitly, as bindService requires on
                // current Android. BIND_AUTO_CREATE starts the billing service if it is not
                // running. A failure here shows a toast but lets the rest of the screen work.
                billingConnection.setListener(this);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                ErrorHandler.showToast(context, "Connetion problem to com.android.vending", handler, 0);
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "main error", handler, 1, TAG, e);
            ErrorHandler.finishActivityDelayed(this, handler);
        }
    }

    /**
     * Maps Back to page navigation by matching substrings of the current URL. Settings, file list
     * and setup chooser go to accounts, and the IMAP form goes to the setup chooser. The download
     * page asks for confirmation. On accounts or any other page, Back stops MainService and falls
     * through to the default Back handling, unless a backup is running. Returning true consumes
     * the key. Any exception, such as a null URL, is logged and also consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled here; everything else goes straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    try {
                        if (app.webView.getUrl().contains("settings.html")) {
                            loadPage("file:///android_asset/webapp/accounts.html");
                            return true;
                        } else if (app.webView.getUrl().contains("fileList.html")) {
                            loadPage("file:///android_asset/webapp/accounts.html");
                            return true;
                        } else if (app.webView.getUrl().contains("setupChooser.html")) {
                            loadPage("file:///android_asset/webapp/accounts.html");
                            return true;
                        } else if (app.webView.getUrl().contains("addIMAPAccount.html")) {
                            loadPage("file:///android_asset/webapp/setupChooser.html");
                            return true;
                        } else if (app.webView.getUrl().contains("download.html")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(app.appName);
                            builder.setIcon(R.drawable.annexus_);
                            LinearLayout layout = new LinearLayout(context);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            TextView message = new TextView(context);
                            message.setPadding(20, 20, 20, 20);
                            message.setText("Do you really wish to cancel the current download process?");
                            layout.addView(message);
                            ScrollView scrollView = new ScrollView(context);
                            scrollView.addView(layout);
                            builder.setView(scrollView);
                            builder.setPositiveButton("OK", new AccountsNavigateListener(this));
                            builder.setNegativeButton("CANCEL", new DialogDismissListener(this));
                            // When the download is already cancelled, the page is left at once
                            // with no dialog.
                            if (!app.cancelled) {
                                builder.show();
                                return true;
                            } else {
                                loadPage("file:///android_asset/webapp/accounts.html");
                                return true;
                            }
                        } else if (app.webView.getUrl().contains("accounts.html")) {
                            // While the worker thread runs, Back only offers a confirmation.
                            // Stopping happens in the dialog listeners.
                            if (app.worker.isAlive()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(app.appName);
                                builder.setIcon(R.drawable.annexus_);
                                LinearLayout layout = new LinearLayout(context);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                TextView message = new TextView(context);
                                message.setPadding(20, 20, 20, 20);
                                message.setText("Do you really wish to cancel the current backup process?");
                                layout.addView(message);
                                ScrollView scrollView = new ScrollView(context);
                                scrollView.addView(layout);
                                builder.setView(scrollView);
                                builder.setPositiveButton("OK", new ExitClickListener(this));
                                builder.setNegativeButton("CANCEL", new BackupDismissListener(this));
                                builder.show();
                                return true;
                            } else {
                                // break leaves the switch, so super.onKeyDown applies the default
                                // Back behaviour once the service has been stopped.
                                app.cancelled = true;
                                stopService(new Intent(context, MainService.class));
                                break;
                            }
                        } else {
                            app.cancelled = true;
                            stopService(new Intent(context, MainService.class));
                            break;
                        }
                    } catch (Throwable e) {
                        ErrorHandler.logError(context, "back error", handler, 1, TAG, e);
                        // After an error the key is consumed, so a failed check never closes the
                        // activity.
                        return true;
                    }
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the purchase of the "attachment_types" product. The result comes back to
     * onActivityResult under request code 1010.
     */
    final void launchAttachmentTypesPurchase() {
        try {
            PurchaseState state = new PurchaseState(this);
            state.purchaseToken = "attachment_types";
            fillBuyIntent(this, state);
            // A null pending intent after fillBuyIntent means no buy intent could be obtained from
            // the billing service, so the user is told to retry.
            if (state.pendingIntent == null) {
                ErrorHandler.showToast(context, "com.android.vending service unavailable, please try again.", handler, 1);
            } else {
                Intent fillIntent = new Intent();
                // The three trailing arguments are flag masks and extra flags, all 0. The intent
                // passed with them adds nothing to the sender's intent.
                this.startIntentSenderForResult(state.pendingIntent.getIntentSender(),
                        1010, fillIntent, Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
                        Integer.valueOf(0).intValue());
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, e);
        }
    }

    /**
     * Kills this process immediately. Lifecycle callbacks do not run, and anything else in the
     * same process, such as the worker thread, ends with it.
     */
    @Override
    public void exitApp() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
        }
    }

    /**
     * Records the URL in app.currentUrl first, so a recreated activity reopens this page in
     * onCreate.
     */
    @Override
    public void loadPage(String url) {
        try {
            app.currentUrl = url;
            // Blanking first means the target always loads fresh, even when it is the URL already
            // shown.
            app.webView.loadUrl("about:blank");
            app.webView.loadUrl(url);
        } catch (Throwable e) {
            ErrorHandler.logError(context, "start activity error", handler, 1, TAG, e);
        }
    }

    @Override
    public Activity getActivity() {
        return MainActivity.this;
    }

    @Override
    public AppHost getAppState() {
        return app;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onAbort() {
    }

    @Override
    public void onResumeCheck() {
    }

    @Override
    public void refreshFiles() {
    }

    @Override
    public void onEulaRejected() {
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * Sets the flag that onCreate checks before showing the EULA dialog.
     */
    @Override
    public void onEulaAccepted() {
        app.eulaAccepted = true;
    }

    @Override
    public unnamed.BillingService getBillingService() {
        return billingService;
    }

    /**
     * Passes the purchase flag as a JavaScript boolean literal, for example
     * "javascript:toggleBuyButton(true);" once attachment_types has been bought.
     */
    @Override
    public void updateBuyButton() {
        try {
            app.webView.loadUrl("javascript:toggleBuyButton(" + app.stopped + ");");
        } catch (Throwable e) {
        }
    }

    /**
     * Chooses what to inject by testing which page name the current URL contains, one page per
     * branch. Each branch first sets data and language strings, then calls the page's template
     * loader. The download branch also starts the download when no worker is running. Exceptions
     * from any branch, including a null URL, are logged as "js error".
     */
    @Override
    public void refreshWebPage() {
        try {
            // While a worker is running, it shows the busy dialog with STOP and HARD STOP and
            // leaves for accounts at once, whatever the user then picks. Otherwise it sets up and
            // starts a new download.
            if (app.webView.getUrl().contains("download.html")) {
                if (app.worker.isAlive()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(app.appName);
                    builder.setIcon(R.drawable.annexus_);
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    TextView message = new TextView(context);
                    message.setPadding(20, 20, 20, 20);
                    message.setText(JsBridge.text_aI);
                    layout.addView(message);
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(layout);
                    builder.setView(scrollView);
                    builder.setNegativeButton("CLOSE", new InfoDismissListener(this));
                    builder.setNeutralButton("STOP", new DownloadStopListener(this));
                    builder.setPositiveButton("HARD STOP", new ExitAppListener(this));
                    builder.show();
                    loadPage("file:///android_asset/webapp/accounts.html");
                } else {
                    // The dlStatus entries are set before loadDlTemplate is called, so the
                    // template finds them. Note the key mapping: notifyOnFinish fills
                    // 'downloadEmailsText', compress fills 'skipPictures', and autoStart fills
                    // 'downloadEml'.
                    app.webView.loadUrl("javascript:dlStatus['status']='<span style=\"color : #fcfc00;\">CONNECTING...</span> <img src=\"img/indeterminate.gif\">';");
                    app.webView.loadUrl("javascript:dlStatus['sdFolder']='" + new File(app.settings.path, app.settings.folderName).getPath() + "';");
                    if (app.settings.notifyOnFinish) {
                        app.webView.loadUrl("javascript:dlStatus['downloadEmailsText']='ON';");
                    } else {
                        app.webView.loadUrl("javascript:dlStatus['downloadEmailsText']='OFF';");
                    }
                    if (app.settings.compress) {
                        app.webView.loadUrl("javascript:dlStatus['skipPictures']='ON';");
                    } else {
                        app.webView.loadUrl("javascript:dlStatus['skipPictures']='OFF';");
                    }
                    if (app.settings.autoStart) {
                        app.webView.loadUrl("javascript:dlStatus['downloadEml']='ON';");
                    } else {
                        app.webView.loadUrl("javascript:dlStatus['downloadEml']='OFF';");
                    }
                    // Twenty-four label strings, text_aj through text_aG, are passed by position.
                    // Their order must match the parameters of loadLangDownload.
                    app.webView.loadUrl("javascript:loadLangDownload('"+JsBridge.text_aj+"','"+JsBridge.text_ak+"','"+JsBridge.text_al+"','"+JsBridge.text_am+"','"+JsBridge.text_an+"','"+JsBridge.text_ao+"','"+JsBridge.text_ap+"','"+JsBridge.text_aq+"','"+JsBridge.text_ar+"','"+JsBridge.text_as+"','"+JsBridge.text_at+"','"+JsBridge.text_au+"','"+JsBridge.text_av+"','"+JsBridge.text_aw+"','"+JsBridge.text_ax+"','"+JsBridge.text_ay+"','"+JsBridge.text_az+"','"+JsBridge.text_aA+"','"+JsBridge.text_aB+"','"+JsBridge.text_aC+"','"+JsBridge.text_aD+"','"+JsBridge.text_aE+"','"+JsBridge.text_aF+"','"+JsBridge.text_aG+"');");
                    app.webView.loadUrl("javascript:console.debug('loading dl template');");
                    app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
                    updateBuyButton();
                    //notification
                    cancelReceiver = new CancelReceiver(this);
                    context.registerReceiver(cancelReceiver, new IntentFilter("annexus.cancel"));
                    app.notificationBuilder = new NotificationCompat.Builder(context);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // Tapping the notification reopens MainActivity. Request code 0 and flags 0
                    // mean a matching existing PendingIntent is reused unchanged.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
                    app.notificationBuilder.setContentTitle("Download")
                            .setContentText("Downloader started")
                            .setSmallIcon(R.drawable.annexus_)
                            .setContentIntent(pendingIntent);
                    int OPEN_NOTIFICATION_ID = 777;
                    // First post, without the cancel action.
                    app.notificationManager.notify(OPEN_NOTIFICATION_ID, app.notificationBuilder.build());
                    Intent cancelIntent = new Intent("annexus.cancel");
                    cancelIntent.putExtra("notificationId", OPEN_NOTIFICATION_ID);
                    PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);
                    app.notificationBuilder.addAction(R.drawable.annexus_, "CANCEL", cancelPendingIntent);
                    // A second post with the same id 777 replaces the first, now with the CANCEL
                    // action. The broadcast carries 777 under "notificationId".
                    app.notificationManager.notify(OPEN_NOTIFICATION_ID, app.notificationBuilder.build());
                    App.writeLog("DOWNLOAD STARTED", app, context);
                    // A new thread object is needed each time because a finished Thread cannot be
                    // started again. The isAlive check above ensures the previous one has ended.
                    app.worker = new DownloadThread(this);
                    app.worker.start();
                }
            } else if (app.webView.getUrl().contains("addIMAPAccount.html")) {
                // Fourteen labels, text_s through text_F, are passed by position. setTabInfo runs
                // after the template loads.
                app.webView.loadUrl("javascript:loadLangAddIMAPAccount('" + JsBridge.text_s + "','" + JsBridge.text_t + "','" + JsBridge.text_u + "','" + JsBridge.text_v + "','" + JsBridge.text_w + "','" + JsBridge.text_x + "','" + JsBridge.text_y + "','" + JsBridge.text_z + "','" + JsBridge.text_A + "','" + JsBridge.text_B + "','" + JsBridge.text_C + "','" + JsBridge.text_D + "','" + JsBridge.text_E + "','" + JsBridge.text_F + "');");
                app.webView.loadUrl("javascript:console.debug('loading add IMAP account template');");
                app.webView.loadUrl("javascript:loadAddIMAPAccountTemplate();console.debug('add IMAP account template loaded');");
                app.webView.loadUrl("javascript:setTabInfo();");
            } else if (app.webView.getUrl().contains("setupChooser.html")) {
                // Three labels, text_p to text_r, are passed by position before the setup chooser
                // template loads.
                app.webView.loadUrl("javascript:loadLangSetupChooser('" + JsBridge.text_p + "','" + JsBridge.text_q + "','" + JsBridge.text_r + "');");
                app.webView.loadUrl("javascript:console.debug('loading setup chooser template');");
                app.webView.loadUrl("javascript:loadSetupChooserTemplate();console.debug('setup chooser template loaded');");
                app.webView.loadUrl("javascript:setTabInfo();");
            } else if (app.webView.getUrl().contains("accounts.html")) {
                //fill data
                currentFolder = new File(app.settings.path, app.settings.folderName);
                boolean anyGmailAccounts = false;
                boolean anyImapAccounts = false;
                // The settings list named history holds the Gmail accounts, and the list named
                // files holds the IMAP accounts. removeAccount and prepareDownload use the same
                // pairing.
                for (GmailAccount emailSettings : (List<GmailAccount>) app.settings.history) {
                    anyGmailAccounts = true;
                    StringBuilder settingsBuilder = new StringBuilder();
                    settingsBuilder.append(emailSettings.username);
                    settingsBuilder.append(" ");
                    settingsBuilder.append(emailSettings.host);
                    settingsBuilder.append(" ");
                    settingsBuilder.append(emailSettings.port);
                    settingsBuilder.append(" ");
                    settingsBuilder.append(emailSettings.useSsl);
                    // Only the username goes to the page, placed inside single quotes. The page
                    // later uses that username to identify the account when calling back.
                    app.webView.loadUrl("javascript:loadGmailAccount('" + emailSettings.username + "');");
                }
                //fill data
                for (ImapAccount emailSettings : (List<ImapAccount>) app.settings.files) {
                    anyImapAccounts = true;
                    StringBuilder settingsBuilder = new StringBuilder();
                    settingsBuilder.append(emailSettings.username);
                    settingsBuilder.append(" ");
                    settingsBuilder.append(emailSettings.host);
                    settingsBuilder.append(" ");
                    settingsBuilder.append(emailSettings.port);
                    settingsBuilder.append(" ");
                    settingsBuilder.append(emailSettings.useSsl);
                    app.webView.loadUrl("javascript:loadIMAPAccount('" + emailSettings.username + "');");
                }
                app.webView.loadUrl("javascript:loadLangAccounts('" + JsBridge.text_a + "','" + JsBridge.text_b + "','" + JsBridge.text_c + "','" + JsBridge.text_d2 + "','" + JsBridge.text_e2 + "','" + JsBridge.text_f2 + "','" + JsBridge.text_g + "','" + JsBridge.text_h + "','" + JsBridge.text_i + "','" + JsBridge.text_j + "','" + JsBridge.text_k + "','" + JsBridge.text_l + "','" + JsBridge.text_m + "','" + JsBridge.text_n + "','" + JsBridge.text_o + "');");
                app.webView.loadUrl("javascript:console.debug('loading accounts template');");
                app.webView.loadUrl("javascript:loadAccountsTemplate();console.debug('accounts template loaded');");
                updateBuyButton();
                // noLooksLike runs when at least one account of either kind exists.
                if (anyGmailAccounts || anyImapAccounts)
                    app.webView.loadUrl("javascript:noLooksLike();");
                // onActivityResult adds the "?newAccount" suffix after a Gmail account is added,
                // so the confirmation toast shows only on that load.
                if (app.webView.getUrl().contains("newAccount")) {
                    ErrorHandler.showToast(context, JsBridge.text_aH, handler, 1);
                }
            } else if (app.webView.getUrl().contains("settings.html")) {
                // Twelve values are passed as quoted strings in a fixed order, with booleans
                // turned into 'true' or 'false'. retryCount is sent here, but saveSettings does
                // not receive or change it.
                app.webView.loadUrl("javascript:loadSettings('" + app.settings.enabled + "','" + app.settings.path + "','" + app.settings.folderName + "','" + app.settings.overwrite + "','" + app.settings.nameTemplate + "','" + app.settings.separator + "','" + app.settings.compress + "','" + app.settings.notifyOnFinish + "','" + app.settings.autoStart + "','" + app.settings.cancelled + "','" + app.settings.retryCount + "','" + app.settings.debug + "');");
                // The first argument is the eml purchase flag. It is followed by twenty-nine
                // labels, text_G through text_ai, by position.
                app.webView.loadUrl("javascript:loadLangSettings('" + app.finished + "','" + JsBridge.text_G + "','" + JsBridge.text_H + "','" + JsBridge.text_I + "','" + JsBridge.text_J
                        + "','" + JsBridge.text_K + "','" + JsBridge.text_L + "','" + JsBridge.text_M + "','" + JsBridge.text_N + "','" + JsBridge.text_O + "','" + JsBridge.text_P + "','" + JsBridge.text_Q
                        + "','" + JsBridge.text_R + "','" + JsBridge.text_S + "','" + JsBridge.text_T + "','" + JsBridge.text_U + "','" + JsBridge.text_V + "','" + JsBridge.text_W + "','" + JsBridge.text_X
                        + "','" + JsBridge.text_Y + "','" + JsBridge.text_Z + "','" + JsBridge.text_aa + "','" + JsBridge.text_ab + "','" + JsBridge.text_ac + "','" + JsBridge.text_ad
                        + "','" + JsBridge.text_ae + "','" + JsBridge.text_af + "','" + JsBridge.text_ag + "','" + JsBridge.text_ah + "','" + JsBridge.text_ai + "');");
                app.webView.loadUrl("javascript:console.debug('loading settings template');");
                app.webView.loadUrl("javascript:loadSettingsTemplate();console.debug('settings template loaded');");
                app.webView.loadUrl("javascript:setTabInfo();");
            } else if (app.webView.getUrl().contains("fileList.html")) {
                // The sorted array is kept in app.files because viewFile looks files up by the "i"
                // index sent to the page. listFiles returns null when the folder is missing or
                // unreadable, and the resulting exception is logged.
                app.files = currentFolder.listFiles();
                Arrays.sort(app.files, new FileNameComparator(this));
                String filesString = "[";
                // Builds the JSON by hand. Each entry looks like
                // {"name":"a.pdf","date":"dd/MM/yyyy","time":"09h05","size":"12.50Kb","i":"0","type":"file"}.
                // The index is sent as a string.
                for (int ti = 0; ti < app.files.length; ti++) {
                    File f = app.files[ti];
                    // escaped for the JSON string value
                    String name = f.getName().replace("\\", "\\\\").replace("\"", "\\\"");
                    String date = formatModifiedDate(f);
                    String time = formatModifiedTime(f);
                    String size = formatFileSize(f);
                    String type;
                    if (!f.isDirectory())
                        type = "file";
                    else {
                        type = "folder";
                        // A folder shows an HTML-escaped <DIR> marker in place of its computed
                        // size.
                        size = "&lt;DIR&gt;";
                    }
                    filesString += "{" + "\"name\":\"" + name + "\",";
                    filesString += "\"date\":\"" + date + "\",";
                    filesString += "\"time\":\"" + time + "\",";
                    filesString += "\"size\":\"" + size + "\",";
                    filesString += "\"i\":\"" + ti + "\",";
                    filesString += "\"type\":\"" + type + "\"";
                    filesString += "}";
                    filesString += ",";
                }
                // Drops the comma after the last entry. An empty folder leaves just "[", which
                // does not end in a comma, and becomes "[]".
                if (filesString.endsWith(",")) {
                    filesString = filesString.substring(0, filesString.length() - 1);
                }
                filesString += "]";
                // escaped for the single-quoted JavaScript literal
                filesString = filesString.replace("\\", "\\\\").replace("'", "\\'");
                // Example: a file named x"y becomes x\"y in the JSON and x\\\"y in the literal.
                // JavaScript reads that back as x\"y, which JSON.parse-style decoding turns into
                // the original name.
                app.webView.loadUrl("javascript:loadFileForListPageArray('" + filesString + "');");
                app.webView.loadUrl("javascript:console.debug('loading file list template');");
                app.webView.loadUrl("javascript:loadFileListTemplate();console.debug('file list template loaded');");
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "js error", handler, 1, TAG, e);
        }
    }

    /**
     * Sets only the cancel flag, which the download code is expected to poll. The scroll back to
     * the top is cosmetic, and its failure is ignored.
     */
    @Override
    public void stop() {
        app.cancelled = true;
        try {
            app.webView.scrollTo(0, 0);
        } catch (Throwable e) {
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ServiceConnectionListener getBillingConnection() {
        return billingConnection;
    }

    /**
     * The version code comes from the package info. Linkify turns any web URLs in the text into
     * links.
     */
    @Override
    public void showAboutDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.appName);
            builder.setIcon(R.drawable.annexus_);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(context);
            label.setPadding(20, 20, 20, 20);
            label.setText("Build info: " + context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode + " \n\nCopyright (c) 2017 Jordan K \n\n");
            Linkify.addLinks(label, Linkify.WEB_URLS);
            layout.addView(label);
            Button rateButton = new Button(context);
            rateButton.setText("RATE");
            rateButton.setOnClickListener(new RateClickListener(this));
            layout.addView(rateButton);
            Button shareButton = new Button(context);
            shareButton.setText("SHARE");
            shareButton.setOnClickListener(new ShareClickListener(this));
            layout.addView(shareButton);
            // The BUY button appears only while attachment_types is not yet bought. The purchase
            // sets app.stopped.
            if (!app.stopped) {
                Button buyButton = new Button(context);
                buyButton.setText("BUY");
                buyButton.setOnClickListener(new ActivityClickForwarder(this));
                layout.addView(buyButton);
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setPositiveButton("CLOSE", new DismissDialogListener(this));
            builder.show();
        } catch (Throwable e) {
            ErrorHandler.logError(context, "about error", handler, 1, TAG, e);
        }
    }

    /**
     * Shows app.failureReport as plain text in a scrollable dialog.
     */
    @Override
    public void showFailedAttachments() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.appName);
            builder.setIcon(R.drawable.annexus_);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(context);
            label.setPadding(20, 20, 20, 20);
            label.setText(app.failureReport);
            layout.addView(label);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setPositiveButton("CLOSE", new FailedAttachmentsDismissListener(this));
            builder.show();
        } catch (Throwable e) {
            ErrorHandler.logError(context, "dialog error", handler, 1, TAG, e);
        }
    }

    /**
     * Refuses while the worker thread is running and shows the busy dialog instead. Otherwise it
     * checks that the download folder exists and that the named backup exists in it, showing
     * text_aJ when either is missing. It then records the files and asks for confirmation before
     * ConnectDriveListener continues.
     */
    @Override
    public void uploadToDrive(final String backupFileName) {
        try {
            if (app.worker.isAlive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(app.appName);
                builder.setIcon(R.drawable.annexus_);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView label = new TextView(context);
                label.setPadding(20, 20, 20, 20);
                label.setText(JsBridge.text_aI);
                layout.addView(label);
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(layout);
                builder.setView(scrollView);
                builder.setNegativeButton("CLOSE", new CancelDismissListener(this));
                builder.setNeutralButton("STOP", new UploadStopListener(this));
                builder.setPositiveButton("HARD STOP", new QuitAppListener(this));
                builder.show();
            } else {
                File archive = new File(app.settings.path, app.settings.folderName);
                if (!archive.exists()) {
                    ErrorHandler.showToast(context, JsBridge.text_aJ, handler, 1);
                } else {
                    backupFile = new File(archive, backupFileName);
                    if (!backupFile.exists()) {
                        ErrorHandler.showToast(context, JsBridge.text_aJ, handler, 1);
                    } else {
                        // Only the path is worked out here; no zip is written at this point.
                        zipFile = new File(archive, backupFileName + ".zip");
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(app.appName);
                        builder.setIcon(R.drawable.annexus_);
                        LinearLayout layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        TextView label = new TextView(context);
                        label.setPadding(20, 20, 20, 20);
                        label.setText("This feature creates a zip file from the download folder and sends it to Google Drive.");
                        layout.addView(label);
                        ScrollView scrollView = new ScrollView(context);
                        scrollView.addView(layout);
                        builder.setView(scrollView);
                        builder.setPositiveButton("CONTINUE", new ConnectDriveListener(this));
                        builder.setNegativeButton("CANCEL", new UploadDismissListener(this));
                        builder.show();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, e);
        }
    }

    /**
     * Writes the whole settings object with Java serialization, so it and every account object
     * must be Serializable. The old file is deleted before the new one is opened. A failure part
     * way through leaves a partial file or none, and the IOException reaches the caller's catch.
     */
    private void saveData () throws IOException {
        if (app.settingsFile.exists()) {
            app.settingsFile.delete();
        }
        FileOutputStream os = new FileOutputStream(app.settingsFile, false);
        ObjectOutputStream settingsStream = new ObjectOutputStream(os);
        settingsStream.writeObject(app.settings);
        settingsStream.flush();
        settingsStream.close();
        os.flush();
        os.close();
    }

    /**
     * Checks the fields in a fixed order and reports only the first blank one. Duplicate usernames
     * are not checked, so the same address can be added twice. The account is added to the
     * in-memory list before saving, so it stays there even if saveData fails.
     */
    @Override
    public void saveImapAccount(String username, String host, String port, String useSsl) {
        try {
            if (username.equals("")) {
                ErrorHandler.showToast(context, "validation: email cannot be blank", handler, 0);
            } else if (host.equals("")) {
                ErrorHandler.showToast(context, "validation: server cannot be blank", handler, 0);
            } else if (port.equals("")) {
                ErrorHandler.showToast(context, "validation: port cannot be blank", handler, 0);
            } else {
                ImapAccount emailSettings = new ImapAccount();
                emailSettings.username = username;
                emailSettings.host = host;
                // A port that is not a number, such as "abc", throws here. The account is then not
                // added and the error is logged.
                emailSettings.port = Integer.parseInt(port);
                // Boolean.valueOf gives true only for "true" in any case. Anything else, including
                // null, gives false.
                emailSettings.useSsl = Boolean.valueOf(useSsl);
                app.settings.files.add(emailSettings);
                saveData();
                loadPage("file:///android_asset/webapp/accounts.html");
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "save imap account error", handler, 1, TAG, e);
        }
    }

    /**
     * Shows the system account chooser limited to the "com.google" account type and always
     * prompts, even when only one account exists. The chosen account comes back under request code
     * 1234.
     */
    @Override
    public void pickGoogleAccount() {
        try {
            ErrorHandler.showToast(context, "please wait...", handler, 0);
            startActivityForResult(AccountPicker.newChooseAccountIntent(null,
                    null, new String[]{"com.google"}, true, "Please choose an email account",
                    null, null, null), 1234);
        } catch (Throwable e) {
            ErrorHandler.logError(context, "account picker problem", handler, 1, TAG, e);
        }
    }

    /**
     * Finds the index of the first account whose username matches. The type "gmail" selects the
     * Gmail list, and any other value means IMAP. After saving, it reloads the accounts page.
     */
    @Override
    public void removeAccount(String username, String type) {
        try {
            if (type.equals("gmail")) {
                // When no username matches, count ends equal to the list size. get then throws, so
                // nothing is removed or saved and the error is logged.
                int count = 0;
                for (GmailAccount emailSettings : (List<GmailAccount>) app.settings.history) {
                    if (emailSettings.username.equals(username)) {
                        break;
                    }
                    count++;
                }
                // Removal is by object, so List.remove drops the first element equal to the one
                // found.
                GmailAccount account = (GmailAccount) app.settings.history.get(count);
                app.settings.history.remove(account);
                saveData();
                try {
                    // Clearing the cached OAuth token is best-effort. A failure here does not undo
                    // the removal already saved.
                    GoogleAuthUtil.clearToken(context, app.oauthToken);
                } catch (Throwable e) {
                }
            } else {
                int count = 0;
                for (ImapAccount emailSettings : (List<ImapAccount>) app.settings.files) {
                    if (emailSettings.username.equals(username)) {
                        break;
                    }
                    count++;
                }
                ImapAccount account = (ImapAccount) app.settings.files.get(count);
                app.settings.files.remove(account);
                saveData();
            }
            loadPage("file:///android_asset/webapp/accounts.html");
        } catch (Throwable e) {
            ErrorHandler.logError(context, "remove account error", handler, 1, TAG, e);
        }
    }

    /**
     * Reports only the first failed rule, in this order: path not blank, path absolute, path
     * exists and writable, folder name not blank, folder name alphanumeric, template contains
     * ATTACHMENT, separator not blank. Only when all pass are the settings changed and saved.
     */
    @Override
    public void saveSettings(String enabled, String path, String folderName, String overwrite, String nameTemplate, String separator, String compress, String notifyOnFinish, String autoStart, String cancelled, String debug) {
        try {
            if (path.equals("")) {
                ErrorHandler.showToast(context, "validation: root folder cannot be blank", handler, 0);
            } else if (!path.startsWith("/")) {
                ErrorHandler.showToast(context, "validation: root folder must start by /", handler, 0);
            } else {
                File dir = new File( path );
                if (!dir.exists() || !dir.canWrite() ) {
                    ErrorHandler.showToast(context, "validation: can't access root folder", handler, 0);
                } else if (folderName.equals("")) {
                    ErrorHandler.showToast(context, "validation: download folder cannot be blank", handler, 0);
                } else if (!StringUtils.isAlphanumeric(folderName) ) {
                    ErrorHandler.showToast(context, "validation: download folder alphanumeric", handler, 0);
                } else if (!nameTemplate.contains("ATTACHMENT")) {
                    ErrorHandler.showToast(context, "validation: filename mask must contain ATTACHMENT", handler, 0);
                } else if (separator.equals("")) {
                    ErrorHandler.showToast(context, "validation: special character cannot be blank", handler, 0);
                } else {
                    app.settings.enabled = Boolean.valueOf(enabled);
                    app.settings.path = path;
                    app.settings.folderName = folderName;
                    app.settings.overwrite = Boolean.valueOf(overwrite);
                    app.settings.nameTemplate = nameTemplate;
                    app.settings.separator = separator;
                    app.settings.compress = Boolean.valueOf(compress);
                    app.settings.notifyOnFinish = Boolean.valueOf(notifyOnFinish);
                    app.settings.autoStart = Boolean.valueOf(autoStart);
                    // The booleans are parsed with Boolean.valueOf, so any text other than "true"
                    // is stored as false. retryCount is not among these fields and keeps its
                    // value.
                    app.settings.cancelled = Boolean.valueOf(cancelled);
                    app.settings.debug = Boolean.valueOf(debug);
                    saveData();
                    ErrorHandler.showToast(context, "saved", handler, 0);
                    loadPage("file:///android_asset/webapp/accounts.html");
                }
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "save settings error", handler, 1, MainActivity.TAG, e);
        }
    }

    @Override
    public void showHelp() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.appName);
            builder.setIcon(R.drawable.annexus_);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(context);
            label.setPadding(20, 20, 20, 20);
            label.setText(JsBridge.text_aK);
            layout.addView(label);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setPositiveButton("CLOSE", new HelpDismissListener(this));
            builder.show();
        } catch (Throwable e) {
            ErrorHandler.logError(context, "dialog error", handler, 1, TAG, e);
        }
    }

    /**
     * Disconnects the Drive client whenever the activity leaves the foreground. An upload in
     * progress needs a new connection afterwards.
     */
    @Override
    protected void onPause() {
        try {
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, e);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * arg0 is the request code, arg1 the result code and arg2 the returned data. Only RESULT_OK,
     * which is -1, is handled; cancelled results are ignored without a message. Every failure is
     * logged with a "try again" message.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        try {
            if (arg1 == -1) {
                if (arg0 == 1234) {
                    // A null result, such as from missing data, throws and is logged. An empty
                    // name only shows a toast.
                    String username = arg2.getStringExtra("authAccount");
                    if (username.equals("")) {
                        ErrorHandler.showToast(context, "validation: email cannot be blank", handler, 0);
                    } else {
                        GmailAccount emailSettings = new GmailAccount();
                        emailSettings.username = username;
                        app.settings.history.add(emailSettings);
                        saveData();
                        loadPage("file:///android_asset/webapp/accounts.html?newAccount");
                    }
                } else if (arg0 == 1235) {
                    // Code 1235 repeats the Gmail access request with the same arguments.
                    ErrorHandler.requestGmailAccess(context, app, handler, TAG, this);
                } else if (arg0 == 1010) {
                    int responseCode = arg2.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = arg2.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = arg2.getStringExtra("INAPP_DATA_SIGNATURE");
                    // productId is read from the purchase JSON. It decides which feature the
                    // purchase unlocks.
                    JSONObject obj = new JSONObject(purchaseData);
                    String sku = obj.getString("productId");
                    // Buying attachment_types hides the buy button. Buying eml sets the flag that
                    // loadLangSettings passes to the settings page, which is then reloaded. An
                    // unknown id throws, so the "Thanks" toast is skipped and the error is logged.
                    if (sku.equals("attachment_types")) {
                        app.stopped = true;
                        updateBuyButton();
                    } else if (sku.equals("eml")) {
                        app.finished = true;
                        loadPage("file:///android_asset/webapp/settings.html");
                    } else {
                        throw new RuntimeException("unexpected id");
                    }
                    ErrorHandler.showToast(context, "Thanks", handler, 0);
                } else if (arg0 == 2010) {
                    // Code 2010 is returned after the resolution started in onConnectionFailed,
                    // and the connection is tried again.
                    googleApiClient.connect();
                } else {
                    ErrorHandler.showToast(context, "invalid request code " + arg0, handler, 1);
                }
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "Please try again, unexpected problem", handler, 1, TAG, e);
        }
    }

    /**
     * Does the same as launchAttachmentTypesPurchase for the "eml" product, with the same request
     * code 1010.
     */
    @Override
    public void buyEml() {
        try {
            PurchaseState state = new PurchaseState(this);
            state.purchaseToken = "eml";
            fillBuyIntent(this, state);
            if (state.pendingIntent == null) {
                ErrorHandler.showToast(context, "com.android.vending service unavailable, please try again.", handler, 1);
            } else {
                Intent fillIntent = new Intent();
                this.startIntentSenderForResult(state.pendingIntent.getIntentSender(),
                        1010, fillIntent, Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
                        Integer.valueOf(0).intValue());
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, e);
        }
    }

    @Override
    public void buyAttachmentTypes() {
        launchAttachmentTypesPurchase();
    }

    /**
     * Only sets app.testError; other code decides what to do with it.
     */
    @Override
    public void test() {
        app.testError = true;
    }

    /**
     * Shows log.txt from the download folder in an editable field. A missing file leaves the field
     * empty, and CLEAR goes to ClearLogListener.
     */
    @Override
    public void showLogDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.appName);
            builder.setIcon(R.drawable.annexus_);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            EditText label = new EditText(context);
            label.setPadding(20, 20, 20, 20);
            File archive = new File(app.settings.path, app.settings.folderName);
            File logFile = new File(archive, "log.txt");
            if (logFile.exists()) {
                // readFileToString uses the platform default charset and loads the whole file into
                // memory.
                label.setText(FileUtils.readFileToString(logFile));
            }
            layout.addView(label);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setNeutralButton("CLOSE", new LogDismissListener(this));
            builder.setPositiveButton("CLEAR", new ClearLogListener(this));
            builder.show();
        } catch (Throwable e) {
            ErrorHandler.logError(context, "dialog error", handler, 1, TAG, e);
        }
    }

    /**
     * Same as showLogDialog, but for errorLog.txt, with its own close and clear listeners.
     */
    @Override
    public void showErrorLogDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.appName);
            builder.setIcon(R.drawable.annexus_);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            EditText label = new EditText(context);
            label.setPadding(20, 20, 20, 20);
            File archive = new File(app.settings.path, app.settings.folderName);
            File logFile = new File(archive, "errorLog.txt");
            if (logFile.exists()) {
                label.setText(FileUtils.readFileToString(logFile));
            }
            layout.addView(label);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setNeutralButton("CLOSE", new ErrorLogDismissListener(this));
            builder.setPositiveButton("CLEAR", new ClearErrorLogListener(this));
            builder.show();
        } catch (Throwable e) {
            ErrorHandler.logError(context, "dialog error", handler, 1, TAG, e);
        }
    }

    /**
     * i is the string index the file list page sends. It refers to app.files as built by the
     * latest fileList refresh, so an index from an older list can point to a different file. An
     * index out of range throws, and the error is logged.
     */
    @Override
    public void viewFile(String i) {
        try {
            // Integer.valueOf of a string that is not a number throws. The error is logged and
            // nothing opens.
            File f = app.files[Integer.valueOf(i)];
            if (!f.exists()) {
                throw new Error("file not found " + f.getPath());
            }
            if (f.isDirectory()) {
                currentFolder = f;
                loadPage("file:///android_asset/webapp/fileList.html");
            } else {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The MIME type is guessed from the file name alone, for example "report.pdf"
                // gives application/pdf. An unknown extension gives null.
                String mimetype = URLConnection.guessContentTypeFromName(f.getName());
                if (mimetype != null) {
                    intent.setDataAndType(android.net.Uri.fromFile(f), mimetype);
                    // When no installed app can open the type, it opens a store page instead. Word
                    // documents, PDFs, and Excel or spreadsheetml files each get a fixed listing,
                    // and any other type gets a store search for the MIME type.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        if (ErrorHandler.isWordDocument(mimetype)) {
                            Intent intentD = new Intent(android.content.Intent.ACTION_VIEW);
                            intentD.setData(Uri.parse("market://details?id=com.microsoft.office.word"));
                            startActivity(intentD);
                        } else {
                            if (mimetype.toLowerCase().contains("pdf")){
                                Intent intentD = new Intent(android.content.Intent.ACTION_VIEW);
                                intentD.setData(Uri.parse("market://details?id=com.adobe.reader"));
                                startActivity(intentD);
                            } else {
                                if (mimetype.toLowerCase().contains("excel") || mimetype.toLowerCase().contains("spreadsheetml")){
                                    Intent intentD = new Intent(android.content.Intent.ACTION_VIEW);
                                    intentD.setData(Uri.parse("market://details?id=com.microsoft.office.excel"));
                                    startActivity(intentD);
                                } else {
                                    Intent intentD = new Intent(android.content.Intent.ACTION_VIEW);
                                    intentD.setData(Uri.parse("market://search?q=" + mimetype));
                                    startActivity(intentD);
                                }
                            }
                        }
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(f), "*/*");
                    startActivity(intent);
                }
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, e);
        }
    }

    /**
     * Opens the file list only when currentFolder is an existing folder with at least one entry.
     * Each other case shows its own toast. If currentFolder is still null, the resulting exception
     * is logged.
     */
    @Override
    public void openCurrentFolder() {
        try {
            if (!currentFolder.exists()) {
                ErrorHandler.showToast(context, JsBridge.text_aJ, handler, 1);
            } else if (!currentFolder.isDirectory()) {
                ErrorHandler.showToast(context, "not a directory: " + currentFolder.getPath(), handler, 1);
            } else if (currentFolder.list().length > 0) {
                loadPage("file:///android_asset/webapp/fileList.html");
            } else {
                ErrorHandler.showToast(context, "empty directory: " + currentFolder.getPath(), handler, 1);
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, e);
        }
    }

    /**
     * Formats the last-modified time as dd/MM/yyyy in the default time zone. Any failure gives an
     * empty string.
     */
    private static String formatModifiedDate(File f) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            strDate = sdf.format(f.lastModified());
        } catch (Throwable e) {
        }
        return strDate;
    }

    /**
     * The quoted h is literal, so 9:05 shows as "09h05". Any failure gives an empty string.
     */
    private static String formatModifiedTime(File f) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH'h'mm");
            strDate = sdf.format(f.lastModified());
        } catch (Throwable e) {
        }
        return strDate;
    }

    /**
     * Divides the byte count by 1024, rounded to 2 places with HALF_DOWN. Below 1000 the result
     * shows as Kb, otherwise it is divided again and shown as Mb. Examples: 512 bytes gives
     * 0.50Kb, and 1,536,000 bytes gives 1500.00 then 1.46Mb. Sizes from 1000 to 1023.99 Kb show as
     * under 1Mb, for example 1,024,000 bytes gives 0.98Mb. There is no larger unit.
     */
    private static String formatFileSize(File f) {
        String strSize = "";
        try {
            BigDecimal size = new BigDecimal(f.length()).divide(new BigDecimal(1024), 2, RoundingMode.HALF_DOWN);
            // longValue drops the fraction, so 999.99 still counts as below 1000.
            if (size.longValue() < 1000) {
                strSize = size + "Kb";
            } else {
                strSize = size.divide(new BigDecimal(1024), 2, RoundingMode.HALF_DOWN) + "Mb";
            }
        } catch (Throwable e) {
        }
        return strSize;
    }

    @Override
    public void showSetupChooser() {
        loadPage("file:///android_asset/webapp/setupChooser.html");
    }

    /**
     * Refuses with the busy dialog while the worker thread runs. This method has no try block, so
     * an exception here, such as a null worker, goes back to the caller.
     */
    @Override
    public void showSettings() {
        if (app.worker.isAlive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.appName);
            builder.setIcon(R.drawable.annexus_);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(context);
            label.setPadding(20, 20, 20, 20);
            label.setText(JsBridge.text_aI);
            layout.addView(label);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setNegativeButton("CLOSE", new DialogIgnoreListener(this));
            builder.setNeutralButton("STOP", new StopUploadClickListener(this));
            builder.setPositiveButton("HARD STOP", new KillProcessClickListener(this));
            builder.show();
        } else {
            loadPage("file:///android_asset/webapp/settings.html");
        }
    }

    /**
     * Fills the settings form with fixed defaults and leaves app.settings unchanged. They take
     * effect only when the user saves, which runs them through saveSettings validation. The twelve
     * values are in loadSettings order, with the cancel flag 'true' and retryCount '0'.
     */
    @Override
    public void loadDefaultSettings() {
        try {
            app.webView.loadUrl("javascript:loadSettings('true','" + AppSettings.externalStorageDir + "','PAAnnexus','false','DATE*SENDERNAME*SENDERADDRESS*ATTACHMENT','_','false','false','false','true','0','false');");
            app.webView.loadUrl("javascript:console.debug('loading settings template');");
            app.webView.loadUrl("javascript:loadSettingsTemplate();console.debug('settings template loaded');");
        } catch (Throwable e) {
            ErrorHandler.logError(context, "default settings error", handler, 1, TAG, e);
        }
    }

    @Override
    public void showAddImapAccount() {
        loadPage("file:///android_asset/webapp/addIMAPAccount.html");
    }

    @Override
    public void showMessage(String message) {
        ErrorHandler.showToast(context, message, handler, 1);
    }

    /**
     * Empty date strings mean no bound, so both dates are reset to null first. A start date that
     * parses followed by an end date that does not leaves only the start date set, and the error
     * is logged.
     */
    @Override
    public void prepareDownload(String username, String type, String startDate, String endDate) {
        try {
            // SimpleDateFormat is lenient by default, so "31/02/yyyy" rolls into March instead of
            // failing.
            app.startDate = null;
            app.endDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if (!startDate.equals("")) {
                app.startDate = sdf.parse(startDate);
            }
            if (!endDate.equals("")) {
                app.endDate = sdf.parse(endDate);
            }
            // The loop does not stop at the first match. With duplicate usernames, the last match
            // becomes app.account and the access request runs once per match. With no match,
            // nothing happens and no message is shown.
            if (type.equals("gmail")) {
                for (GmailAccount account : (List<GmailAccount>) app.settings.history) {
                    if (account.username.equals(username)) {
                        app.account = account;
                        ErrorHandler.showToast(context, "please wait...", handler, 1);
                        ErrorHandler.requestGmailAccess(context, app, handler, TAG, this);
                    }
                }
            } else {
                // For IMAP, choosing the account just opens the download page. Its refresh in
                // refreshWebPage starts the worker.
                for (ImapAccount account : (List<ImapAccount>) app.settings.files) {
                    if (account.username.equals(username)) {
                        app.account = account;
                        loadPage("file:///android_asset/webapp/download.html");
                    }
                }
            }
        } catch (Throwable e) {
            ErrorHandler.logError(context, "prepare error", handler, 1, TAG, e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Runs once the Drive client connects. It records the account name, then asks Drive for new
     * empty contents; the result goes to driveCallback.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if(googleApiClient == null) {
            ErrorHandler.showToast(context, "drive not connected", handler, 1);
            return;
        }
        try {
            accountName = Plus.AccountApi.getAccountName(googleApiClient);
            // The request is asynchronous, so this returns at once. Failures that happen later
            // arrive in the callback, not in this catch.
            Drive.DriveApi.newDriveContents(googleApiClient).setResultCallback(driveCallback);
        } catch (Throwable t) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, t);
        }
    }

    /**
     * With no resolution, Play services shows its error dialog, using request code 0. With a
     * resolution, it starts that resolution under request code 2010, and onActivityResult
     * reconnects on success.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        try {
            if (!result.hasResolution()) {
                // show the localized error dialog.
                GoogleApiAvailability.getInstance().getErrorDialog(MainActivity.this, result.getErrorCode(), 0).show();
                return;
            }
            try {
                // This may open an activity, such as an account or consent screen. If that cannot
                // be sent, only a toast is shown.
                result.startResolutionForResult(MainActivity.this, 2010);
            } catch (IntentSender.SendIntentException e) {
                ErrorHandler.showToast(context, "problem while starting resolution activity: " + e.getMessage(), handler, 1);
            }
        } catch (Throwable t) {
            ErrorHandler.logError(context, "problem", handler, 1, TAG, t);
        }
    }
}
