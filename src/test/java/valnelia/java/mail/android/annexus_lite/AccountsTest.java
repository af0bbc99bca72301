package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class AccountsTest {
    private static final String PAGES = "file:///android_asset/webapp/";
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private MainActivity activity;

    private JsBridge start() {
        activity = Host.start();
        Host.click("OK");
        return (JsBridge) shadowOf(activity.app.webView).getJavascriptInterface("XA");
    }

    @Test
    public void addImapAccountSurvivesRestartAndIsListed() {
        JsBridge bridge = start();
        bridge.javaLoaded();
        assertFalse(Host.scripts(activity).contains("javascript:noLooksLike();"));
        bridge.javaOpenSetupChooser();
        bridge.javaOpenAddIMAP();
        assertEquals(PAGES + "addIMAPAccount.html", activity.app.webView.getUrl());
        bridge.javaSaveIMAPAccount("", "imap.example.com", "993", "true");
        bridge.javaSaveIMAPAccount("me@example.com", "", "993", "true");
        bridge.javaSaveIMAPAccount("me@example.com", "imap.example.com", "", "true");
        bridge.javaSaveIMAPAccount("me@example.com", "imap.example.com", "143", "false");
        Host.idle();
        assertEquals(Arrays.asList("validation: email cannot be blank", "validation: server cannot be blank",
                "validation: port cannot be blank"), Host.toasts());

        activity.app.settings.history.add(new GmailAccount());
        ((GmailAccount) activity.app.settings.history.get(0)).username = "a@gmail.com";
        activity.app.onCreate();
        ImapAccount saved = (ImapAccount) activity.app.settings.files.get(0);
        assertEquals(Arrays.asList("me@example.com", "imap.example.com", 143, false, 0),
                Arrays.asList(saved.username, saved.host, saved.port, saved.useSsl, activity.app.settings.history.size()));
        assertEquals(PAGES + "accounts.html", activity.app.webView.getUrl());
        bridge.javaLoaded();
        assertTrue(Host.scripts(activity).containsAll(Arrays.asList("javascript:loadIMAPAccount('me@example.com');",
                "javascript:noLooksLike();", "javascript:toggleBuyButton(false);")));

        bridge.javaRemoveAccount("me@example.com", "imap");
        activity.app.onCreate();
        assertTrue(activity.app.settings.files.isEmpty());
    }

    @Test
    public void settingsAreValidatedSavedAndDefaulted() throws Exception {
        JsBridge bridge = start();
        bridge.javaOpenSettings();
        bridge.javaLoaded();
        assertTrue(Host.scripts(activity).get(0).startsWith("javascript:loadSettings('true','"));
        String good = root.getRoot().getPath();
        String[][] refused = {
            {"", "Annexus", "ATTACHMENT", "_"}, {"tmp", "Annexus", "ATTACHMENT", "_"},
            {good + "/missing", "Annexus", "ATTACHMENT", "_"}, {good, "", "ATTACHMENT", "_"},
            {good, "My Files", "ATTACHMENT", "_"}, {good, "Annexus", "DATE*SUBJECT", "_"}, {good, "Annexus", "ATTACHMENT", ""}};
        for (String[] v : refused) {
            bridge.javaSaveSettings("true", v[0], v[1], "true", v[2], v[3], "true", "true", "true", "false", "0", "false");
        }
        bridge.javaSaveSettings("false", good, "Annexus", "true", "SUBJECT*ATTACHMENT", "-", "true", "true", "true", "false", "3", "true");
        Host.idle();
        assertEquals(Arrays.asList("validation: root folder cannot be blank", "validation: root folder must start by /",
                "validation: can't access root folder", "validation: download folder cannot be blank",
                "validation: download folder alphanumeric", "validation: filename mask must contain ATTACHMENT",
                "validation: special character cannot be blank", "saved"), Host.toasts());
        assertEquals(PAGES + "accounts.html", activity.app.webView.getUrl());
        activity.app.onCreate();
        AppSettings s = activity.app.settings;
        assertEquals(Arrays.asList(false, good, "Annexus", true, "SUBJECT*ATTACHMENT", "-", true, true, true, false, 0, true),
                Arrays.asList(s.enabled, s.path, s.folderName, s.overwrite, s.nameTemplate, s.separator, s.compress,
                        s.notifyOnFinish, s.autoStart, s.cancelled, s.retryCount, s.debug));

        bridge.javaOpenSettings();
        bridge.javaLoaded();
        assertTrue(Host.scripts(activity).get(0).startsWith("javascript:loadSettings('false','" + good + "','Annexus','true',"));
        bridge.javaLoadDefaultSettings();
        assertTrue(Host.scripts(activity).contains("javascript:loadSettings('true','" + AppSettings.externalStorageDir
                + "','PAAnnexus','false','DATE*SENDERNAME*SENDERADDRESS*ATTACHMENT','_','false','false','false','true','0','false');"));

        // an unreadable or older settings file: the app starts with the default settings
        FileUtils.writeStringToFile(activity.app.settingsFile, "older settings", "utf-8");
        activity.app.onCreate();
        assertEquals(Arrays.asList(AppSettings.externalStorageDir, "PAAnnexus"), Arrays.asList(activity.app.settings.path, activity.app.settings.folderName));
    }

    private boolean back() {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyOnEachPage() throws Exception {
        start();
        String[][] pages = {{"settings.html", "accounts.html"}, {"fileList.html", "accounts.html"},
            {"setupChooser.html", "accounts.html"}, {"addIMAPAccount.html", "setupChooser.html"}};
        for (String[] page : pages) {
            activity.loadPage(PAGES + page[0]);
            assertTrue(back());
            assertEquals(PAGES + page[1], activity.app.webView.getUrl());
        }
        activity.loadPage(PAGES + "download.html");
        assertTrue(back());
        assertEquals("Do you really wish to cancel the current download process?", Host.dialogText());
        Host.click("CANCEL");
        assertFalse(activity.app.cancelled);

        activity.loadPage(PAGES + "accounts.html");
        activity.app.worker = new Thread(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
            }
        });
        activity.app.worker.start();
        assertTrue(back());
        assertEquals("Do you really wish to cancel the current backup process?", Host.dialogText());
        Host.click("OK");
        assertTrue(activity.app.cancelled);
        assertTrue(activity.isFinishing());
        activity.app.worker.interrupt();
        activity.app.worker.join();

        activity.app.cancelled = false;
        back();
        assertTrue(activity.app.cancelled);
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }
}
