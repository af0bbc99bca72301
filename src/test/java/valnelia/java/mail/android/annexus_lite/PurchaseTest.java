package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BillingServiceStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class PurchaseTest {
    private static final String UNAVAILABLE = "com.android.vending service unavailable, please try again.";
    private MainActivity activity;

    @After
    public void tearDown() {
        BillingServiceStub.setOwnedItems();
    }

    private void start() {
        activity = Host.start();
        Host.click("OK");
    }

    private JsBridge bridge() {
        return (JsBridge) shadowOf(activity.app.webView).getJavascriptInterface("XA");
    }

    private ViewGroup dialogContent() {
        return (ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0);
    }

    @Test
    public void startRestoresBothPurchases() {
        BillingServiceStub.setOwnedItems("attachment_types", "eml");
        start();
        assertTrue(activity.app.stopped);
        assertTrue(activity.app.finished);
        assertTrue(Host.scripts(activity).contains("javascript:toggleBuyButton(true);"));
    }

    @Test
    public void nothingOwnedAndEveryBuyAnsweredUnpaid() {
        start();
        assertFalse(activity.app.stopped || activity.app.finished);
        bridge().javaBuy();
        bridge().javaBuyEml();
        bridge().javaAbout();
        ((Button) dialogContent().getChildAt(3)).performClick();
        Host.idle();
        assertEquals(Collections.nCopies(3, UNAVAILABLE), Host.toasts());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private void purchased(String productId) {
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\",\"purchaseState\":0}");
        shadowOf(activity).callOnActivityResult(1010, Activity.RESULT_OK, data);
        Host.idle();
    }

    @Test
    public void purchaseResultSetsTheMatchingFlag() {
        start();
        purchased("attachment_types");
        assertTrue(activity.app.stopped);
        assertFalse(activity.app.finished);
        assertTrue(Host.scripts(activity).contains("javascript:toggleBuyButton(true);"));
        purchased("eml");
        assertTrue(activity.app.finished);
        assertTrue(activity.app.webView.getUrl().endsWith("settings.html"));
        purchased("other");
        assertEquals(Arrays.asList("Thanks", "Thanks", "Please try again, unexpected problem: unexpected id"), Host.toasts());
    }

    @Test
    public void aboutRatesSharesAndBuysOnlyWhileNotBought() {
        start();
        bridge().javaAbout();
        assertEquals("Build info: 17 \n\nCopyright (c) 2017 Jordan K \n\n", ((TextView) dialogContent().getChildAt(0)).getText().toString());
        assertEquals(4, dialogContent().getChildCount());
        ((Button) dialogContent().getChildAt(1)).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=valnelia.java.mail.android.annexus_lite", rate.getDataString());
        ((Button) dialogContent().getChildAt(2)).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Annexus Lite https://play.google.com/store/apps/details?id=valnelia.java.mail.android.annexus_lite",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.app.stopped = true;
        bridge().javaAbout();
        assertEquals(3, dialogContent().getChildCount());
    }

    @Test
    public void helpShowsTheInfoText() {
        start();
        bridge().javaHelp();
        assertTrue(((TextView) dialogContent().getChildAt(0)).getText().toString().startsWith("Annexus Lite downloads the attachments"));
    }
}
