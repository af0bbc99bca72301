/*
 * Shows the folder chooser on the handler's thread. The listed names become dialog items, a pick
 * goes to FolderPickListener and a cancel goes to FolderCancelListener. The shown dialog is stored
 * in ImapDownloader.dialog so those listeners can dismiss it. If showing fails, the run is flagged
 * cancelled so runDownload's wait loop ends.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.solrorio.common.ErrorHandler;

final class FolderPickerTask implements Runnable {
  
  /**
   * These fields are package-visible because both listeners read them through their owner
   * reference.
   */
  final String[] folders;
  final Context context;
  final App app;
  final Handler handler;
  
  FolderPickerTask(Context context, String[] strFolders, App app, Handler handler) {
    this.context = context;
    this.folders = strFolders;
    this.app = app;
    this.handler = handler;
  }

  @Override
  public final void run() {
    try {
      final AlertDialog.Builder alert = new AlertDialog.Builder(context);
      alert.setTitle("Please select an email folder");
      alert.setIcon(R.drawable.ic_launcher);
      alert.setItems(folders, new FolderPickListener(this));
      alert.setOnCancelListener(new FolderCancelListener(this));
      ImapDownloader.dialog = alert.show();
    } catch (Throwable ex) {
      app.cancelled = true;
      ErrorHandler.logError(context, "dialog error", handler, 1, ImapDownloader.logTag, ex);
    }
  }

}
