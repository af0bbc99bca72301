/*
 * Handles cancelling the password prompt. It writes "cancel" so runDownload returns without
 * connecting, dismisses the dialog and loads the accounts page.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnCancelListener {

  private PasswordPromptTask owner;
  
  PasswordCancelListener(PasswordPromptTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    try {
      ImapDownloader.dialogResult = "cancel";
      ImapDownloader.dialog.dismiss();
      owner.activity.loadPage("file:///android_asset/webapp/accounts.html");
    } catch (Throwable x) {
      // Any failure in those steps flags the run cancelled, which also ends the wait loop.
      owner.app.cancelled = true;
    }
  }

}
