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
                activity.appState.setFiles(activity.folder.listFiles());
                Arrays.sort(activity.appState.getFiles(), new FileListComparator(this));
                for (int i = 0; i < activity.appState.getFiles().length; i++) {
                    File file = activity.appState.getFiles()[i];
                    // escaped so that quotes in file names cannot break the script string
                    String name = file.getName().replace("\\", "\\\\").replace("'", "\\'");
                    String modified = FileActivity.formatDate(file);
                    String time = FileActivity.formatTime(file);
                    String size = FileActivity.formatSize(file);
                    String type;
                    if (file.isDirectory()) {
                        type = "folder";
                        size = "&lt;DIR&gt;";
                    } else {
                        type = "file";
                    }
                    activity.appState.getWebView().loadUrl("javascript:loadFileForListPage('" + name + "','" + modified + "','" + time + "','" + size + "','" + i + "','" + type + "');");
                }
                activity.appState.getWebView().loadUrl("javascript:console.debug('loading file list template');");
                activity.appState.getWebView().loadUrl("javascript:loadFileListTemplate();console.debug('file list template loaded');");
            }
        } catch (Throwable e) {
            ErrorHandler.logError(activity.context, "problem", activity.handler, 1, FileActivity.logTag, e);
        }
    }

    private FileActivity activity;

}
