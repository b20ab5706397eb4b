/*
 * Shows an event's location on a Google map next to the user's own position, with a header styled
 * by module color and theme. In onCreate the map and the my-location overlay are built first, then
 * a background task geocodes a stored address string and, when that succeeds, centers the map
 * there and pins it. The resulting point is kept in the adress field, which the toggle button and
 * the indoor-map button read later. Location updates are turned on in onResume and off in onPause.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.googlemaps.AgendaGeoPoint;
import se.zaltero.android.nativemint.googlemaps.MyItemizedOverlay;

public class Activity_GoogleMaps extends MapActivity implements View.OnClickListener {
	private static final String LOG_TAG = "GMAPS";

	/**
	 * Set once the no-connection toast has been shown, so later draw passes don't show it again.
	 */
	private boolean hasShowedNoConnectionToast = false;

	private String eventAdressStr;
	private String projectID;
	private ArrayList<AgendaGeoPoint> geoPoints;

	private MapController mapController;
	private MapView myMap;
	private MyLocationOverlay myLocOverlay;
	private MyItemizedOverlay itemizedoverlay;
	/**
	 * Event location in microdegrees. It stays null until the pin task finishes, and also stays
	 * null when geocoding fails, so every reader checks for null.
	 */
	private GeoPoint adress;

	ImageView menuRight;
	ImageView indoorMaps;
	Bitmap icon;
	ImageView back;

	/**
	 * Chooses where the next toggle press goes: true means the user's location. It starts false,
	 * so the first press goes to the event.
	 */
	private boolean textMyLocation;
	LinearLayout backIcon;
	LinearLayout mintButton;
	ImageView buttonIcon;
	LinearLayout buttonIconBG;

	String moduleColor;
	int theme;
	Bitmap pinBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_menu_fade_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemaps);

		Intent motherIntent = getIntent();
		projectID = motherIntent.getStringExtra("projID");
		eventAdressStr = motherIntent.getStringExtra("adress");
		moduleColor = motherIntent.getStringExtra("moduleColor");

    /*Get the current module name*/
		DBWriter dbe = new DBWriter(this);
		// Module ID "6" names this screen's module. The header title is only set when that row
		// exists; otherwise the layout's default text stays.
		Cursor cp = dbe.getModulesWithID("6");
		if (cp.moveToFirst()) {
			String moduleName = cp.getString(cp.getColumnIndex("ModuleName"));
			EzLog.d(LOG_TAG, "moduleNAME = " + moduleName);
			TextView headerText = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
			headerText.setText(moduleName);
		}
		cp.close();
		dbe.close();

		projectID = RESTManager.PROJID;

		mintButton = (LinearLayout) findViewById(R.id.contentdisplayer_button);
		buttonIcon = (ImageView) findViewById(R.id.mintbuttonimage);
		buttonIconBG = (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
		back = (ImageView) findViewById(R.id.backarrow);
		menuRight = (ImageView) findViewById(R.id.menu_right);
		backIcon = (LinearLayout) findViewById(R.id.activity_contentdisplayer_iconlayout);
		indoorMaps = (ImageView) findViewById(R.id.gmaps_indoorbtn);
		LinearLayout stripe = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);

		mintButton.setOnClickListener(this);
		indoorMaps.setOnClickListener(this);

		back.setOnClickListener(this);
		menuRight.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		// moduleColor must be a color string that Color.parseColor accepts, such as "#RRGGBB";
		// otherwise creation fails here.
		stripe.setBackgroundColor(Color.parseColor(moduleColor));
		backIcon.setBackgroundColor(Color.parseColor(moduleColor));
		buttonIconBG.setBackgroundColor(Color.parseColor(moduleColor));
		buttonIcon.setImageResource(R.drawable.ic_search);
		mintButton.setVisibility(View.GONE);

		// The decoded pin bitmap becomes the marker drawable for every item in the itemized
		// overlay.
		pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin2);
		BitmapDrawable event_pin = new BitmapDrawable(getResources(), pinBitmap);

		geoPoints = new ArrayList<AgendaGeoPoint>();
		// The string that is geocoded later is read from stored preferences under GoogleMapsURL
		// and replaces the intent's adress extra.
		eventAdressStr = new EzSPHolder(this).getString("GoogleMapsURL");
		itemizedoverlay = new MyItemizedOverlay(event_pin, this);

		// Order matters: initMyLocation needs myMap from initMap, and the pin task and the
		// first-fix callback below use mapController and myLocOverlay.
		initMap();
		initMyLocation();

		SetupPinsTask setupPins = new SetupPinsTask();
		setupPins.execute();

		// Once the overlay gets its first location fix, the map pans to the user. This can happen
		// after the event pin has already centered the map.
		myLocOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				mapController.animateTo(myLocOverlay.getMyLocation());
			}
		});

		theme = new EzSPHolder(this).getInt("theme");
		// Only theme 2 switches the header, home icon and search button to dark resources; any
		// other value keeps the layout defaults.
		switch (theme) {
			case 2:
				ImageView homeImg = ((ImageView) findViewById(R.id.homeicon));
				homeImg.setBackgroundResource(R.drawable.icon_home_map_dark);
				RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
				header.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
				buttonIcon.setImageResource(R.drawable.ic_search_dark);
				TextView headerText = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
				headerText.setTextColor(Color.parseColor(getResources().getString(R.color.DarkItemHeaderText)));
				mintButton.setBackgroundResource(R.drawable.btn_circle_bg_dark);
				break;

			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		myLocOverlay.enableMyLocation();
	}

	@Override
	public void onPause() {
		myLocOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse fade transition, and the key is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_menu_fade_back_in, R.anim.activity_fade_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}


	private void initMap() {
		try {
			myMap = (MapView) findViewById(R.id.mapview);
			myMap.setBuiltInZoomControls(true);
			mapController = myMap.getController();
			// Level 15 is the starting zoom. If the map view is missing, the exception is logged
			// and mapController stays null.
			mapController.setZoom(15);
		} catch (NullPointerException ne) {
			Log.e("MAPS", "Failed to initMap..");
			ne.printStackTrace();
		}
	}

	private void initMyLocation() {
		try {
			myLocOverlay = new MyLocationOverlay(this, myMap);
			myMap.getOverlays().add(myLocOverlay);
			// enableMyLocation returns false when no location provider could be enabled; the user
			// is told once with a toast.
			boolean gotLocation = myLocOverlay.enableMyLocation();
			if (!gotLocation) {
				Toast.makeText(this, "Can't determine your location", Toast.LENGTH_LONG).show();
			}
		} catch (NullPointerException e) {
			Log.e("MAPS", "failed to init my loc..");
			e.printStackTrace();
		}
	}

	// ***check that the address really returns a GeoPoint.***
	private GeoPoint getGeoFromAdress(String adressStr) {
		GeoPoint point = null;
		Geocoder geocoder = new Geocoder(this);
		try {
			// Only the best match is requested. An empty result list makes get(0) throw, which the
			// catch below turns into a null return, the same as a null list.
			List<Address> gmapsAddress = geocoder.getFromLocationName(adressStr, 1);
			if (gmapsAddress == null) {
				point = null;
			} else {
				Address location = gmapsAddress.get(0);
				location.getLatitude();
				location.getLongitude();

				// Degrees are scaled to integer microdegrees and truncated, for example 59.3293
				// gives 59329300.
				point = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
			}
		} catch (Exception e) {
			Log.d("MAPS", "FAIL AT GET GEO FROM ADRESS.");
		}
		return point;
	}

	private void getLocations() {
	}

	private GeoPoint createGeoPointFromString(String geoString) {
		GeoPoint gp = null;

		// Expects "lat,lng", for example "59.3293,18.0686". Fewer than two parts or a non-numeric
		// part is caught and gives null.
		String[] geoSplit = geoString.split(",");
		try {
			double lat = Double.valueOf(geoSplit[0]);
			double lng = Double.valueOf(geoSplit[1]);
			gp = new GeoPoint(removePointFrom(lat), removePointFrom(lng));
		} catch (Exception e) {
			Log.e("MAPS", "FAILED to create GeoPoint from stringvalue");
			e.printStackTrace();
		}

		return gp;
	}

	public int removePointFrom(double value) {
		// Six decimals with the decimal point dropped give GeoPoint's integer microdegrees, for
		// example 59.12 gives 59120000 and -3.7038 gives -3703800.
		String formattedString = String.format(Locale.US, "%.6f", value).replace(".", "");
		// Any latitude or longitude within ±180 gives at most 180000000 here, which fits in an
		// int; a value beyond the int range would throw NumberFormatException.
		int geopoint = Integer.valueOf(formattedString);

		return geopoint;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private class SetupPinsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				getLocations();
				// The blocking Geocoder lookup runs here, off the UI thread. The map is moved in
				// onPostExecute; a null result leaves the map where it was.
				adress = getGeoFromAdress(eventAdressStr);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The geocoded point is both centered and animated to. The address string serves as
			// the item's title and snippet.
			if (adress != null) {
				mapController.setCenter(adress);
				mapController.animateTo(adress);
				OverlayItem overlayitem = new OverlayItem(adress, eventAdressStr, eventAdressStr);
				// An empty address string still geocodes to nothing useful as a label, so no item
				// is added for it.
				if (overlayitem != null && !overlayitem.getTitle().equals("")) {
					itemizedoverlay.addOverlay(overlayitem);
				}
			}

			// The overlay is attached only when it holds at least one pin, so a failed lookup adds
			// no empty layer.
			if (itemizedoverlay != null && itemizedoverlay.size() >= 1) {
				try {
					myMap.getOverlays().add(itemizedoverlay);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				Log.d("MAPS", "overlays count = " + myMap.getOverlays().size());
			}

		}
	}

	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			int lat = (int) (location.getLatitude() * 1E6);
			int lng = (int) (location.getLongitude() * 1E6);
			new GeoPoint(lat, lng);
		}


		@Override
		public void onProviderDisabled(String provider) {
			Log.v("MAPS", "Provider disabled.");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.v("MAPS", "Provider enabled.");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.v("MAPS", "Provider status changed");
		}
	}

	class MapOverlay extends Overlay {
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			try {
				for (AgendaGeoPoint agendaGeoPoint : geoPoints) {
					Point screenPts = new Point();
					mapView.getProjection().toPixels(agendaGeoPoint.getGeoPoint(), screenPts);

					canvas.drawBitmap(icon, screenPts.x - 17 - myMap.getZoomLevel(), screenPts.y - 47 - myMap.getZoomLevel(), null);
				}
			} catch (NullPointerException e) {
				if (!hasShowedNoConnectionToast) {
					Toast.makeText(Activity_GoogleMaps.this, "No connection to the internet", Toast.LENGTH_LONG).show();
					hasShowedNoConnectionToast = true;
				}
			}
			return true;
		}
	}


	private void pressedButtonToggle() {
		// Each successful press flips the target. Event, then user, then event again, as long as
		// both locations are known.
		if (textMyLocation) {
			try {
				mapController.animateTo(myLocOverlay.getMyLocation());
				textMyLocation = false;
			} catch (NullPointerException e) {
				Toast.makeText(this, "Failed to get your location.", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else if (adress != null) {
			mapController.animateTo(adress);
			textMyLocation = true;
		} else {
			Toast.makeText(this, "Failed to get location of event.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs after the pan animation, or directly when there is no point. It replaces this screen
	 * with the indoor map, passing on the module color.
	 */
	Runnable zoomIn = new Runnable() {
		@Override
		public void run() {
			Intent indoorMaps = new Intent(Activity_GoogleMaps.this, Activity_MapOptimized.class);
			indoorMaps.putExtra("moduleColor", moduleColor);
			startActivity(indoorMaps);
			finish();
		}
	};

	private void startIndoorMaps() {
		// This reuses the stored adress; without one the indoor map opens directly.
		if (adress != null) {
			// animateTo with a Runnable runs zoomIn once the pan to the event finishes.
			mapController.animateTo(adress, zoomIn);
		} else {
			zoomIn.run();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back arrow and the colored icon block both close the screen, the same as the
			// back key but without the custom transition.
			case R.id.backarrow:
			case R.id.activity_contentdisplayer_iconlayout:
				finish();
				break;

			case R.id.contentdisplayer_button:
				pressedButtonToggle();
				break;

			case R.id.gmaps_indoorbtn:
				startIndoorMaps();
				break;
		}
	}
}
