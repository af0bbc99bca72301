package valnelia.java.mail.android.annexus_lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;

import com.icegreen.greenmail.util.GreenMail;
import com.solrorio.common.FileActivity;
import com.icegreen.greenmail.util.ServerSetup;

import drive.DriveUploadServer;

// The start: Annexus Lite in its host, Robolectric. Launches StartActivity as Android's launcher would,
// then runs the steps of -Dannexus.script (separated by ";"), doing what the user and the device would,
// and prints what the app shows. See README.md for the steps.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnnexusHost {
    private MainActivity activity;
    private int loads;
    private WebView view;
    private AlertDialog dialog;
    private int toasts;
    private String notification;

    @Test
    public void run() throws Exception {
        activity = Host.start();
        Notification foreground = shadowOf(Host.service).getLastForegroundNotification();
        System.out.println("notification: " + foreground.extras.getString(Notification.EXTRA_TITLE));
        report();
        for (String step : System.getProperty("annexus.script", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                run(step.trim().split(" ", 2));
                report();
            }
        }
    }

    private void run(String[] step) throws Exception {
        String arg = step.length > 1 ? step[1] : "";
        if (step[0].equals("click")) {
            Host.click(arg);
        } else if (step[0].equals("pick")) {
            shadowOf(Host.dialog()).clickOnItem(Integer.parseInt(arg));
        } else if (step[0].equals("type")) {
            find(shadowOf(Host.dialog()).getView(), EditText.class).setText(arg);
        } else if (step[0].equals("wait")) {
            Thread worker = activity.app.worker;
            Host.waitFor(() -> Host.dialog() != dialog || pageLoads() != loads
                    || (activity.app.worker != worker || worker.isAlive()) && !activity.app.worker.isAlive(), Long.parseLong(arg) * 1000);
        } else if (step[0].equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (step[0].equals("account")) {
            String[] a = arg.split(" ");
            Host.googleAccount(activity, a[0], a[1], "oauth2:https://mail.google.com/", "oauth2: https://www.googleapis.com/auth/drive.appdata");
        } else if (step[0].equals("picker")) {
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("authAccount", arg).putExtra("accountType", "com.google"));
        } else if (step[0].equals("mailbox")) {
            String[] a = arg.split(" ");
            int port = Integer.parseInt(a[2]);
            GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", port % 1000 == 993 ? ServerSetup.PROTOCOL_IMAPS : ServerSetup.PROTOCOL_IMAP));
            mail.start();
            for (File eml : new File(a[3]).listFiles()) {
                mail.setUser(a[0], a[0], a[1]).deliver(new MimeMessage(Session.getInstance(System.getProperties()), new FileInputStream(eml)));
            }
        } else if (step[0].equals("files")) {
            activity.startActivity(new Intent(activity, FileActivity.class).putExtra("startFolder", arg));
        } else if (step[0].equals("drive")) {
            new DriveUploadServer(new File(arg), 443, new File(System.getProperty("javax.net.ssl.trustStore")),
                    System.getProperty("javax.net.ssl.trustStorePassword"));
        } else {
            Object bridge = shadowOf(activity.app.webView).getJavascriptInterface("XA");
            String[] args = arg.isEmpty() ? new String[0] : arg.split("\\|", -1);
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(step[0]) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    method.invoke(bridge, (Object[]) args);
                }
            }
        }
        Host.idle();
    }

    // prints what changed: the page (which calls XA.javaLoaded() once loaded) and what it was told,
    // toasts, the latest dialog and the notifications
    private void report() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + (started.getExtras() != null ? " " + started.getExtras() : ""));
            if (started.getComponent() != null && FileActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(FileActivity.class, started).setup();
                Host.idle();
            }
        }
        if (pageLoads() != loads || activity.app.webView != view) {
            loads = pageLoads();
            view = activity.app.webView;
            System.out.println("page: " + view.getUrl());
            shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
            if (shadowOf(view).getJavascriptInterface("XA") instanceof JsBridge) {
                ((JsBridge) shadowOf(view).getJavascriptInterface("XA")).javaLoaded();
            }
            Host.idle();
        }
        for (String script : Host.scripts(activity)) {
            System.out.println("  page: " + (script.length() > 200 ? script.substring(0, 200) + "..." : script));
        }
        Host.scripts(activity).clear();
        List<String> shown = Host.toasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + shown.get(toasts));
        }
        if (Host.dialog() != dialog && Host.dialog() != null) {
            dialog = Host.dialog();
            System.out.println("dialog: " + shadowOf(dialog).getTitle());
            if (shadowOf(dialog).getView() != null) {
                System.out.println("  " + find(shadowOf(dialog).getView(), TextView.class).getText());
            } else if (dialog.getListView() != null) {
                System.out.println("  items: " + String.join(", ", shadowOf(dialog).getItems()));
            }
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            String text = "notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!text.equals(notification)) {
                notification = text;
                System.out.println(text);
            }
        }
    }

    private int pageLoads() {
        return ((PageWebView) Shadow.extract(activity.app.webView)).loads;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
