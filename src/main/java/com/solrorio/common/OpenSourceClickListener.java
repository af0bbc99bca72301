/*
 * Click handler for the open-source button of the what's-new dialog: it shows a scrollable dialog
 * with the open-source text and notice, separated by a blank line, and an OK button that dismisses
 * only that dialog. Any failure while building it logs a toast and finishes the host activity
 * after a delay.
 */
package com.solrorio.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class OpenSourceClickListener implements View.OnClickListener
{
	/**
	 * As in EulaClickListener, the ErrorHandler provides host and resource ids, while context,
	 * handler and tag serve only the error path.
	 */
	private ErrorHandler utils;
	private Handler handler;
	private Context context;
	private String tag;

	OpenSourceClickListener(ErrorHandler utils, Context context, Handler handler,String tag)
	{
		this.utils = utils;
		this.context = context;
		this.handler = handler;
		this.tag = tag;
	}

	@Override
	public final void onClick(View arg0)
	{
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(utils.host.getContext());
			alert.setTitle("");
			alert.setIcon(utils.eulaResources.iconResId);
			LinearLayout linearLayoutInner = new LinearLayout(utils.host.getContext());
			linearLayoutInner.setOrientation(LinearLayout.VERTICAL);
			TextView mValue = new TextView(utils.host.getContext());
			mValue.setText(utils.host.getString(utils.eulaResources.openSourceText) + "\n\n" +
				utils.host.getString(utils.eulaResources.openSourceNotice));
			mValue.setPadding(20, 20, 20, 20);
			linearLayoutInner.addView(mValue);
			ScrollView mboxView = new ScrollView(utils.host.getContext());
			mboxView.addView(linearLayoutInner);
			alert.setView(mboxView);
			alert.setNeutralButton(android.R.string.ok, new OpenSourceDismissListener(this));
			alert.show();
		}
		catch (Throwable t)
		{
			ErrorHandler.logError(context, "EULA open source dialog error", handler, 1, tag, t);
			ErrorHandler.finishActivityDelayed(utils.host.getActivity(), handler);
		}
	}
}
