/*
 * Shows the event's floorplans and lets the user browse pins and the people or agenda items placed
 * on them. onCreate calls loadAllMaps, which reads every floorplan and its pins from the database
 * into two shared maps: maps (floor ID to map) and users (map to name-to-pin index, sorted by
 * name). After that a FloorplanView is built and given the default floor, and the view can zoom to
 * a pin ID passed in the intent. Tapping a pin opens showNamesOnPin, whose choice starts a person
 * or agenda details screen by reference type. The map-list and name-list dialogs read maps and
 * users and update the shared currentMap and isShowingPins, so they need loadAllMaps to have run
 * and found at least one floorplan.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.map.FloorLoader;
import se.zaltero.android.nativemint.map.Floorplan;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_MapOptimized extends BaseMenuActivity{

	/**
	 * Static, so it is decoded on the first onCreate only and then shared by every later instance
	 * of this activity.
	 */
	static Bitmap pinImage = null;

	private DBWriter dbWriter = null;
	private EzGraphicsFactory graphicsFactory = new EzGraphicsFactory();
	private FloorLoader floorLoader = null;
	private FloorplanView floorplanView = null;

	/**
	 * Keyed by FloorID in database cursor order; LinkedHashMap keeps that order, which showMapList
	 * relies on to turn a dialog index back into a map. Stays null when there are no floorplan
	 * rows.
	 */
	private LinkedHashMap<String, FloorplanMap> maps = null;
	/**
	 * For each map, each user name points to one pin; if a name sits on several pins of a map, the
	 * last pin loaded wins. loadAllMaps rebuilds each inner map in name order.
	 */
	private LinkedHashMap<FloorplanMap, LinkedHashMap<String, FloorplanPin>> users = null;
	/**
	 * Shown/hidden pin state used for the submenu label; set back to true whenever a map is
	 * switched or a pin is zoomed.
	 */
	private boolean isShowingPins = true;
	/**
	 * ID of the floor on screen, used as the key for showAllPinNames; stays "" if there is no
	 * default floor.
	 */
	private String currentMap = "";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dbWriter = new DBWriter(this);
		setContentView(R.layout.activity_mapoptimized);

		// Opened from the menu or home page gives a back button that finishes; otherwise the left
		// button opens the sliding menu. getMenuButtonListener and onBackPressed use the same
		// test.
		if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false))
		{
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), 
					ButtonType.PROFILE, getMenuButtonListener("right"), 2, 0);
		} else {
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), 
					ButtonType.PROFILE, getMenuButtonListener("right"), 2, 0);
		}
		floorLoader = new FloorLoader(this);

		Intent passed_params = getIntent();
		String pin_id = getIntent().getStringExtra("pinID");
		passed_params.getIntExtra("userID", -1);
		passed_params.getStringExtra("userImage");
		passed_params.getIntExtra("projID", -1);

		if (pinImage == null){
			pinImage = BitmapFactory.decodeResource(
					getResources(), 
					R.drawable.icon_pin3);
		}


		/*
		 * Loads maps, all pins on all maps, users on those pins, users of maps.
		 */
		loadAllMaps();

		// maps is null only when the floorplan query returned no rows; then the no-map message
		// stays visible and no floorplan view is created.
		if (maps != null)
		{		

			((RelativeLayout)findViewById(R.id.msg_no_map_floorplan)).setVisibility(View.GONE);

			// The map-switch button is added only when there is more than one floor to choose
			// from.
			if (maps.size() > 1){

				addSecondaryTopBarMenu(ButtonType.MAP, getMenuButtonListener("map"));
			}


			floorplanView = new FloorplanView(this, this);
			floorplanView.setPinListener(new FloorplanView.PinListener() {

				public void onPinSelected(FloorplanPin pin) {
					Log.d("DEBUG", "Pin Selected: " + pin.id);


					showNamesOnPin(pin);

				}

			});

			FrameLayout root = (FrameLayout)findViewById(R.id.root_layout);
			root.setVisibility(View.VISIBLE);
			root.addView(floorplanView);


			// Must run after floorplanView is created, since setupDefaultMap draws into it.
			setupDefaultMap();

			// Zooming needs both the gotoPin flag and a non-empty pinID; the ID is parsed with
			// Integer.valueOf, so it must be numeric.
			if (passed_params.getBooleanExtra("gotoPin", false))
			{
				if (pin_id != null && !pin_id.equalsIgnoreCase(""))
				{
					floorplanView.zoomPin(Integer.valueOf(pin_id), true);

				}
			}


		}

	}


	/**
	 * Loads the following and saves into the 'maps' and 'users' variables.
	 * - All maps
	 * - All pins on all maps
	 * - All users on those pins (information for pin dialogs)
	 */
	private void loadAllMaps(){

		DBWriter db = new DBWriter(this);
		Cursor c = db.getAllFloorplan();

		// Both maps are created only when there is at least one row, which is what lets onCreate
		// treat null as "no floorplans".
		if (c.getCount() > 0)
		{
			maps = new LinkedHashMap<String, FloorplanMap>();
			users = new LinkedHashMap<FloorplanMap, LinkedHashMap<String,FloorplanPin>>();
		}


		while (c.moveToNext())
		{
			String map_id = c.getString(c.getColumnIndex("FloorID"));
			String map_name = c.getString(c.getColumnIndex("CustomFloorPlanName"));
			String image_b64 = c.getString(c.getColumnIndex("ImageBase64"));

			// find all the pins on this map
			DBWriter db_floor = new DBWriter(this);
			Cursor c_floor = db_floor.loadPinsByTypeFor(map_id);


			FloorplanMap map = new FloorplanMap(map_id, map_name, graphicsFactory.decodeImageByteStringtoBitmap(image_b64));

			LinkedHashMap<String, FloorplanPin> users_of_map = new LinkedHashMap<String, FloorplanPin>();

			while (c_floor.moveToNext())
			{
				int pin_id = Integer.valueOf(c_floor.getString(c_floor.getColumnIndex("PinID")));
				int pin_x = Integer.valueOf(c_floor.getString(c_floor.getColumnIndex("Xaxel")));
				int pin_y = Integer.valueOf(c_floor.getString(c_floor.getColumnIndex("Yaxel")));
				String pin_type =c_floor.getString(c_floor.getColumnIndex("PinTypeID"));

				// Every pin gets the same colour from the stored PinColor, prefixed with "#", so a
				// stored "FF0000" becomes "#FF0000"; Color.parseColor rejects values that are not
				// 6 or 8 hex digits.
				String color_argb = spHolder.getString("PinColor");
				FloorplanPin pin = new FloorplanPin(pin_id, pin_x, pin_y, Color.parseColor("#"+color_argb), pin_type);
				map.pins.add(pin);

				// Indexes each name already held by the new pin's users map so the map-wide name
				// list can find its pin.
				for (Map.Entry<String, FloorplanPin.PinReferenceData> i : pin.users.entrySet()){

					String name = i.getKey();
					users_of_map.put(name, pin);
				}


			}

			users.put(map, users_of_map);

			maps.put(map_id, map);

			c_floor.close();
			db_floor.close();
		}



		/*
		 * Sorts the users of each map by name to show them in the pin dialog.
		 */
		if (users != null) {

			// Replaces each inner map with a name-sorted copy; put on an existing key changes only
			// its value, so the outer iteration is not disturbed.
			for (Map.Entry<FloorplanMap, LinkedHashMap<String, FloorplanPin>> i : users.entrySet())
			{
				Map.Entry<FloorplanMap, LinkedHashMap<String, FloorplanPin>> pair = (Map.Entry<FloorplanMap, LinkedHashMap<String, FloorplanPin>>) i;

				FloorplanMap map = pair.getKey();
				LinkedHashMap<String, FloorplanPin> users_of_map = pair.getValue();
				ArrayList<String> list_of_users_of_map = new ArrayList<String>();

				for (Map.Entry<String, FloorplanPin> i2 : users_of_map.entrySet())
				{
					Map.Entry<String, FloorplanPin> pair2 = (Map.Entry<String, FloorplanPin>) i2;

					String key = pair2.getKey();
					FloorplanPin value = pair2.getValue();
					list_of_users_of_map.add(key);

				}

				// String.compareTo is case-sensitive, so "Zoe" sorts before "adam".
				Collections.sort(list_of_users_of_map, new Comparator<String>() {

					public int compare(String first, String second) {

						return first.compareTo(second);
					}

				});

				LinkedHashMap<String, FloorplanPin> sorted_users_of_map = new LinkedHashMap<String, FloorplanPin>();				

				for (String s : list_of_users_of_map)
				{
					sorted_users_of_map.put(s, users_of_map.get(s));
				}

				users.put(map, sorted_users_of_map);

			}

		}

		// The floorplan cursor stays open until the loop is done because the loop reads it row by
		// row.
		c.close();
		db.close();
	}



	private void setupDefaultMap()
	{
		// The default floor's ID must be a key in maps for the lookups below to find its image and
		// pins.
		Floorplan def_map = floorLoader.getDefaultFloor();

		if (def_map != null)
		{
			floorplanView.setMap(maps.get(def_map.getID()).image);
			floorplanView.setPins(pinImage, maps.get(def_map.getID()).pins);
			floorplanView.showPins(true);

			currentMap = def_map.getID();
		}

	}

	/**
	 * Callers set isShowingPins themselves; this always turns pins on.
	 */
	private void setupMap(String mapID)
	{
		floorplanView.setMap(maps.get(mapID).image);
		floorplanView.setPins(pinImage, maps.get(mapID).pins);
		floorplanView.showPins(true);

		currentMap = mapID;
	}



	/**
	 * Shows sub menu.
	 */
	private void showSubmenu()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);

		CustomLabels customLabels = new CustomLabels(this);
		String chooseMap = customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_CHOOSE_MAP);
		String showOnMap = getResources().getString(R.string.com_itmmobile_mint_submenu_show_on_map);
		String s = "";
		if (isShowingPins)
		{
			s = customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_HIDE_PINS);
		} else {
			s = customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SHOW_PINS);
		}

		String cancel = getResources().getString(R.string.com_itmmobile_mint_cancel);

		// Indices 0 to 3 match the switch below; 3 (cancel) has no case, so the dialog just
		// closes.
		final CharSequence[] choice = {
				chooseMap,
				showOnMap,
				s,
				cancel
		};		


		builder.setItems(choice, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				switch(which)
				{
				case 0: // choose maps
					showMapList();
					break;
				case 1: // Pin User List of Current MAP
					showAllPinNames(currentMap);
					break;
				case 2: // show/hide pins

					isShowingPins = !isShowingPins;
					floorplanView.showPins(isShowingPins);
					break;
				}

			}

		});

		builder.setCancelable(false);
		builder.show();


	}


	/**
	 * Shows list of Maps in a dialog
	 */
	private void showMapList()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);

		final ArrayList<String> items = new ArrayList<String>();

		// Builds names in maps order and appends cancel last, so with two maps items is [A, B,
		// Cancel] and which 2 means cancel.
		for (Map.Entry<String, FloorplanMap> i : maps.entrySet())
		{
			Map.Entry<String, FloorplanMap> pair = i;
			FloorplanMap map = pair.getValue();
			items.add(map.name);

		}


		String cancel = getResources().getString(R.string.com_itmmobile_mint_cancel);
		items.add(cancel);


		final CharSequence[] choices = items.toArray(new CharSequence[items.size()]);

		builder.setItems(choices, new DialogInterface.OnClickListener() {


			public void onClick(DialogInterface dialog, int which) {

				if (which == items.size() - 1) return;

				// Walks maps in the same order as the items to find the entry at position which.
				int index = 0;
				for (Map.Entry<String, FloorplanMap> i : maps.entrySet())
				{
					Map.Entry<String, FloorplanMap> pair = i;
					FloorplanMap map = pair.getValue();

					// Maps are matched by position in map order, the same order used to build
					// the items.
					if (index++ == which)
					{
						setupMap(map.id);
						isShowingPins = true;
						return;
					}

				}

			}

		});

		builder.setCancelable(false);
		builder.show();


	}


	/**
	 * Shows all pin on map
	 * 
	 * @param mapId map that has these pins
	 */
	private void showAllPinNames(String mapId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);

		final ArrayList<String> items = new ArrayList<String>();
		final ArrayList<FloorplanPin> item_pins = new ArrayList<FloorplanPin>();


		// lookup name of pin from a saved map of users of map

		LinkedHashMap<String, FloorplanPin> users_of_map = users.get(maps.get(mapId));

		for (Map.Entry<String, FloorplanPin> i : users_of_map.entrySet())
		{
			Map.Entry<String, FloorplanPin> pair = i;

			String name = pair.getKey();
			FloorplanPin pin = pair.getValue();

			items.add(name);
			// item_pins is kept parallel to items so the clicked index selects its pin; cancel is
			// added to items only.
			item_pins.add(pin);

		}


		String cancel = getResources().getString(R.string.com_itmmobile_mint_cancel);
		items.add(cancel);


		final CharSequence[] choices = items.toArray(new CharSequence[items.size()]);

		builder.setItems(choices, new DialogInterface.OnClickListener() {


			public void onClick(DialogInterface dialog, int which) {

				if (which == items.size() - 1) return;

				floorplanView.zoomPin(item_pins.get(which).id, true);
				isShowingPins = true;


			}

		});

		builder.setCancelable(true);
		builder.show();

	}



	/**
	 * Shows all the names on the pin.
	 * 
	 * @param pin the pin
	 */
	private void showNamesOnPin(final FloorplanPin pin)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);

		final ArrayList<String> items = new ArrayList<String>();
		final ArrayList<Integer> item_pin_types = new ArrayList<Integer>();
		final ArrayList<Integer> item_pin_goto_ids = new ArrayList<Integer>();


		// names of the users on the pin, each with its reference data
		LinkedHashMap<String, FloorplanPin.PinReferenceData> users_of_pin = pin.users;


		for (Map.Entry<String, FloorplanPin.PinReferenceData> i : users_of_pin.entrySet())
		{
			Map.Entry<String, FloorplanPin.PinReferenceData> pair = i;
			String name = pair.getKey();

			items.add(name);

		}


		// pin.users is not sorted here, so names are sorted locally before the parallel lists are
		// built.
		Collections.sort(items, new Comparator<String>() {

			public int compare(String first, String second) {

				return first.compareTo(second);
			}

		});


		// Filled after sorting, so index which in the dialog gives the same name's goto ID and
		// type; cancel, added later, has no entry.
		for (String id : items) {

			// each name has a reference id and a type; on click we
			// launch the correct screen based on the type.
			item_pin_goto_ids.add(users_of_pin.get(id).gotoId);
			item_pin_types.add(users_of_pin.get(id).type);

		}



		String cancel = getResources().getString(R.string.com_itmmobile_mint_cancel);
		items.add(cancel);


		final CharSequence[] choices = items.toArray(new CharSequence[items.size()]);

		builder.setItems(choices, new DialogInterface.OnClickListener() {


			public void onClick(DialogInterface dialog, int which) {

				if (which == items.size() - 1) return;

				int user_id = item_pin_goto_ids.get(which);
				int user_type = item_pin_types.get(which);

				Log.d("DEBUG", "Selected Pin User Id: " + user_id);
				// if user_type is 1, person, if 2, agenda.


				String header = "";

				// Type 1 opens person details with an empty header; type 2 opens agenda details;
				// any other type does nothing.
				if (user_type == 1) { // User Type, intented for people details

					DBWriter db = new DBWriter(Activity_MapOptimized.this);
					Cursor c = db.getPersonByID(String.valueOf(user_id));

					c.close();
					db.close();
					
					Intent intent = new Intent(Activity_MapOptimized.this, Activity_Person_Details.class);
					intent.putExtra("header", header);
					intent.putExtra("personID", String.valueOf(user_id));
					Log.i("personID", "" + String.valueOf(user_id));
					intent.putExtra("comesFromMap", true);
					startActivity(intent);

				} else if (user_type == 2) { // Agenda Type, intented for agenda details

					DBWriter db = new DBWriter(Activity_MapOptimized.this);
					Cursor c = db.getAgendaByID(String.valueOf(user_id));

					if (c.moveToFirst())
					{
						String start_time = c.getString(c.getColumnIndex("StartTime"));	
						// The agenda header comes from the event's StartTime through EzUnixTime;
						// it stays "" if no agenda row is found.
						header = new EzUnixTime().getNextDayFromunix(start_time);

					}

					c.close();
					db.close();

					Intent intent = new Intent(Activity_MapOptimized.this, Activity_Agenda_Details.class);
					intent.putExtra("header", header);
					intent.putExtra("eventID", String.valueOf(user_id));
					// Passes on this screen's moduleColor so the details screen keeps the module
					// colour.
					intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
					startActivity(intent);

				}

			}

		});

		builder.setCancelable(false);
		builder.show();


	}




	/**
	 * Returns a listener keyed by "left", "right" or "map"; any other key gives a listener that
	 * does nothing.
	 */
	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (button.equals("left")) {

					if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false))
					{
						finish();

					} else {
						getSlidingMenu().showMenu(true); 
					}

				} else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);

				} else if (button.equals("map")) {
					showMapList();
				}

			}



		};

		return listener;
	}


	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}

	/**
	 * Same test as onCreate, so the hardware back key matches the top-bar left button.
	 */
	@Override
	public void onBackPressed()
	{
		if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false))
		{
			finish();

		} else {
			getSlidingMenu().showMenu(true); 
		}
	}



}
