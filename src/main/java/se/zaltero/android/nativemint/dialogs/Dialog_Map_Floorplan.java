/*
 * Lets the user pick a building from a spinner and then a floorplan from a list, and reports the
 * choice through Interface_MapCallback before closing. Buildings come from AdapterContentLoader.
 * Selecting a building rebuilds the floorplan adapter for that building id and records the id in
 * buildingID. A list tap reads that id together with the tapped floorplan id and contentTypeValue.
 * The list is first filled for building "1", before any spinner selection.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Floorplan;
import se.zaltero.android.nativemint.adapters.Adapter_Spinner;
import se.zaltero.android.nativemint.adapters.Item_Building;
import se.zaltero.android.nativemint.adapters.Item_Floorplan;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_MapCallback;

public class Dialog_Map_Floorplan extends Dialog implements android.view.View.OnClickListener {

	public static final int TYPE_EXIBITORS 	= 1;
	public static final int TYPE_SEMINAR		= 2;
	
	private String buildingID;
	private String floorplanID;
	/**
	 * Not assigned in this class, so the callback receives its default of 0.
	 */
	private int contentTypeValue;
	
	Context context;
	Interface_MapCallback ie;
	EzSPHolder spHolder;
	int theme;
	
	Spinner buildingSpinner;
	ListView floorplanList;
	Adapter_Floorplan adapter;
	
	AdapterContentLoader contentLoader;

	public Dialog_Map_Floorplan(Context context, final Interface_MapCallback ie, String color) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_map_floorplan);
		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		this.context	= context;
		this.ie			= ie;
		
		spHolder		= new EzSPHolder(context);
		contentLoader	= new AdapterContentLoader(context);
		theme			= spHolder.getInt("theme");

		buildingSpinner = (Spinner) 		findViewById(R.id.dialog_map_building_spinner);
		floorplanList = (ListView) 			findViewById(R.id.dialog_map_listview_floorplan);

		ArrayList<Item_Building> buildings = contentLoader.getBuildings();
		
		// An array with one null slot per building is passed to the adapter together with the
		// building list.
		String[] objects = new String[buildings.size()];
		Adapter_Spinner spinnerAdapter = new Adapter_Spinner(context, 0, objects, buildings);
		buildingSpinner.setAdapter(spinnerAdapter);
		
		buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Android spinners report their initial selection once laid out, so the building at
			// position 0 can replace the list loaded for "1" shortly after the dialog appears.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String buildingIDvalue = ((Adapter_Spinner) parent.getAdapter()).getBuildingID(position);
				updateFloorplanList(buildingIDvalue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		floorplanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// buildingID holds the last building whose list was loaded, so it matches the list
				// being tapped.
				floorplanID = ((Adapter_Floorplan) parent.getAdapter()).getItem(position);
				ie.Interface_MappCallback(buildingID, floorplanID, contentTypeValue);
				dismiss();
			}
		});
		
		// Fills the list for building id "1" before the user picks anything.
		updateFloorplanList("1");
	}
	
	private void updateFloorplanList(String buildingID){
		ArrayList<Item_Floorplan> floorplans = contentLoader.getFloorplansList(buildingID);
		adapter = new Adapter_Floorplan(context, floorplans);
		floorplanList.setAdapter(adapter);
		
		// Stored after the new adapter is set, keeping buildingID paired with the list on screen.
		this.buildingID = buildingID;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
		}
	}
}
