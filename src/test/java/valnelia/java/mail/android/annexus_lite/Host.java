package valnelia.java.mail.android.annexus_lite;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

// What a device does for the app under Robolectric: starts it as Android's launcher would,
// reports memory and storage, idles the main looper and clicks dialog buttons.
final class Host {
    static MainService service;

    static MainActivity start() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf(manager).setMemoryInfo(memory);
        storage("/", 1 << 20);
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent serviceIntent = shadowOf(application).getNextStartedService();
        service = Robolectric.buildService(MainService.class, serviceIntent).create().startCommand(0, 1).get();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(application, MainService.class);
        info.started = true;
        shadowOf(manager).setServices(Collections.singletonList(info));
        Intent mainIntent = shadowOf(application).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        idle();
        return activity;
    }

    // free storage under a folder, as a device reports it
    static void storage(String path, int freeBlocks) {
        ShadowStatFs.registerStats(path, 2 * freeBlocks + 1, freeBlocks, freeBlocks);
    }

    // the device's Google account and its tokens, as every AccountManager of the app sees them
    static void googleAccount(Context activity, String name, String token, String... scopes) {
        Account account = new Account(name, "com.google");
        for (Context context : new Context[] {activity, activity.getApplicationContext()}) {
            AccountManager.get(context).addAccountExplicitly(account, null, null);
            for (String scope : scopes) {
                AccountManager.get(context).setAuthToken(account, scope, token);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.<String>getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    static List<String> scripts(MainActivity activity) {
        return ((PageWebView) Shadow.extract(activity.app.webView)).scripts;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // the first text of the latest dialog's own view
    static String dialogText() {
        return ((TextView) ((ViewGroup) ((ScrollView) shadowOf(dialog()).getView()).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    static void click(String text) {
        AlertDialog dialog = dialog();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        if (!clickIn(shadowOf(dialog).getView(), text)) {
            throw new AssertionError("no button " + text);
        }
        idle();
    }

    // a button of the dialog's own view
    private static boolean clickIn(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
