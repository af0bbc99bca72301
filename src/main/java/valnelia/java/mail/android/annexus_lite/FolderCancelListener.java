/*
 * Handles cancelling the folder chooser by writing "cancel" to ImapDownloader.dialogResult, which
 * ends runDownload's wait. folderName stays empty, so the run then stops with an error.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class FolderCancelListener implements DialogInterface.OnCancelListener {

  private FolderPickerTask owner;
  
  FolderCancelListener(FolderPickerTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    try {
      ImapDownloader.dialogResult = "cancel";
      ImapDownloader.dialog.dismiss();
    } catch (Throwable x) {
      // If dismissing fails, the run is flagged cancelled, which also ends the wait loop.
      owner.app.cancelled = true;
    }
  }

}
