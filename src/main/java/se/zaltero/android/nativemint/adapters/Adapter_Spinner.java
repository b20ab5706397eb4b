/*
 * Lists buildings in a spinner, taking the count from the objects array and each name and id from
 * buildings at the same position, so both must be equally long and in the same order.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The building picker: one item per building, showing its name; objects only sets the count. */
public class Adapter_Spinner extends ArrayAdapter<String> {

	private ArrayList<Item_Building> buildings;
	private LayoutInflater inflater;

	public Adapter_Spinner(Context context, int textViewResourceId, String[] objects, ArrayList<Item_Building> buildings) {
		super(context, textViewResourceId, objects);
		this.buildings = buildings;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Turns a selected position into the building id.
	 */
	public String getBuildingID(int position) {
		return buildings.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return named(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return named(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View named(int layout, int position, View convertView, ViewGroup parent) {
		// Both system layouts have a TextView as root, so the view itself is cast and relabelled.
		TextView v = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		v.setText(buildings.get(position).getName());
		return v;
	}
}
