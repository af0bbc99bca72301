package com.solrorio.common;

import android.webkit.JavascriptInterface;

final class JsBridge {

    JsBridge(FileViewer activity) {
        viewer = activity;
    }

    @JavascriptInterface
    public final void javaViewFile(String name) {
        viewer.viewFile(name);
    }

    private FileViewer viewer;

}
