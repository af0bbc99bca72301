package valnelia.java.mail.android.annexus_lite;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener
{

	private MainActivity activity;

	ShareClickListener(
		final MainActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	public final void onClick(
		final View v)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(intent);
	}

}
