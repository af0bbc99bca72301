package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import drive.DriveUploadServer;

import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, NotificationLog.class})
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();
    private DriveUploadServer server;
    private MainActivity activity;
    private File[] files;

    @Before
    public void setUp() throws Exception {
        server = new DriveUploadServer(drive.getRoot(), 443, new File(System.getProperty("javax.net.ssl.trustStore")),
                System.getProperty("javax.net.ssl.trustStorePassword"));
        NotificationLog.texts.clear();
        NotificationLog.onNotify = text -> { };
        activity = Host.start();
        Host.click("OK");
        activity.app.settings.path = root.getRoot().getPath();
        File account = new File(root.getRoot(), "PAAnnexus/a@gmail.com");
        byte[] big = new byte[300000];
        new Random(1).nextBytes(big);
        files = new File[] {new File(account, "Attachments/report.doc"), new File(account, "Contacts.txt")};
        FileUtils.writeByteArrayToFile(files[0], big);
        FileUtils.writeStringToFile(files[1], "Alice <alice@example.com>\r\n", "utf-8");
        Host.googleAccount(activity, "a@gmail.com", "drive-token", "oauth2: https://www.googleapis.com/auth/drive.appdata");
    }

    @After
    public void tearDown() {
        server.stop();
        NotificationLog.onNotify = text -> { };
    }

    private JsBridge bridge() {
        return (JsBridge) shadowOf(activity.app.webView).getJavascriptInterface("XA");
    }

    private void zipAndUpload() throws Exception {
        bridge().javaUploadToDrive("a@gmail.com", "gmail");
        ScrollView view = (ScrollView) shadowOf(Host.dialog()).getView();
        assertTrue(((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString().startsWith("This feature creates a zip file"));
        Host.click("CONTINUE");
        assertTrue(Host.waitFor(() -> activity.app.worker instanceof ZipUploadThread && !activity.app.worker.isAlive(), 30000));
    }

    @Test
    public void zipsTheAccountFolderAndUploadsItToDrive() throws Exception {
        zipAndUpload();
        assertTrue(Host.toasts().contains("upload starting a@gmail.com"));
        try (ZipFile zip = new ZipFile(new File(drive.getRoot(), "a@gmail.com.zip"))) {
            assertEquals(2, zip.size());
            for (File file : files) {
                ZipEntry entry = zip.getEntry(file.getPath());
                assertArrayEquals(FileUtils.readFileToByteArray(file), zip.getInputStream(entry).readAllBytes());
            }
        }
        assertEquals("Creating zip archive", NotificationLog.texts.get(1));
        assertTrue(NotificationLog.texts.containsAll(Arrays.asList("Zip complete", "Upload in progress")));
        assertEquals("Upload complete", NotificationLog.texts.get(NotificationLog.texts.size() - 1));
    }

    @Test
    public void cancelDuringTheZipUploadsNothing() throws Exception {
        NotificationLog.onNotify = text -> {
            if (text.equals("Zip in progress")) {
                NotificationLog.onNotify = t -> { };
                new CancelReceiver(activity).onReceive(activity, new Intent("annexus.cancel").putExtra("notificationId", 777));
            }
        };
        zipAndUpload();
        assertEquals(0, drive.getRoot().list().length);
        assertTrue(NotificationLog.texts.contains("Task was canceled"));
        assertFalse(NotificationLog.texts.contains("Zip complete"));
    }

    @Test
    public void missingFolderIsReported() {
        bridge().javaUploadToDrive("nobody@example.com", "imap");
        activity.app.settings.folderName = "Missing";
        bridge().javaUploadToDrive("a@gmail.com", "gmail");
        Host.idle();
        assertEquals(Arrays.asList("Folder not found", "Folder not found"), Host.toasts());
    }
}
