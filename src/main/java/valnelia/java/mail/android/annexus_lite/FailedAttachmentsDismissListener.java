/*
 * Dismisses the dialog on any button press, whatever the value of which; the constructor's
 * activity argument is not kept.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class FailedAttachmentsDismissListener implements DialogInterface.OnClickListener
{

	FailedAttachmentsDismissListener(final MainActivity activity)
	{
		super();
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		try
		{
			dialog.dismiss();
		}
		catch (Throwable t)
		{

		}
	}

}
