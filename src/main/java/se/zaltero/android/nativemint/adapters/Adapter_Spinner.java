package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The building picker: one item per building, showing its name; objects only sets the count. */
public class Adapter_Spinner extends ArrayAdapter<String> {

	private ArrayList<Item_Building> buildings;

	public Adapter_Spinner(Context context, int textViewResourceId, String[] objects, ArrayList<Item_Building> buildings) {
		super(context, android.R.layout.simple_spinner_item, android.R.id.text1, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.buildings = buildings;
	}

	public String getBuildingID(int position) {
		return buildings.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return named(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return named(super.getDropDownView(position, convertView, parent), position);
	}

	private View named(View v, int position) {
		((TextView) v.findViewById(android.R.id.text1)).setText(buildings.get(position).getName());
		return v;
	}
}
