package valnelia.java.mail.android.annexus_lite;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

// The host's part of a WebView: a device keeps the page URL while "javascript:" URLs run in the page.
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    public final List<String> scripts = new CopyOnWriteArrayList<String>();
    private volatile String page;
    volatile int loads;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("javascript:")) {
            scripts.add(url);
        } else {
            page = url;
            loads++;
            scripts.clear();
        }
    }

    @Implementation
    @Override
    protected String getUrl() {
        return page;
    }
}
