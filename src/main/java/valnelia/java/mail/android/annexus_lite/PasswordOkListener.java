/*
 * Handles OK on the password prompt. It stores the typed text in ImapDownloader.password and sets
 * dialogResult to "OK", which lets runDownload leave its wait and open the mail store with that
 * password.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordOkListener implements DialogInterface.OnClickListener {

  private PasswordPromptTask owner;
  private EditText passwordField;
  
  PasswordOkListener(PasswordPromptTask owner, EditText inputPassword) {
    this.owner = owner;
this.passwordField = inputPassword;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which) {
    try {
      ImapDownloader.dialogResult = "OK";
      // Concatenating with "" turns the field's Editable into a String.
      ImapDownloader.password = ("" + passwordField.getText());
    } catch (Throwable x) {
      // Because dialogResult is already "OK", the cancelled flag is what makes runDownload return
      // instead of connecting.
      owner.app.cancelled = true;
    }
    try {
      ImapDownloader.dialog.dismiss();
    } catch (Throwable x) {
    }
  }

}
