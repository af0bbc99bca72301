package valnelia.java.mail.android.annexus_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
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
public class FolderTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void browseTheDownloadFolderAndViewItsFiles() throws Exception {
        MainActivity activity = Host.start();
        Host.click("OK");
        JsBridge bridge = (JsBridge) shadowOf(activity.app.webView).getJavascriptInterface("XA");
        activity.app.settings.path = root.getRoot().getPath();
        File folder = new File(root.getRoot(), "PAAnnexus");
        bridge.javaLoaded();
        bridge.javaOpenFileActivity();
        FileUtils.writeStringToFile(folder, "", "utf-8");
        bridge.javaOpenFileActivity();
        folder.delete();
        folder.mkdir();
        bridge.javaOpenFileActivity();
        Host.idle();
        assertEquals(Arrays.asList("Folder not found", "not a directory: " + folder, "empty directory: " + folder), Host.toasts());

        FileUtils.writeByteArrayToFile(new File(folder, "me@example.com/Attachments/a.doc"), new byte[2048]);
        String[] names = {"log.txt", "b.pdf", "c.xls", "d.png", "e.qqq"};
        for (String name : names) {
            FileUtils.writeStringToFile(new File(folder, name), name, "utf-8");
        }
        bridge.javaOpenFileActivity();
        assertTrue(activity.app.webView.getUrl().endsWith("fileList.html"));
        bridge.javaLoaded();
        String date = new SimpleDateFormat("dd/MM/yyyy").format(folder.lastModified());
        assertTrue(Host.scripts(activity).get(0).startsWith("javascript:loadFileForListPageArray('[{\"name\":\"me@example.com\",\"date\":\""
                + date + "\",\"time\":\""));
        assertTrue(Host.scripts(activity).get(0).contains("\"size\":\"&lt;DIR&gt;\",\"i\":\"0\",\"type\":\"folder\"},{\"name\":\"b.pdf\""));

        bridge.javaViewFile("0");
        bridge.javaLoaded();
        assertTrue(Host.scripts(activity).get(0).contains("{\"name\":\"Attachments\""));
        bridge.javaViewFile("0");
        bridge.javaLoaded();
        assertTrue(Host.scripts(activity).get(0).contains("{\"name\":\"a.doc\",\"date\":\"" + date + "\",\"time\":\""));
        assertTrue(Host.scripts(activity).get(0).contains("\"size\":\"2.00Kb\",\"i\":\"0\",\"type\":\"file\"}]"));
        bridge.javaViewFile("0");
        assertEquals("market://details?id=com.microsoft.office.word", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.app.files = new File(folder, "x").getParentFile().listFiles((dir, name) -> !name.contains("@"));
        Arrays.sort(activity.app.files);
        String[] stores = {"market://details?id=com.adobe.reader", "market://details?id=com.microsoft.office.excel",
            "market://search?q=image/png"};
        for (int i = 0; i < stores.length; i++) {
            bridge.javaViewFile(String.valueOf(i));
            assertEquals(stores[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        bridge.javaViewFile("3");
        assertEquals("*/*", shadowOf(activity).getNextStartedActivity().getType());
        Intent viewer = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(activity.app.files[4]), "text/plain");
        ResolveInfo textViewer = new ResolveInfo();
        textViewer.activityInfo = new ActivityInfo();
        textViewer.activityInfo.packageName = "viewer";
        textViewer.activityInfo.name = "viewer.Text";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(viewer, textViewer);
        bridge.javaViewFile("4");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "text/plain", Uri.fromFile(activity.app.files[4])),
                Arrays.asList(view.getAction(), view.getType(), view.getData()));
    }
}
