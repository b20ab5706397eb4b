/*
 * Lists map points, given as parallel lists of names, ids and times, under a location caption, and
 * opens a Dialog_WebView for the event id of whichever row is tapped.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.googlemaps.GmapsAdapter;

public class Dialog_Gmaps_Location extends Dialog {

	private static final String TAG = "DialogGMAPS";
	ListView listView;
	private Context context;

	public Dialog_Gmaps_Location(final Context context, ArrayList<String> names,
			ArrayList<String> ids, ArrayList<String> times, final String mapsLocation) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_gmaps_points);
		this.context = context;

		TextView tv = (TextView) this.findViewById(R.id.dialog_gmaps_text);
		tv.setText(mapsLocation);

		listView = (ListView) this.findViewById(R.id.dialog_gmaps_listview);

		GmapsAdapter adapter = new GmapsAdapter(this.context, names, ids, times);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			 @Override
			 public void onItemClick(AdapterView<?> parent, final View view,int position, long id)
			 {
				
				 // The adapter is taken back from the clicked list, and its item at the tapped
				 // position is cast to String and used as the event id, so getItem must return a
				 // String or the cast throws ClassCastException.
				 GmapsAdapter gmadapter = (GmapsAdapter) parent.getAdapter();
				 
				 String eventID = (String) gmadapter.getItem(position);

				 Dialog_WebView dialog = new Dialog_WebView(context, eventID);
				 dialog.show();
				 
				 Log.d(TAG, "EventId = "+ eventID);

			 }
		 });
	}

}
