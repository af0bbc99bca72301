package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GmailTest {
    private static final String MAIL_SCOPE = "oauth2:https://mail.google.com/";
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private Mailbox gmail;
    private MainActivity activity;
    private AccountManager accounts;
    private final Account account = new Account("a@gmail.com", "com.google");

    @Before
    public void setUp() throws Exception {
        // Gmail's IMAP server: GreenMail checks the XOAUTH2 bearer token as the password
        gmail = new Mailbox("a@gmail.com", "token-1", new ServerSetup(993, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS));
        gmail.add("holiday", new Date(), "beach.jpg");
        activity = Host.start();
        Host.click("OK");
        activity.app.settings.path = root.getRoot().getPath();
        accounts = AccountManager.get(activity);
        accounts.addAccountExplicitly(account, null, null);
    }

    @After
    public void tearDown() {
        gmail.stop();
    }

    private JsBridge bridge() {
        return (JsBridge) shadowOf(activity.app.webView).getJavascriptInterface("XA");
    }

    private void addAccount() {
        bridge().javaOpenSetupChooser();
        bridge().javaOpenAddGmail();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "a@gmail.com").putExtra("accountType", "com.google"));
    }

    private void downloadFromInbox() throws Exception {
        assertTrue(Host.waitFor(() -> activity.app.webView.getUrl().endsWith("download.html"), 5000));
        bridge().javaLoaded();
        assertTrue(Host.waitFor(() -> Host.dialog().isShowing() && "Please select an email folder".equals(shadowOf(Host.dialog()).getTitle()), 10000));
        shadowOf(Host.dialog()).clickOnItem(0);
        assertTrue(Host.waitFor(() -> !activity.app.worker.isAlive(), 20000));
    }

    @Test
    public void pickAccountThenDownloadWithItsToken() throws Exception {
        addAccount();
        assertEquals("file:///android_asset/webapp/accounts.html?newAccount", activity.app.webView.getUrl());
        bridge().javaLoaded();
        Host.idle();
        assertTrue(Host.scripts(activity).contains("javascript:loadGmailAccount('a@gmail.com');"));
        assertTrue(Host.toasts().contains("Account added"));

        accounts.setAuthToken(account, MAIL_SCOPE, "token-1");
        bridge().javaGO("a@gmail.com", "gmail", "", "");
        downloadFromInbox();
        assertEquals("beach.jpg", FileUtils.readFileToString(
                new File(root.getRoot(), "PAAnnexus/a@gmail.com/Attachments/Annexus-Pictures/beach.jpg"), "utf-8"));
    }

    @Test
    public void wrongTokenFailsShownAndLogged() throws Exception {
        addAccount();
        accounts.setAuthToken(account, MAIL_SCOPE, "stale");
        bridge().javaGO("a@gmail.com", "gmail", "", "");
        assertTrue(Host.waitFor(() -> activity.app.webView.getUrl().endsWith("download.html"), 5000));
        bridge().javaLoaded();
        assertTrue(Host.waitFor(() -> !activity.app.worker.isAlive(), 20000));
        Host.idle();
        assertTrue(Host.toasts().stream().anyMatch(t -> t.startsWith("unexpected error: ")));
        assertTrue(Host.scripts(activity).stream().anyMatch(s -> s.contains("AuthenticationFailedException")));
        assertTrue(FileUtils.readFileToString(new File(root.getRoot(), "PAAnnexus/errorLog.txt"), "utf-8").contains("AuthenticationFailedException"));
    }

    @Test
    public void missingTokenAsksTheUserThenDownloads() throws Exception {
        addAccount();
        bridge().javaGO("a@gmail.com", "gmail", "", "");
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(Host.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && started[0].requestCode == 1235, 5000));
        ShadowActivity.IntentForResult grant = started[0];
        accounts.setAuthToken(account, MAIL_SCOPE, "token-1");
        shadowOf(activity).receiveResult(grant.intent, Activity.RESULT_OK, new Intent());
        downloadFromInbox();
        assertTrue(new File(root.getRoot(), "PAAnnexus/a@gmail.com/Attachments/Annexus-Pictures/beach.jpg").exists());
    }

    @Test
    public void removingTheAccountRemovesItFromSettingsAndClearsItsToken() throws Exception {
        addAccount();
        accounts.setAuthToken(account, MAIL_SCOPE, "token-1");
        activity.app.oauthToken = "token-1";
        bridge().javaRemoveAccount("a@gmail.com", "gmail");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(activity.app.settingsFile))) {
            assertTrue(((AppSettings) in.readObject()).history.isEmpty());
        }
        assertNull(accounts.peekAuthToken(account, MAIL_SCOPE));
    }
}
