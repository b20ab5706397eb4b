/*
 * Shows the event location and the user's position on a map screen tinted with a module colour.
 * onCreate reads intent extras, then replaces the project ID and address with fixed values, wires
 * click listeners and colours the side stripe. GetData builds the pin overlay in the background,
 * geocodes the address, centres the map and adds the event marker and my-location overlay;
 * onPostExecute then follows the first location fix. Helpers turn addresses, "lat,lng" strings and
 * locations into microdegree GeoPoints.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory2;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.googlemaps.AgendaGeoPoint;
import se.zaltero.android.nativemint.googlemaps.MyItemizedOverlay;

public class Activity_GoogleMaps_test extends MapActivity implements
		View.OnClickListener {

	private MapView myMap;
	private MyLocationOverlay myLocOverlay;
	private ArrayList<AgendaGeoPoint> geoPoints;
	private String eventAdressStr;
	private String projectID;
	private MapController mapController;
	Button btnEventLoc;
	/**
	 * Chooses the next pressedButtonToggle target: true goes to the user's location, false (the
	 * default) to the event.
	 */
	private boolean textMyLocation;
	 Bitmap pinBitmap;
	Bitmap icon;
	/**
	 * Limits the draw-failure toast in MapOverlay to one per activity instance, since draw runs on
	 * every map redraw.
	 */
	private boolean hasShowedNoConnectionToast = false;
	private GeoPoint gpEventAdress;
	private MyItemizedOverlay itemizedoverlay;
	String moduleColor;
	ImageView indoorMaps,back;
	Animation fadeIn;
	LinearLayout backIcon;
	Button btnMyLoc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_menu_fade_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemaps);
		Intent motherIntent = getIntent();
		
		projectID = motherIntent.getStringExtra("projID");
		eventAdressStr = motherIntent.getStringExtra("adress");
		moduleColor = motherIntent.getStringExtra("moduleColor");

		projectID = RESTManager.PROJID;
		eventAdressStr = "Exempelgatan 1, 123 45 Exempelstad";
		EzGraphicsFactory2 graphicsFactory = new EzGraphicsFactory2();
		geoPoints = new ArrayList<AgendaGeoPoint>();

		// SET LISTENER
		btnMyLoc.setOnClickListener(this);
		btnEventLoc.setOnClickListener(this);
		btnEventLoc.setVisibility(View.GONE);
		indoorMaps = (ImageView) findViewById(R.id.gmaps_indoorbtn);
		indoorMaps.setOnClickListener(this);
		back=(ImageView) findViewById(R.id.backarrow);
		backIcon=(LinearLayout) findViewById(R.id.activity_contentdisplayer_iconlayout);
		LinearLayout stripe=(LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);
		// moduleColor must be a string Color.parseColor accepts, such as "#RRGGBB", or onCreate
		// throws here.
		stripe.setBackgroundColor(Color.parseColor(moduleColor));
		backIcon.setBackgroundColor(Color.parseColor(moduleColor));
		back.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		fadeIn=AnimationUtils.loadAnimation(this,R.anim.activity_fade_in);

	}

	private void initMap() {

		try {
			myMap = (MapView) findViewById(R.id.mapview);
			myMap.setBuiltInZoomControls(false);
			mapController = myMap.getController();
			// Level 12 is the starting zoom; it also shifts MapOverlay's pin offsets by 12 pixels.
			mapController.setZoom(12);
		} catch (NullPointerException ne) {
			Log.e("MAPS", "Failed to initMap..");
			ne.printStackTrace();
		}

		Log.d("MAPS", "Finished initMap()..");
	}

	private void initMyLocation() {
		try {
			myLocOverlay = new MyLocationOverlay(this, myMap);
			myMap.getOverlays().add(myLocOverlay);
			// enableMyLocation returns false when no location provider can be enabled, and then
			// the user gets a toast.
			boolean gotLocation = myLocOverlay.enableMyLocation();
			Log.d("MAPS", "Got my location = " + gotLocation);
			if (!gotLocation) {
				Toast.makeText(this, "Can't determine your location",
						Toast.LENGTH_LONG).show();
			}

		} catch (NullPointerException e) {
			Log.e("MAPS", "failed to init my loc..");
			e.printStackTrace();
		}
		Log.d("MAPS", "Finished initMyLocation()...................");
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private GeoPoint getGeoFromAdress(String adressStr) {

		Geocoder geocoder = new Geocoder(this);
		try {
			List<Address> gmapsAddress = geocoder.getFromLocationName(
					adressStr, 1);
			if (gmapsAddress == null) {
				return null;
			} else {
				// An empty result list makes get(0) throw, so the catch below returns null, as it
				// does for geocoder I/O errors.
				Address location = gmapsAddress.get(0);
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// Scales degrees to integer microdegrees; for example, 59.3293 becomes 59329300.
				GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				Log.i("MAPS", "SUCESS GEOLOC FROM ADRESS!");

				return gp;

			}
		} catch (Exception e) {
			Log.d("MAPS", "FAIL AT GET GEO FROM ADRESS.");
		}
		return null;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backarrow:
			finish();

			break;
			
		case R.id.activity_contentdisplayer_iconlayout:
			finish();

			break;
			
		case R.id.gmaps_indoorbtn:
			// finish only marks the activity to close, so the indoor map activity is still started
			// below with the same colour.
			finish();
			Intent indoorMaps=new Intent(this,Activity_MapOptimized.class);
			indoorMaps.putExtra("moduleColor", moduleColor);
			startActivity(indoorMaps);
	
			break;

		default:
			break;
		}

	}

	private void getLocations() {

	}

	private class GetData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			if (!isCancelled()) {
			}

		}

		@Override
		protected String doInBackground(String... params) {

			// HAMTA BILDEN, GOR OM TILL DRAWABLE
			pinBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			BitmapDrawable app_icon = new BitmapDrawable(
					getResources(), pinBitmap);
		
			itemizedoverlay = new MyItemizedOverlay(app_icon,
					Activity_GoogleMaps_test.this);

			// Needs a geocoder lookup, which is why this runs in doInBackground and not on the UI
			// thread.
			gpEventAdress = getGeoFromAdress(eventAdressStr);
			try{
			// A null GeoPoint or controller throws NullPointerException here, which is reported as
			// a connection failure.
			mapController.setCenter(gpEventAdress);
			}catch(NullPointerException ne){
				Toast.makeText(Activity_GoogleMaps_test.this, "Failed to connect to the internet", Toast.LENGTH_LONG).show();
			}
			initMap();
			List<Overlay> mapOverlays = myMap.getOverlays();

			initMyLocation();

			getLocations();

			// The address is geocoded a second time for the marker; a failed lookup gives a null
			// point for the item.
			GeoPoint adress = getGeoFromAdress(eventAdressStr);
			OverlayItem overlayitem = new OverlayItem(adress,
					"THE EVENT", "1");

			itemizedoverlay.addOverlay(overlayitem);
			myMap.getOverlays().add(
					itemizedoverlay);

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			 // Runs once the overlay has a fix, so it depends on initMyLocation having set
			 // myLocOverlay in doInBackground.
			 myLocOverlay.runOnFirstFix(new Runnable() {
				@Override
				public void run() {
					mapController.animateTo(myLocOverlay
							.getMyLocation());

				}
			 });
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}
	}

	class MapOverlay extends com.google.android.maps.Overlay {
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			super.draw(canvas, mapView, shadow);
			try {
				for (AgendaGeoPoint agenda : geoPoints) {
					Point screenPts = new Point();
					mapView.getProjection().toPixels(
							agenda.getGeoPoint(), screenPts);

					// The pin sits 20 px left and 50 px above the point, moved by the zoom level;
					// at zoom 12 and screen point (100,200) it is drawn at (68,138).
					canvas.drawBitmap(pinBitmap,
							screenPts.x - 20 - myMap.getZoomLevel(),
							screenPts.y - 50 - myMap.getZoomLevel(), null);
					// The icon is drawn 3 px right of and below the pin, at (71,141) in the same
					// example, so it sits inside the pin.
					canvas.drawBitmap(icon,
							screenPts.x - 17 - myMap.getZoomLevel(),
							screenPts.y - 47 - myMap.getZoomLevel(), null);
				}
			} catch (NullPointerException ne) {
				if(!hasShowedNoConnectionToast){
				Toast.makeText(Activity_GoogleMaps_test.this,
						"No connection to the internet",
						Toast.LENGTH_LONG).show();
				hasShowedNoConnectionToast=true;
				}
			}

			return true;
		}
	}

	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// Microdegrees, as in getGeoFromAdress; a NullPointerException from a missing
			// controller below is only logged.
			int lat = (int) (location.getLatitude() * 1E6);
			int lng = (int) (location.getLongitude() * 1E6);
			GeoPoint point = new GeoPoint(lat, lng);
			try{
			mapController.animateTo(point);
			}catch(NullPointerException e){e.printStackTrace();}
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

	private GeoPoint createGeoPointFromString(String geoString) {
		// Expects "lat,lng"; a missing part or bad number throws, and the catch returns null.
		String[] geoSplit = geoString.split(",");
		double lat;
		double lng;
		GeoPoint gp = null;
		try {
			lat = Double.valueOf(geoSplit[0]);
			lng = Double.valueOf(geoSplit[1]);
			gp = new GeoPoint(removePointFrom(lat),
					removePointFrom(lng));
		} catch (Exception e) {
			Log.e("MAPS", "FAILED to create GeoPoint from stringvalue");
			e.printStackTrace();
		}
		return gp;
	}

	// Appends a zero to short values, then strips the decimal point
	public int removePointFrom(double value) {
		boolean addzero = false;
		if (String.valueOf(value).length() < 9) {
			addzero = true;
		} else if (String.valueOf(value).length() == 9) {

		} else {

		}
		String doubleString = String.valueOf(value);
		if (addzero) {
			doubleString = new StringBuffer(doubleString).insert(
					doubleString.length(), "0").toString();

		}

		String formattedString = doubleString.replace(".", "");
		return (Integer.valueOf(formattedString));

	}
	
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      EzLog.d("gmaps", "PRESSED BACKBUTTON!!!!");
	      // finish is followed at once by the back transition so the exit uses the fade-back
	      // animations; the key is still passed to super.
	      finish();
	      overridePendingTransition(R.anim.activity_menu_fade_back_in,R.anim.activity_fade_back_out);
	    }
	    return super.onKeyDown(keyCode, event);
	  } 
	  
	 private void pressedButtonToggle(){
		 
			btnMyLoc.startAnimation(fadeIn);

		 // animateTo comes before the label and flag change, so if it throws, the toggle state
		 // stays as it was.
		 if (textMyLocation) {
				try {
					mapController.animateTo(myLocOverlay.getMyLocation());
					btnMyLoc.setText("Event Location");
					textMyLocation = false;
				} catch (NullPointerException e) {
					Toast.makeText(this, "Failed to get your location.",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else {
				// A null result here means geocoding failed, so the map does not move and the
				// label stays the same.
				GeoPoint adress = getGeoFromAdress(eventAdressStr);
				if (adress != null) {

					// Geocodes again rather than reusing adress; the button text then names the
					// next target.
					mapController.animateTo(getGeoFromAdress(eventAdressStr));
					textMyLocation = true;
					btnMyLoc.setText("My Location");
				} else {
					Toast.makeText(this, "Failed to get location of event.",
							Toast.LENGTH_LONG).show();
				}
			}		 
		 
	 }
	  

}
