/*
 * Dialog button listener that dismisses the clicked dialog, whatever button id arrives.
 */
package com.solrorio.common;

import android.content.DialogInterface;

final class EulaDismissListener implements DialogInterface.OnClickListener{

	EulaDismissListener(EulaClickListener parent){

	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
