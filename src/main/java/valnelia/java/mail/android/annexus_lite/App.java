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
import org.apache.commons.lang3.exception.ExceptionUtils;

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
            ErrorHandler.reportError(ctx, "write error file error", new Handler(), 1, "", e);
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
            ErrorHandler.reportError(ctx, "write log file problem", new Handler(), 1, "", e);
        }
    }

    @Override
    public final WebView newWebView(Context ctx, Object globalBridge, boolean mode) {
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
                ObjectInputStream stream = new ObjectInputStream(new FileInputStream(settingsFile));
                settings = (AppSettings) stream.readObject();
                stream.close();
            }
            Texts.text_a = getString(R.string.text_a);
            Texts.text_b = getString(R.string.text_b);
            Texts.text_c = getString(R.string.text_c);
            Texts.text_d2 = getString(R.string.text_d2);
            Texts.text_e2 = getString(R.string.text_e2);
            Texts.text_f2 = getString(R.string.text_f2);
            Texts.text_g = getString(R.string.text_g);
            Texts.text_h = getString(R.string.text_h);
            Texts.text_i = getString(R.string.text_i);
            Texts.text_j = getString(R.string.text_j);
            Texts.text_k = getString(R.string.text_k);
            Texts.text_l = getString(R.string.text_l);
            Texts.text_m = getString(R.string.text_m);
            Texts.text_n = getString(R.string.text_n);
            Texts.text_o = getString(R.string.text_o);
            Texts.text_p = getString(R.string.text_p);
            Texts.text_q = getString(R.string.text_q);
            Texts.text_r = getString(R.string.text_r);
            Texts.text_s = getString(R.string.text_s);
            Texts.text_t = getString(R.string.text_t);
            Texts.text_u = getString(R.string.text_u);
            Texts.text_v = getString(R.string.text_v);
            Texts.text_w = getString(R.string.text_w);
            Texts.text_x = getString(R.string.text_x);
            Texts.text_y = getString(R.string.text_y);
            Texts.text_z = getString(R.string.text_z);
            Texts.text_A = getString(R.string.text_A);
            Texts.text_B = getString(R.string.text_B);
            Texts.text_C = getString(R.string.text_C);
            Texts.text_D = getString(R.string.text_D);
            Texts.text_E = getString(R.string.text_E);
            Texts.text_F = getString(R.string.text_F);
            Texts.text_G = getString(R.string.text_G);
            Texts.text_H = getString(R.string.text_H);
            Texts.text_I = getString(R.string.text_I);
            Texts.text_J = getString(R.string.text_J);
            Texts.text_K = getString(R.string.text_K);
            Texts.text_L = getString(R.string.text_L);
            Texts.text_M = getString(R.string.text_M);
            Texts.text_N = getString(R.string.text_N);
            Texts.text_O = getString(R.string.text_O);
            Texts.text_P = getString(R.string.text_P);
            Texts.text_Q = getString(R.string.text_Q);
            Texts.text_R = getString(R.string.text_R);
            Texts.text_S = getString(R.string.text_S);
            Texts.text_T = getString(R.string.text_T);
            Texts.text_U = getString(R.string.text_U);
            Texts.text_V = getString(R.string.text_V);
            Texts.text_W = getString(R.string.text_W);
            Texts.text_X = getString(R.string.text_X);
            Texts.text_Y = getString(R.string.text_Y);
            Texts.text_Z = getString(R.string.text_Z);
            Texts.text_aa = getString(R.string.text_aa);
            Texts.text_ab = getString(R.string.text_ab);
            Texts.text_ac = getString(R.string.text_ac);
            Texts.text_ad = getString(R.string.text_ad);
            Texts.text_ae = getString(R.string.text_ae);
            Texts.text_af = getString(R.string.text_af);
            Texts.text_ag = getString(R.string.text_ag);
            Texts.text_ah = getString(R.string.text_ah);
            Texts.text_ai = getString(R.string.text_ai);
            Texts.text_aj = getString(R.string.text_aj);
            Texts.text_ak = getString(R.string.text_ak);
            Texts.text_al = getString(R.string.text_al);
            Texts.text_am = getString(R.string.text_am);
            Texts.text_an = getString(R.string.text_an);
            Texts.text_ao = getString(R.string.text_ao);
            Texts.text_ap = getString(R.string.text_ap);
            Texts.text_aq = getString(R.string.text_aq);
            Texts.text_ar = getString(R.string.text_ar);
            Texts.text_as = getString(R.string.text_as);
            Texts.text_at = getString(R.string.text_at);
            Texts.text_au = getString(R.string.text_au);
            Texts.text_av = getString(R.string.text_av);
            Texts.text_aw = getString(R.string.text_aw);
            Texts.text_ax = getString(R.string.text_ax);
            Texts.text_ay = getString(R.string.text_ay);
            Texts.text_az = getString(R.string.text_az);
            Texts.text_aA = getString(R.string.text_aA);
            Texts.text_aB = getString(R.string.text_aB);
            Texts.text_aC = getString(R.string.text_aC);
            Texts.text_aD = getString(R.string.text_aD);
            Texts.text_aE = getString(R.string.text_aE);
            Texts.text_aF = getString(R.string.text_aF);
            Texts.text_aG = getString(R.string.text_aG);
            Texts.text_aH = getString(R.string.text_aH);
            Texts.text_aI = getString(R.string.text_aI);
            Texts.text_aJ = getString(R.string.text_aJ);
            Texts.text_aK = getString(R.string.text_aK);
            Texts.text_aL = getString(R.string.text_aL);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        } catch (Throwable t) {
            try {
                ExceptionUtils.getStackTrace(t);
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
    public final void setStatusText(String text) {
        status = text;
    }

    @Override
    public final WebView getWebView() {
        return webView;
    }

    @Override
    public final boolean isSettingsFlagSet() {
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
    public final String getPrefsName() {
        return "prefs";
    }

    volatile AppSettings settings;
    volatile File settingsFile;

    volatile int progress;
    volatile int count;
    volatile Date startDate;
    volatile Date endDate;
    volatile BigDecimal totalSize;
    volatile NotificationManager notificationManager;
    volatile NotificationCompat.Builder notificationBuilder;

    volatile WebView webView;
    volatile String status = "";
    volatile Store store;
    volatile Folder folder;
    volatile boolean paused = false;
    volatile String statusText;
    volatile String currentUrl = App.DEFAULT_URL;
    volatile boolean driveConnecting = false;
    volatile boolean driveDone = false;
    volatile String currentEmail;
    volatile boolean stopped = false;
    volatile HostActivity host;
    volatile boolean finished = false;
    volatile Thread worker = new Thread();
    volatile File[] files;

    @Override
    public final File[] getFiles() {
        return files;
    }

    @Override
    public final boolean isPaused() {
        return paused;
    }

    @Override
    public final Folder getFolder() {
        return folder;
    }

    @Override
    public final void setFinished() {
        finished = true;
    }

    @Override
    public final Store getStore() {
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
    public final HostActivity getHost() {
        return host;
    }

    @Override
    public final void setCurrentEmail(String e) {
        currentEmail = e;
    }

    @Override
    public final String getEmail() {
        return currentEmail;
    }

}
