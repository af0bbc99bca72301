/*
 * Button handler that only dismisses its dialog; the given activity is ignored, and any exception
 * from dismiss is caught.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

final class ErrorLogDismissListener implements DialogInterface.OnClickListener
{

	ErrorLogDismissListener(final MainActivity activity)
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
