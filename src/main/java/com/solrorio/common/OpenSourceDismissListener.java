/*
 * Dismisses the open-source dialog when its OK button is pressed, whatever button id arrives.
 */
package com.solrorio.common;

import android.content.DialogInterface;

final class OpenSourceDismissListener implements DialogInterface.OnClickListener{

	OpenSourceDismissListener(OpenSourceClickListener parent){

	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
