package valnelia.java.mail.android.annexus_lite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener
{

	private MainActivity activity;

	RateClickListener(
		final MainActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	public final void onClick(
		final View v)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}

}
