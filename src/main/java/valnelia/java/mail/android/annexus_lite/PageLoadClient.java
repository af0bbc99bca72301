/*
 * A WebViewClient whose page-finished callback does nothing; the activity passed to its
 * constructor is not stored.
 */
package valnelia.java.mail.android.annexus_lite;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageLoadClient extends WebViewClient {
  PageLoadClient(MainActivity activity) {
  }
  @Override
  public final void onPageFinished(WebView view, String url) {
  }
}
