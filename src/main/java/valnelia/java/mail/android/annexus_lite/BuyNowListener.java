/*
 * Handles the BUY NOW button: starts the activity's purchase flow through the owning task, then
 * dismisses the dialog and ignores any failure to dismiss.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class BuyNowListener implements DialogInterface.OnClickListener {

  private BuyDialogTask owner;

  BuyNowListener(BuyDialogTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which) {
    owner.activity.launchAttachmentTypesPurchase();
    try {
      dialog.dismiss();
    } catch (Throwable x) {
    }
  }
}
