package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class StartTest {

    @Test
    public void launcherStartsServiceThenAccountsPage() {
        MainActivity activity = Host.start();
        assertEquals("file:///android_asset/webapp/accounts.html", activity.app.webView.getUrl());
        Notification notification = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals("Annexus", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    private static String text(ViewGroup group) {
        return ((TextView) group.getChildAt(0)).getText().toString();
    }

    @Test
    public void whatsNewDialogOnFirstRunOnly() {
        MainActivity activity = Host.start();
        ViewGroup content = (ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0);
        assertTrue(text(content).startsWith("\nv.1.7\nWhat is new"));
        ((Button) content.getChildAt(1)).performClick();
        assertTrue(text((ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0)).contains("provided as is"));
        Host.dialog().dismiss();
        ((Button) content.getChildAt(2)).performClick();
        assertTrue(text((ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0)).startsWith("This app uses open source software:\n\nJavaMail"));
        Host.dialog().dismiss();
        ((AlertDialog) ShadowAlertDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.app.eulaAccepted);
        assertTrue(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("prefs17", false));

        activity.app.eulaAccepted = false;
        ShadowAlertDialog.reset();
        Host.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancellingWhatsNewFinishesTheApp() {
        MainActivity activity = Host.start();
        Host.dialog().cancel();
        Host.idle();
        assertTrue(activity.isFinishing());
    }
}
