package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import unnamed.BillingServiceStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private Mailbox mailbox;
    private MainActivity activity;
    private File account;
    private final SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");

    @Before
    public void setUp() throws Exception {
        mailbox = new Mailbox("me@localhost", "secret", ServerSetupTest.IMAP, ServerSetupTest.IMAPS);
        mailbox.add("pictures", day.parse("01/03/2017"), "photo.png");
        mailbox.add("documents", day.parse("01/04/2017"), "report.doc", "archive.zip");
        mailbox.add("odd name", day.parse("01/05/2017"), "=?UTF-8?Q?r=C3=A9sum=C3=A9=3A1=3F.doc?=");
    }

    @After
    public void tearDown() {
        mailbox.stop();
        BillingServiceStub.setOwnedItems();
    }

    private void start() {
        activity = Host.start();
        Host.click("OK");
        bridge().javaSaveSettings("true", root.getRoot().getPath(), "PAAnnexus", "false", "DATE*ATTACHMENT", "_",
                "false", "false", "false", "true", "0", "false");
        bridge().javaSaveIMAPAccount("me@localhost", "127.0.0.1", "3143", "false");
        account = new File(root.getRoot(), "PAAnnexus/me@localhost");
    }

    private JsBridge bridge() {
        return (JsBridge) shadowOf(activity.app.webView).getJavascriptInterface("XA");
    }

    private boolean dialogTitled(String title) {
        return Host.dialog() != null && Host.dialog().isShowing() && String.valueOf(shadowOf(Host.dialog()).getTitle()).startsWith(title);
    }

    private static String text(ScrollView view) {
        return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    // accounts page -> download on the account -> download.html loaded -> password -> folder -> download
    private void download(String start, String end, Runnable afterFolder) throws Exception {
        bridge().javaGO("me@localhost", "imap", start, end);
        assertTrue(activity.app.webView.getUrl().endsWith("download.html"));
        bridge().javaLoaded();
        assertTrue(Host.waitFor(() -> dialogTitled("Please enter password for me@localhost"), 5000));
        ((EditText) ((ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0)).getChildAt(0)).setText("secret");
        Host.click("OK");
        assertTrue(Host.waitFor(() -> dialogTitled("Please select an email folder"), 10000));
        shadowOf(Host.dialog()).clickOnItem(0);
        if (afterFolder != null) {
            afterFolder.run();
        }
        assertTrue(Host.waitFor(() -> !activity.app.worker.isAlive(), 30000));
        Host.idle();
    }

    private List<String> subjects() {
        List<String> subjects = new ArrayList<String>();
        for (String script : Host.scripts(activity)) {
            if (script.startsWith("javascript:dlStatus['subject']=")) {
                subjects.add(script.substring(32, script.length() - 2));
            }
        }
        return subjects;
    }

    @Test
    public void downloadsPicturesAndWordDocumentsWithLogsAndContacts() throws Exception {
        start();
        download("", "", null);
        assertEquals("photo.png", FileUtils.readFileToString(new File(account, "Attachments/Annexus-Pictures/photo.png"), "utf-8"));
        assertEquals("report.doc", FileUtils.readFileToString(new File(account, "Attachments/report.doc"), "utf-8"));
        assertTrue(new File(account, "Attachments/résumé+1+.doc").exists());
        assertFalse(new File(account, "Attachments/archive.zip").exists());
        assertEquals(Arrays.asList("Attachments", "Contacts.txt"), Arrays.asList(account.list()).stream().sorted().toList());
        String contacts = FileUtils.readFileToString(new File(account, "Contacts.txt"), "utf-8");
        assertTrue(contacts.contains("Alice <alice@example.com>\r\n") && contacts.contains("Bob <bob@example.com>\r\n"));
        String log = FileUtils.readFileToString(new File(root.getRoot(), "PAAnnexus/log.txt"), "utf-8");
        assertTrue(log.contains("DOWNLOAD STARTED") && log.contains("DOWNLOAD COMPLETE"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download complete", shadowOf(manager).getNotification(777).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(Host.scripts(activity).contains("javascript:dlStatus['status']='<span style=\"color : #4CAF50;\">DONE!</span>';"));
        assertTrue(text((ScrollView) shadowOf(Host.dialog()).getView()).startsWith("The free version saves"));
        Host.click("CLOSE");
    }

    @Test
    public void datesLimitTheMessagesAndNewestComesFirst() throws Exception {
        start();
        download("15/03/2017", "15/05/2017", null);
        assertEquals(Arrays.asList("odd name", "documents"), subjects());
        assertFalse(new File(account, "Attachments/Annexus-Pictures").exists());

        activity.app.settings.cancelled = false;
        download("", "", null);
        assertEquals(Arrays.asList("pictures", "documents", "odd name"), subjects());
    }

    @Test
    public void maskSkipPicturesAndBoughtTypes() throws Exception {
        BillingServiceStub.setOwnedItems("attachment_types");
        start();
        assertTrue(activity.app.stopped);
        activity.app.settings.overwrite = true;
        activity.app.settings.nameTemplate = "SUBJECT*SENDERNAME*ATTACHMENT";
        activity.app.settings.separator = "[";
        activity.app.settings.compress = true;
        download("", "", null);
        assertEquals(Arrays.asList("documents[Alice[archive.zip", "documents[Alice[report.doc", "odd name[Alice[résumé+1+.doc"),
                Arrays.asList(new File(account, "Attachments").list()).stream().sorted().toList());
        assertFalse(Host.dialog().isShowing());
    }

    @Test
    public void emailBodiesAlwaysAndEmlOnlyOnceBought() throws Exception {
        start();
        activity.app.settings.notifyOnFinish = true;
        activity.app.settings.autoStart = true;
        download("", "", null);
        assertEquals(3, new File(account, "Emails").list().length);
        assertFalse(new File(account, "Eml").exists());

        activity.app.finished = true;
        download("", "", null);
        File[] eml = new File(account, "Eml").listFiles();
        assertEquals(3, eml.length);
        assertTrue(FileUtils.readFileToString(eml[0], "utf-8").contains("From: Alice <alice@example.com>"));
    }

    @Test
    public void subjectOfMessageWithoutSenderIsMadeSafeForTheFileName() throws Exception {
        mailbox.add(null, "Q1/Q2 figures", day.parse("01/06/2017"));
        start();
        activity.app.settings.notifyOnFinish = true;
        download("15/05/2017", "", null);
        assertEquals(Arrays.asList("20170601+0000_unknown_Q1+Q2 figures.html"), Arrays.asList(new File(account, "Emails").list()));
    }

    @Test
    public void attachmentWithoutStorageIsReportedAndLogged() throws Exception {
        start();
        Host.storage(new File(root.getRoot(), "PAAnnexus").getPath(), 0);
        download("", "", null);
        assertFalse(new File(account, "Attachments").exists());
        assertTrue(Host.scripts(activity).contains("javascript:dlStatus['failedAttachmentsCount']='3';"));
        String errors = FileUtils.readFileToString(new File(root.getRoot(), "PAAnnexus/errorLog.txt"), "utf-8");
        assertTrue(errors.contains("FAILED ATTACHMENT: photo.png") && errors.contains("NO STORAGE AVAILABLE"));
        bridge().javaShowFailedAttachments();
        assertTrue(text((ScrollView) shadowOf(Host.dialog()).getView()).contains("FAILED ATTACHMENT: report.doc"));

        bridge().javaShowErrorLog();
        assertTrue(((EditText) ((ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0)).getChildAt(0)).getText().toString().contains("NO STORAGE AVAILABLE"));
        Host.click("CLEAR");
        assertEquals("", FileUtils.readFileToString(new File(root.getRoot(), "PAAnnexus/errorLog.txt"), "utf-8"));
        bridge().javaShowLog();
        Host.click("CLEAR");
        assertEquals("", FileUtils.readFileToString(new File(root.getRoot(), "PAAnnexus/log.txt"), "utf-8"));
    }

    @Test
    public void stopEndsTheDownloadDisconnected() throws Exception {
        start();
        download("", "", () -> {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Action cancel = shadowOf(manager).getNotification(777).actions[0];
            assertEquals("CANCEL", cancel.title);
            activity.sendBroadcast(shadowOf(cancel.actionIntent).getSavedIntent());
        });
        assertTrue(Host.toasts().contains("download canceled"));
        assertTrue(Host.scripts(activity).contains("javascript:dlStatus['status']='<span style=\"color : #f44336;\">DISCONNECTED</span>';"));
        assertFalse(new File(account, "Attachments").exists());
    }

    @Test
    public void testErrorIsShownAndLogged() throws Exception {
        start();
        download("", "", () -> bridge().javaTest());
        assertTrue(Host.scripts(activity).stream().anyMatch(s -> s.startsWith("javascript:dlStatus['status']='<span style=\"color : #f44336;\">ERROR") && s.contains("java.lang.Error: TEST ERROR")));
        assertTrue(FileUtils.readFileToString(new File(root.getRoot(), "PAAnnexus/errorLog.txt"), "utf-8").contains("java.lang.Error: TEST ERROR"));
    }

    @Test
    public void imapsAccount() throws Exception {
        start();
        bridge().javaRemoveAccount("me@localhost", "imap");
        bridge().javaSaveIMAPAccount("me@localhost", "localhost", "3993", "true");
        download("", "", null);
        assertTrue(new File(account, "Attachments/report.doc").exists());
    }

    @Test
    public void emptyFolderChoiceAndPasswordCancel() throws Exception {
        start();
        bridge().javaGO("me@localhost", "imap", "", "");
        bridge().javaLoaded();
        assertTrue(Host.waitFor(() -> dialogTitled("Please enter password"), 5000));
        Host.dialog().cancel();
        assertTrue(Host.waitFor(() -> !activity.app.worker.isAlive(), 5000));
        assertTrue(activity.app.webView.getUrl().endsWith("accounts.html"));

        bridge().javaGO("me@localhost", "imap", "", "");
        bridge().javaLoaded();
        assertTrue(Host.waitFor(() -> dialogTitled("Please enter password"), 5000));
        ((EditText) ((ViewGroup) ((ScrollView) shadowOf(Host.dialog()).getView()).getChildAt(0)).getChildAt(0)).setText("secret");
        Host.click("OK");
        assertTrue(Host.waitFor(() -> dialogTitled("Please select an email folder"), 10000));
        Host.dialog().cancel();
        assertTrue(Host.waitFor(() -> !activity.app.worker.isAlive(), 5000));
        Host.idle();
        assertTrue(Host.toasts().contains("unexpected error: Invalid IMAP folder. Please try again."));
    }

    @Test
    public void everyStopControlSetsTheStopFlag() throws Exception {
        start();
        Thread busy = new Thread(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
            }
        });
        activity.app.worker = busy;
        busy.start();
        bridge().javaStop();
        assertTrue(activity.app.cancelled);
        String[] busyPages = {"javaGO", "javaOpenSettings", "javaUploadToDrive"};
        for (String call : busyPages) {
            activity.app.cancelled = false;
            if (call.equals("javaGO")) {
                bridge().javaGO("me@localhost", "imap", "", "");
                bridge().javaLoaded();
            } else if (call.equals("javaOpenSettings")) {
                bridge().javaOpenSettings();
            } else {
                bridge().javaUploadToDrive("me@localhost", "imap");
            }
            assertEquals(JsBridge.text_aI, text((ScrollView) shadowOf(Host.dialog()).getView()));
            Host.click("STOP");
            assertTrue(call, activity.app.cancelled);
        }
        activity.app.cancelled = false;
        activity.loadPage("file:///android_asset/webapp/download.html");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.click("OK");
        assertTrue(activity.app.cancelled);
        assertTrue(activity.app.webView.getUrl().endsWith("accounts.html"));
        busy.interrupt();
    }
}
