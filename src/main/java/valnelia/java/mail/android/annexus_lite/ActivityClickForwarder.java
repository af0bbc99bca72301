/*
 * Routes a tap on a view to the activity, which starts the attachment-types purchase; the listener
 * keeps nothing but that activity.
 */
package valnelia.java.mail.android.annexus_lite;

import android.view.View;

final class ActivityClickForwarder implements View.OnClickListener
{

	private MainActivity activity;

	ActivityClickForwarder(
		final MainActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	public final void onClick(
		final View v)
	{
		activity.launchAttachmentTypesPurchase();
	}

}
