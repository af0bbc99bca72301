package com.solrorio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import valnelia.java.mail.android.annexus_lite.PageWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class FileActivityTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private static FileActivity start(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileActivity.class);
        if (folder != null) {
            intent.putExtra("startFolder", folder);
        }
        FileActivity activity = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void refusesWhatItCannotList() throws Exception {
        File file = root.newFile("notes.txt");
        File empty = root.newFolder("empty");
        String[][] cases = {{null, "main error: invalid argument"}, {file + "x", "directory not found: " + file + "x"},
            {file.getPath(), "not a directory: " + file}, {empty.getPath(), "empty directory: " + empty}};
        for (String[] c : cases) {
            FileActivity activity = start(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void listsFoldersFirstThenOpensThem() throws Exception {
        File folder = root.newFolder("PAAnnexus");
        FileUtils.writeStringToFile(new File(folder, "a.txt"), "a", "utf-8");
        new File(folder, "me@example.com").mkdir();
        FileActivity activity = start(folder.getPath());
        ScrollView whatsNew = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(((TextView) ((ViewGroup) whatsNew.getChildAt(0)).getChildAt(0)).getText().toString().startsWith("\nv.1.7\n"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("file:///android_asset/webapp/fileList.html", activity.appState.getWebView().getUrl());
        shadowOf(activity.appState.getWebView()).getWebViewClient().onPageFinished(activity.appState.getWebView(), activity.appState.getWebView().getUrl());
        List<String> scripts = ((PageWebView) Shadow.extract(activity.appState.getWebView())).scripts;
        String date = new SimpleDateFormat("dd/MM/yyyy").format(folder.lastModified());
        assertTrue(scripts.get(0).startsWith("javascript:loadFileForListPage('me@example.com','" + date + "','"));
        assertTrue(scripts.get(0).endsWith("','&lt;DIR&gt;','0','folder');"));
        assertTrue(scripts.get(1).endsWith("','0.00Kb','1','file');"));
        assertEquals("javascript:loadFileListTemplate();console.debug('file list template loaded');", scripts.get(3));

        activity.viewFile("1");
        assertEquals("market://search?q=text/plain", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.viewFile("0");
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(FileActivity.class.getName(), new File(folder, "me@example.com").getPath()),
                Arrays.asList(sub.getComponent().getClassName(), sub.getStringExtra("startFolder")));
        assertTrue(activity.isFinishing());
    }
}
