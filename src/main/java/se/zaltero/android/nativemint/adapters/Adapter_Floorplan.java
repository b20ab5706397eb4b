/*
 * Feeds a list of floors, showing each floor's name in a one-line system row; recycled rows are
 * reused and only relabelled.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The floors of one building by name; an item is the floor's id. */
public class Adapter_Floorplan extends BaseAdapter {

	private Context context;
	private ArrayList<Item_Floorplan> floorplans;

	public Adapter_Floorplan(Context context, ArrayList<Item_Floorplan> floorplans) {
		this.context = context;
		// The list is kept by reference, so changes to it show after notifyDataSetChanged.
		this.floorplans = floorplans;
	}

	@Override
	public int getCount() {
		return floorplans.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the floor id, not the Item_Floorplan, so a click handler reading getItem gets
		// the id string directly.
		return floorplans.get(position).getFloorID();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(floorplans.get(position).getName());
		return v;
	}
}
