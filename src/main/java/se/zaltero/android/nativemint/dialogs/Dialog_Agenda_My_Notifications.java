/*
 * Shows the agenda notifications layout in a dialog without a title. The click handler has no
 * cases, so clicks do nothing.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_Agenda_My_Notifications extends Dialog implements android.view.View.OnClickListener 
{
	Context context;
	
	public Dialog_Agenda_My_Notifications(Context context)
	{
		  super(context);

		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.dialog_agenda_my_notifications);
	}

	public void onClick(View v)
	{
	    switch(v.getId())
	    {
	    	
	    }	    
	}	
}
