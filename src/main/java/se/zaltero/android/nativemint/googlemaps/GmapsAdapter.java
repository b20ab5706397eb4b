/*
 * Supplies list rows of name and time built from three parallel lists. The constructor joins the
 * lists into GmapsArtist objects and sorts them once by their time text. getView reuses row views
 * through a ViewHolder stored as the view tag. getItem returns a row's id string rather than the
 * object.
 */
package se.zaltero.android.nativemint.googlemaps;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.zaltero.android.nativemint.expofinca2018.R;

public class GmapsAdapter extends BaseAdapter {

	private static final String 	TAG 					= "LazyAdapter";
	private LayoutInflater 			inflater 				= null;
	/**
	 * Starts true and is never changed, so hasResult() always reports true.
	 */
	private boolean					hasResult				= true;
	private ArrayList<String>		names, ids, times;
	private ArrayList<GmapsArtist>	artists;

	public GmapsAdapter(Context context, ArrayList<String>namesInput, 
			ArrayList<String>idsInput, ArrayList<String>timesInput) {
		names					= namesInput;

		ids						= idsInput;

		times					= timesInput;

		artists					= new ArrayList<GmapsArtist>();

		// The loop length comes from the id list, so the name and time lists must be at least as
		// long or get throws IndexOutOfBoundsException.
		for(int i =0; i < idsInput.size(); i++){
			
			artists.add(new GmapsArtist(ids.get(i), names.get(i), times.get(i)));
		}
		// Sort the artists object according to time
		Collections.sort(artists, new Comparator<Object>() {
			
			// Compares the time strings as text, ignoring case. "09:30" sorts before "10:00", but
			// "9:30" sorts after "10:00" because '9' is greater than '1'.
			public int 	compare(Object object1, Object object2) {

		        GmapsArtist  	p1  =   (GmapsArtist) object1;

		        GmapsArtist  	p2  =   (GmapsArtist) object2;
				
				return p1.time.compareToIgnoreCase(p2.time);
			}
		});

		inflater									= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean hasResult(){

		return hasResult;
	}


	public int getCount() {

		return artists.size();
	}

	/**
	 * Returns the id at the sorted position, not the GmapsArtist or the original list index.
	 */
	public String getItem(int position) {

		return artists.get(position).id;
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * These are fields shared across calls, and each getView overwrites them with the current row.
	 */
	View 					vi;
	public ViewHolder		holder;	

	public View getView(int position, View convertView, ViewGroup parent) {
		vi								= convertView;

		if(convertView == null){
			Log.d(TAG, "Adapter was null");
			vi							= inflater.inflate(R.layout.item_dialog_gmaps, null);
			holder						= new ViewHolder();

			holder.time					= (TextView)vi.findViewById(R.id.gmaps_list_time);
			holder.name					= (TextView)vi.findViewById(R.id.gmaps_list_header);


			vi.setTag(holder);

			holder			= (ViewHolder)vi.getTag();
		}else{
			Log.d(TAG, "Adapter was NOT null");
			holder			= (ViewHolder)vi.getTag();
		}

		try{
			holder.time.setText(artists.get(position).time);
		}catch(IndexOutOfBoundsException exception){
			holder.time.setText("?");
		}
		holder.name.setText(artists.get(position).name);
		
		// Stores the id on the holder so the row view carries the id of the entry it shows.
		holder.id		= artists.get(position).id;
		
		return vi;
	}

	public class ViewHolder{
		public TextView 		name, time;
		public String			id;

	}

}
