/*
 * A plain screen built from its layout, with a top bar whose back button finishes the activity.
 * The right side of the bar is left empty.
 */
package se.zaltero.android.nativemint.leadingage;

import android.os.Bundle;
import android.view.View;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_Grip_Connections extends BaseMenuActivity
{

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_grip_connections);
		/** Initialize top bar */
		setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes)
	{}

	@Override
	protected android.view.View.OnClickListener getMenuButtonListener(final String button)
	{
		View.OnClickListener listener = new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if(button.equals("left")) //Back button
				{
					finish();						
				}
				else if(button.equals("right")) // Profile button
				{
					// onCreate only wires the "left" listener; this branch rebuilds the right menu
					// without opening it.
					setupRightMenu();
				}
			}

		};

		return listener;
	}
};
