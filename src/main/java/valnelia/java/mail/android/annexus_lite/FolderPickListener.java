/*
 * Records the folder picked in the chooser in ImapDownloader's static fields for runDownload's
 * polling loop, then dismisses the shown dialog.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

import com.solrorio.common.ErrorHandler;

final class FolderPickListener implements DialogInterface.OnClickListener {
  private FolderPickerTask owner;
  FolderPickListener(FolderPickerTask owner) {
    this.owner = owner;
  }
  @Override
  public final void onClick(final DialogInterface dialog, int which) {
    try {
      // dialogResult is set before the array lookup, so the wait ends even if the lookup fails;
      // folderName then stays empty and runDownload stops with an error.
      ImapDownloader.dialogResult = "OK";
      // which is the index of the tapped item, in the order of the folders array given to
      // setItems.
      ImapDownloader.folderName = owner.folders[which];
    } catch (Throwable x) {
      owner.app.cancelled = true;
      ErrorHandler.logError(owner.context, "dialog error", owner.handler, 1, ImapDownloader.logTag, x);
    }
    try {
      ImapDownloader.dialog.dismiss();
    } catch (Throwable x) {
    }
  }
}
