/*
 * Dialog button handler that empties log.txt in the folder named by the app settings' path and
 * folder name, then closes the dialog.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

import java.io.File;

import org.apache.commons.io.FileUtils;

final class ClearLogListener implements DialogInterface.OnClickListener
{

	private MainActivity activity;

	ClearLogListener(final MainActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		try
		{
			final File logFolder = new File
				(activity.app.settings.path, activity.app.settings.folderName);
			final File logFile = new File(logFolder, "log.txt");
			// The false flag overwrites rather than appends, leaving an empty file; any failure
			// here jumps past dismiss, so the dialog remains shown.
			FileUtils.write(logFile, "", "utf-8", false);
			dialog.dismiss();
		}
		catch (Throwable t)
		{

		}
	}

}
