/*
 * Handles the CLOSE button by dismissing the dialog and ignoring any failure; the owner argument
 * is not stored.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class CloseListener implements DialogInterface.OnClickListener {
  CloseListener(BuyDialogTask owner) {
  
  }

      @Override
      public final void onClick(final DialogInterface dialog, int which) {
        try {
          dialog.dismiss();
        } catch (Throwable x) {
        }
      }

    }
