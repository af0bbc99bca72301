package valnelia.java.mail.android.annexus_lite;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.Folder;
import javax.mail.Store;

import org.apache.commons.io.FileUtils;

import com.solrorio.common.AppHost;
import com.solrorio.common.ErrorHandler;
import com.solrorio.common.HostActivity;

public final class App extends Application implements AppHost {

    static volatile String DEFAULT_URL = "file:///android_asset/webapp/accounts.html";
    static void writeErrorLog(final String text, final App app, final Context ctx) {
        try {
            String msg = "\r\n\r\n" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()) + "  " + text;
            File folder = new File(app.settings.path, app.settings.folderName);
            File file = new File(folder, "errorLog.txt");
            FileUtils.write(file, msg, "utf-8", true);
        } catch (Throwable e) {
            ErrorHandler.logError(ctx, "write error file error", new Handler(), 1, "", e);
        }
    }
    static final WebView createWebView(Context ctx, Object bridge, boolean debugMode) {
        WebView view = new WebView(ctx);
        view.setWebViewClient(new WebViewClient());
        view.setWebChromeClient(new ConsoleErrorClient(debugMode, ctx));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.addJavascriptInterface(bridge, "XA");
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        view.setScrollbarFadingEnabled(false);
        return view;
    }
    static void writeLog(final String text, final App app, final Context ctx) {
        try {
            String msg = "\r\n\r\n" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()) + "  " + text;
            File folder = new File(app.settings.path, app.settings.folderName);
            File file = new File(folder, "log.txt");
            FileUtils.write(file, msg, "utf-8", true);
        } catch (Throwable e) {
            ErrorHandler.logError(ctx, "write log file problem", new Handler(), 1, "", e);
        }
    }

    @Override
    public final WebView newWebView(Context ctx, Object globalBridge, boolean debugMode) {
        return createWebView(ctx, globalBridge, false);
    }

    @Override
    public final void onCreate() {
        try {
            Thread.setDefaultUncaughtExceptionHandler(null);
            File dataFolder = this.getFilesDir().getParentFile();
            settingsFile = new File(dataFolder, "settings_file");
            settings = new AppSettings();
            if (settingsFile.exists()) {
                try {
                    ObjectInputStream stream = new ObjectInputStream(new FileInputStream(settingsFile));
                    settings = (AppSettings) stream.readObject();
                    stream.close();
                } catch (Throwable e) {
                    // an unreadable or older settings file leaves the default settings
                }
            }
            JsBridge.text_a = getString(R.string.text_a);
            JsBridge.text_b = getString(R.string.text_b);
            JsBridge.text_c = getString(R.string.text_c);
            JsBridge.text_d2 = getString(R.string.text_d2);
            JsBridge.text_e2 = getString(R.string.text_e2);
            JsBridge.text_f2 = getString(R.string.text_f2);
            JsBridge.text_g = getString(R.string.text_g);
            JsBridge.text_h = getString(R.string.text_h);
            JsBridge.text_i = getString(R.string.text_i);
            JsBridge.text_j = getString(R.string.text_j);
            JsBridge.text_k = getString(R.string.text_k);
            JsBridge.text_l = getString(R.string.text_l);
            JsBridge.text_m = getString(R.string.text_m);
            JsBridge.text_n = getString(R.string.text_n);
            JsBridge.text_o = getString(R.string.text_o);
            JsBridge.text_p = getString(R.string.text_p);
            JsBridge.text_q = getString(R.string.text_q);
            JsBridge.text_r = getString(R.string.text_r);
            JsBridge.text_s = getString(R.string.text_s);
            JsBridge.text_t = getString(R.string.text_t);
            JsBridge.text_u = getString(R.string.text_u);
            JsBridge.text_v = getString(R.string.text_v);
            JsBridge.text_w = getString(R.string.text_w);
            JsBridge.text_x = getString(R.string.text_x);
            JsBridge.text_y = getString(R.string.text_y);
            JsBridge.text_z = getString(R.string.text_z);
            JsBridge.text_A = getString(R.string.text_A);
            JsBridge.text_B = getString(R.string.text_B);
            JsBridge.text_C = getString(R.string.text_C);
            JsBridge.text_D = getString(R.string.text_D);
            JsBridge.text_E = getString(R.string.text_E);
            JsBridge.text_F = getString(R.string.text_F);
            JsBridge.text_G = getString(R.string.text_G);
            JsBridge.text_H = getString(R.string.text_H);
            JsBridge.text_I = getString(R.string.text_I);
            JsBridge.text_J = getString(R.string.text_J);
            JsBridge.text_K = getString(R.string.text_K);
            JsBridge.text_L = getString(R.string.text_L);
            JsBridge.text_M = getString(R.string.text_M);
            JsBridge.text_N = getString(R.string.text_N);
            JsBridge.text_O = getString(R.string.text_O);
            JsBridge.text_P = getString(R.string.text_P);
            JsBridge.text_Q = getString(R.string.text_Q);
            JsBridge.text_R = getString(R.string.text_R);
            JsBridge.text_S = getString(R.string.text_S);
            JsBridge.text_T = getString(R.string.text_T);
            JsBridge.text_U = getString(R.string.text_U);
            JsBridge.text_V = getString(R.string.text_V);
            JsBridge.text_W = getString(R.string.text_W);
            JsBridge.text_X = getString(R.string.text_X);
            JsBridge.text_Y = getString(R.string.text_Y);
            JsBridge.text_Z = getString(R.string.text_Z);
            JsBridge.text_aa = getString(R.string.text_aa);
            JsBridge.text_ab = getString(R.string.text_ab);
            JsBridge.text_ac = getString(R.string.text_ac);
            JsBridge.text_ad = getString(R.string.text_ad);
            JsBridge.text_ae = getString(R.string.text_ae);
            JsBridge.text_af = getString(R.string.text_af);
            JsBridge.text_ag = getString(R.string.text_ag);
            JsBridge.text_ah = getString(R.string.text_ah);
            JsBridge.text_ai = getString(R.string.text_ai);
            JsBridge.text_aj = getString(R.string.text_aj);
            JsBridge.text_ak = getString(R.string.text_ak);
            JsBridge.text_al = getString(R.string.text_al);
            JsBridge.text_am = getString(R.string.text_am);
            JsBridge.text_an = getString(R.string.text_an);
            JsBridge.text_ao = getString(R.string.text_ao);
            JsBridge.text_ap = getString(R.string.text_ap);
            JsBridge.text_aq = getString(R.string.text_aq);
            JsBridge.text_ar = getString(R.string.text_ar);
            JsBridge.text_as = getString(R.string.text_as);
            JsBridge.text_at = getString(R.string.text_at);
            JsBridge.text_au = getString(R.string.text_au);
            JsBridge.text_av = getString(R.string.text_av);
            JsBridge.text_aw = getString(R.string.text_aw);
            JsBridge.text_ax = getString(R.string.text_ax);
            JsBridge.text_ay = getString(R.string.text_ay);
            JsBridge.text_az = getString(R.string.text_az);
            JsBridge.text_aA = getString(R.string.text_aA);
            JsBridge.text_aB = getString(R.string.text_aB);
            JsBridge.text_aC = getString(R.string.text_aC);
            JsBridge.text_aD = getString(R.string.text_aD);
            JsBridge.text_aE = getString(R.string.text_aE);
            JsBridge.text_aF = getString(R.string.text_aF);
            JsBridge.text_aG = getString(R.string.text_aG);
            JsBridge.text_aH = getString(R.string.text_aH);
            JsBridge.text_aI = getString(R.string.text_aI);
            JsBridge.text_aJ = getString(R.string.text_aJ);
            JsBridge.text_aK = getString(R.string.text_aK);
            JsBridge.text_aL = getString(R.string.text_aL);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        } catch (Throwable t) {
            try {
                Toast.makeText(this, "app init error", Toast.LENGTH_LONG).show();
            } catch (Throwable t2) {
            }
            try {
                System.exit(0);
            } catch (Throwable t3) {
            }
        }
    }

    @Override
    public final void setAppName(String text) {
        appName = text;
    }

    @Override
    public final WebView getWebView() {
        return webView;
    }

    @Override
    public final boolean isPreferIPv4() {
        return settings.enabled;
    }

    @Override
    public final String getAttachmentPrefsName() {
        return "attachment_types";
    }

    @Override
    public final String getEmlExtension() {
        return "eml";
    }

    @Override
    public final void setStopped() {
        stopped = true;
    }

    @Override
    public final String getPreferenceKey() {
        return "prefs";
    }

    volatile AppSettings settings;
    volatile File settingsFile;

    volatile int failedCount;
    volatile int count;
    volatile Date startDate;
    volatile Date endDate;
    volatile BigDecimal totalSize;
    volatile NotificationManager notificationManager;
    volatile NotificationCompat.Builder notificationBuilder;

    volatile WebView webView;
    volatile String appName = "";
    volatile Store store;
    volatile Folder folder;
    volatile boolean eulaAccepted = false;
    volatile String failureReport;
    volatile String currentUrl = App.DEFAULT_URL;
    volatile boolean cancelled = false;
    volatile boolean testError = false;
    volatile String oauthToken;
    volatile boolean stopped = false;
    volatile HostActivity account;
    volatile boolean finished = false;
    volatile Thread worker = new Thread();
    volatile File[] files;

    @Override
    public final File[] getFiles() {
        return files;
    }

    @Override
    public final boolean isEulaAccepted() {
        return eulaAccepted;
    }

    @Override
    public final Folder getMailFolder() {
        return folder;
    }

    @Override
    public final void setFinished() {
        finished = true;
    }

    @Override
    public final Store getMailStore() {
        return store;
    }

    @Override
    public final void setWebView(WebView view) {
        webView = view;
    }

    @Override
    public final void setFiles(File[] list) {
        files = list;
    }

    @Override
    public final HostActivity getMailAccount() {
        return account;
    }

    @Override
    public final void setOAuthToken(String token) {
        oauthToken = token;
    }

    @Override
    public final String getOAuthToken() {
        return oauthToken;
    }

}
