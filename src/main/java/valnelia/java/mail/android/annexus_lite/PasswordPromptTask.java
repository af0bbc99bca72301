/*
 * Shows a password prompt for the account's username on the handler's thread, with a masked field
 * in a scrolling layout. OK goes to PasswordOkListener, which gets a reference to the field, and a
 * cancel goes to PasswordCancelListener. There is no negative button, so leaving without OK
 * happens by cancelling the dialog. The shown dialog is kept in ImapDownloader.dialog for those
 * listeners to dismiss, and a failure sets app.cancelled so runDownload stops waiting.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrorio.common.ErrorHandler;

final class PasswordPromptTask implements Runnable {

  private Handler handler;
  private Context context;
  final App app;
  /**
   * Package-visible for PasswordCancelListener, which loads the accounts page through it.
   */
  final MainActivity activity;

  PasswordPromptTask(Context context, App app, MainActivity activity, Handler handler) {
    this.context = context;
    this.app = app;
    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public final void run() {
    try {
      final AlertDialog.Builder alert = new AlertDialog.Builder(context);
      alert.setTitle("Please enter password for " + app.account.getUsername());
      alert.setIcon(R.drawable.ic_launcher);
      final LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      final EditText inputPassword = new EditText(context);
      inputPassword.setHint("Password");
      inputPassword.setText("");
      // Combining the text class with the password variation masks the typed characters.
      inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      layout.addView(inputPassword);
      final ScrollView scrollView = new ScrollView(context);
      scrollView.addView(layout);
      alert.setView(scrollView);
      alert.setPositiveButton("OK", new PasswordOkListener(this, inputPassword));
      alert.setOnCancelListener(new PasswordCancelListener(this));
      ImapDownloader.dialog = alert.show();
    } catch (Throwable ex) {
      app.cancelled = true;
      ErrorHandler.logError(context, "dialog error", handler, 1, ImapDownloader.logTag, ex);
    }
  }

}
