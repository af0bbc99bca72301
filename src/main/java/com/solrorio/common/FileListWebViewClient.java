package com.solrorio.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.Arrays;

final class FileListWebViewClient extends WebViewClient {

    FileListWebViewClient(FileActivity owner) {
        activity = owner;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        try {
            if (url.contains("fileList.html")) {
                activity.app.setFiles(activity.folder.listFiles());
                Arrays.sort(activity.app.getFiles(), new FileListComparator(this));
                for (int i = 0; i < activity.app.getFiles().length; i++) {
                    File file = activity.app.getFiles()[i];
                    // escaped so that quotes in file names cannot break the script string
                    String name = file.getName().replace("\\", "\\\\").replace("'", "\\'");
                    String modified = FileActivity.formatModifiedDate(file);
                    String time = FileActivity.formatModifiedTime(file);
                    String size = FileActivity.formatFileSize(file);
                    String type;
                    if (file.isDirectory()) {
                        type = "folder";
                        size = "&lt;DIR&gt;";
                    } else {
                        type = "file";
                    }
                    activity.app.getWebView().loadUrl("javascript:loadFileForListPage('" + name + "','" + modified + "','" + time + "','" + size + "','" + i + "','" + type + "');");
                }
                activity.app.getWebView().loadUrl("javascript:console.debug('loading file list template');");
                activity.app.getWebView().loadUrl("javascript:loadFileListTemplate();console.debug('file list template loaded');");
            }
        } catch (Throwable e) {
            ErrorHandler.reportError(activity.context, "problem", activity.handler, 1, FileActivity.logTag, e);
        }
    }

    private FileActivity activity;

}
