/*
 * Builds and shows an upgrade offer dialog when run on the handler's thread; runDownload posts it
 * after a download ends without cancellation. The dialog shows JsBridge.text_aL in a scrollable
 * view. BUY NOW goes through BuyNowListener to the activity's purchase flow, and CLOSE only
 * dismisses. Any failure while building or showing is logged, not thrown.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrorio.common.ErrorHandler;

final class BuyDialogTask implements Runnable {

  private App app;
  private Context context;
  private Handler handler;
  /**
   * Package-visible because BuyNowListener reaches the activity through its owner reference.
   */
  final MainActivity activity;

  BuyDialogTask(Context context, App app, MainActivity activity, Handler handler) {
    this.context = context;
    this.app = app;
    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public final void run() {
    try {
      final AlertDialog.Builder alert = new AlertDialog.Builder(context);
      alert.setTitle(app.appName);
      alert.setIcon(R.drawable.ic_launcher);
      final LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      final TextView txtView = new TextView(context);
      // setPadding takes pixels, so the physical size of this margin depends on screen density.
      txtView.setPadding(20, 20, 20, 20);
      txtView.setText(JsBridge.text_aL);
      layout.addView(txtView);
      // Wrapping the layout in a ScrollView lets long text scroll inside the dialog.
      final ScrollView scrollView = new ScrollView(context);
      scrollView.addView(layout);
      alert.setView(scrollView);
      alert.setPositiveButton("BUY NOW", new BuyNowListener(this));
      alert.setNegativeButton("CLOSE", new CloseListener(this));
      alert.show();
   } catch (Throwable ex) {
      ErrorHandler.logError(context, "problem", handler, 1, ImapDownloader.logTag, ex);
    }
  }

}
