/*
 * Dialog button handler that empties errorLog.txt in the log folder, which is built from the app
 * settings' path and folder name on every click, and then closes the dialog.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.DialogInterface;

import java.io.File;

import org.apache.commons.io.FileUtils;

final class ClearErrorLogListener implements DialogInterface.OnClickListener
{

	private MainActivity activity;

	ClearErrorLogListener(final MainActivity activity)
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
			final File errorLogFile = new File(logFolder, "errorLog.txt");
			// Writing an empty string with append set to false truncates the file; if this throws,
			// dismiss is skipped and the dialog stays open.
			FileUtils.write(errorLogFile, "", "utf-8", false);
			dialog.dismiss();
		}
		catch (Throwable t)
		{

		}
	}

}
