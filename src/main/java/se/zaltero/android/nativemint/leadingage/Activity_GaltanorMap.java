/*
 * Shows an indoor floor map for one building. It draws the user's live position, uncertainty
 * circle and heading from an indoor location service onto a custom image view, and it registers
 * rectangular geofences for the current floor that pop up dialogs on entry. onCreate must load the
 * building description from a bundled JSON asset before it draws any floor bitmap or starts the
 * service; if that load fails, the rest of the setup is skipped. Panning and pinching act on a
 * shared static Map and scale factor. The first pan with no Map starts a background task that
 * downloads map data once and builds the Map from a stored floorplan. Pins and geofences read from
 * the local database open person, agenda or information screens through the pin and map callbacks.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzDebug;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.galtanor.slutilities.buildinginfo.BuildingInfo;
import com.galtanor.slutilities.buildinginfo.FloorInfo;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Geofence;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.dialogs.Dialog_PinContent;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_MapCallback;
import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.map.FloorLoader;
import se.zaltero.android.nativemint.map.Floorplan;
import se.zaltero.android.nativemint.map.IconManager;
import se.zaltero.android.nativemint.map.LatLong2XY;
import se.zaltero.android.nativemint.map.Map;
import se.zaltero.android.nativemint.map.MySurfaceView;
import se.zaltero.android.nativemint.galtanor.CustomImageView;

/**
 * The static fields below (map, scaleFactor, screenIsTouched, the screen sizes and bitmaps) are
 * class-wide, so every instance of this activity and any other class reading them share one set of
 * values.
 */
public class Activity_GaltanorMap extends BaseMenuActivity implements SLConsumer, Interface_MapCallback,
		Interface_PinCallback, InterestingEvent {

	private static final String TAG = "MintMapActivity";
	private AssetManager assetManager;
	private BuildingInfo buildingInfo; // building info class
	private SLCoordinate3D lastLocation; // latest location
	/**
	 * The floor the location service last reported. It is set from the building's default floor in
	 * onCreate and must be non-null before the first location arrives, because didUpdateLocation
	 * calls equals on it.
	 */
	private FloorNr currentFloorNrOfUser = null; // floor where the user is
	/**
	 * The floor whose bitmap is in myView. When it equals the user's floor, the position marker is
	 * drawn.
	 */
	private FloorNr currentFloorNrPlotted = null; // current floor represented in bitmap
	private String moduleColor;
	SharedPreferences settings;
	SharedPreferences.Editor settings_editor;
	private int userID;
	private String userImage;
	private int projID;
	Dialog dialog;
	Dialog_PinContent dialogPin;
	/**
	 * This is 40dp converted to pixels in onCreate. For example, at a display density of 2.0 it
	 * becomes 80.
	 */
	public static int headeHeight;
	public static int screenWidth;
	public static int screenHeight;

	int theme;

	public static Bitmap iconBitmap, pinBitmap;
	public static ScaleGestureDetector mScaleDetector;
	/**
	 * The pinch zoom level. ScaleListener multiplies it by each gesture step and clamps it to
	 * scaleMin..scaleMax (0.1 to 4). Interface_MappCallback resets it to 1, and ACTION_DOWN passes
	 * it to the icon hit test.
	 */
	public static float scaleFactor = 1.f;
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * This is true from ACTION_DOWN until ACTION_UP. ACTION_CANCEL does not clear it.
	 */
	public static boolean screenIsTouched = false;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * The id of the finger that drives panning. It stays INVALID_POINTER_ID while no finger is
	 * down, and it is handed over to the remaining finger when this one lifts.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;
	static boolean infoIsShowed = false;
	public static float scaleMin = 0.1f;
	public static float scaleMax = 4.f;
	/**
	 * Held so that a touch starts a new loading task only when none exists yet or the previous one
	 * has finished.
	 */
	private MyAsyncTask loadAsync;
	/**
	 * Stays null until MyAsyncTask.onPostExecute builds it. Until then, every pan ends in the
	 * NullPointerException handler in onTouchEvent, which starts the loading task.
	 */
	public static Map map;
	private static Bitmap mapBitmap;
	Floorplan currentFloorplan;
	FloorLoader floorLoader;
	MySurfaceView mySurfaceView;
	LinearLayout mintButton;
	ImageView buttonIcon;
	LinearLayout buttonIconBG;

	/**
	 * Read by MyAsyncTask.onPostExecute. A non-null value opens that pin's floor and places only
	 * that pin; null opens the default floor with all its pins.
	 */
	String pinID;
	private TextView floorText;
	/**
	 * Used by placeIcon to turn a pin's pixel x/y into the latitude and longitude that IconManager
	 * expects.
	 */
	LatLong2XY latLng2XY;
	String pinType = "0";

	/*
	 * Location and Sensor Service related
	 */
	private SLServiceManager serviceManager;

	/**
	 * Callbacks from the location service. The receiver is registered in onCreate just before the
	 * service starts, and it is unregistered in onDestroy. All position and heading values are
	 * written into myView, and the view is then invalidated.
	 */
	private SLBroadcastReceiver receiver = new SLBroadcastReceiver() {

		/**
		 * Gets triggered when there is a new location. Changes location representation in bitmap.
		 */
		@Override
		public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {

			// Kept so heading updates can look up the floor of the latest fix; until the first fix
			// arrives, headings are ignored.
			lastLocation = location;
			// convert lon / lat to pixel value
			SLPixelPoint2D ppp = buildingInfo.SLCoordinate3DToSLPixelPoint2D(location);

			// The pixel point is in the floor bitmap's coordinate system, which is the space
			// myView draws in.
			myView.pos = ppp;

			// check whether the user has changed floor
			if (!currentFloorNrOfUser.equals(location.getFloorNr())) {
				// The user's floor is updated before the bitmap swap. changeFloorImageToFloorNr
				// then compares the new plotted floor with this value, so displayPosition comes
				// out true after a floor change.
				currentFloorNrOfUser = location.getFloorNr();
				changeFloorImageToFloorNr(location.getFloorNr());
			}

			// get the FloorInfo object
			FloorInfo crtFloorInfo = buildingInfo.getFloorInfo(location.getFloorNr());


			// convert uncertainty radius from meters to pixels.
			myView.uncertaintyRadius = crtFloorInfo.metersToPixels(uncertaintyRadius);

			// Redraws with the new position and the uncertainty radius that metersToPixels
			// converted using this floor's scale.
			myView.invalidate();

		}

		@Override
		public void didUpdateHeading(double heading, SLHeadingStatus status) {

			if (lastLocation != null) {
				// get the FloorInfo object
				FloorInfo crtFloorInfo = buildingInfo.getFloorInfo(lastLocation.getFloorNr());

				// The compass heading is converted into the rotation frame of the current floor's
				// bitmap before the view draws the arrow.
				myView.heading = crtFloorInfo.magneticHeadingToBitmapHeading(heading);
				myView.headingStatus = status;
				myView.invalidate();
			}
		}

		@Override
		public void errorWifiNotEnabled() {
			// Each of these errors ends in a non-cancelable dialog whose OK button finishes the
			// activity.
			killActivityAndTellDueToError("Please enable WiFi");
		}

		@Override
		public void errorBleNotEnabled() {
			killActivityAndTellDueToError("Please enable Bluetooth");
		}

		@Override
		public void errorWhileLoadingManager(String errorMsg) {
			System.out.println("errorMsg: " + errorMsg);
			killActivityAndTellDueToError("Error while loading manager, check internet connection!");
		}

		@Override
		public void didFinishLoadingManager() {

		}

		@Override
		public void didUpdateMotionType(SLMotionType motionType) {

		}

		@Override
		public void didEnterGeometry(SLGeometry slg) {
			// The geometry id is the string that setGeofencesForFloor built from the geofence's
			// Events value. It is passed to Dialog_Zone so the dialog can show that zone.
			Toast.makeText(Activity_GaltanorMap.this, "You just entered a geofence area", Toast.LENGTH_SHORT).show();
			try {
				// Default window layout parameters are applied to the zone dialog before it is
				// shown.
				WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
				SLGeometryId slgeometryid = slg.getGeometryId();
				String slgid = slgeometryid.toString();
				Dialog_Zone dialog_zone = new Dialog_Zone(Activity_GaltanorMap.this, slgid);
				dialog_zone.getWindow().setAttributes(lParams);
				dialog_zone.show();

			} catch (NullPointerException e) {
				// Any failure while building or showing the zone dialog is handled the same way in
				// both catch blocks: the stack trace is printed and a toast is shown.
				e.printStackTrace();
				Toast.makeText(Activity_GaltanorMap.this, "Unable to show geofence information",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Activity_GaltanorMap.this, "Unable to show geofence information",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void didLeaveGeometry(SLGeometry geometry) {
			Toast.makeText(Activity_GaltanorMap.this, "You just left a geofence area", Toast.LENGTH_SHORT).show();
		}
	};
	private CustomImageView myView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any touch can arrive, because onTouchEvent feeds every event to this
		// detector without a null check.
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		setContentView(R.layout.mintsenionlabmap);

		assetManager = getAssets();
		// Used by MyAsyncTask and Interface_MappCallback to fetch floorplans by id or the default
		// floor.
		floorLoader = new FloorLoader(this);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must run before changeFloorImageToFloorNr, which writes the floor bitmap and
		// displayPosition into myView.
		setupView();

		// BuildingInfo.json is located in the assets folder.
		// This is the json file that describes the building geometry and so on.

		try {
			// The building description (floors, bitmap file names and coordinate mapping) is
			// parsed from this bundled asset.
			InputStream buildingInfoStream = assetManager.open("ZalteRoKontor20131016_bi.json");

			// Initializing the BuildingInfo object with the local bi.json file
			buildingInfo = new BuildingInfo(buildingInfoStream);

		} catch (SLJsonProcessingException e) {
			// This error occurs if the format of the bi.json was not correct
			e.printStackTrace();
			// On any of the three failures buildingInfo stays null, the early return below skips
			// the service setup, and serviceManager stays null. onResume and onPause check for
			// that, and onDestroy's catch absorbs it.
			killActivityAndTellDueToError("BuildingInfoFile could not be parsed!");
		} catch (IOException e) {
			// This error occurs if the building information file does not exist
			e.printStackTrace();
			killActivityAndTellDueToError("BuildingInfoFile could not be found!");
		} catch (SLIncompatibleVersionException e) {
			// This error occurs if the version of the bi.json is not compatible with the api
			e.printStackTrace();
			killActivityAndTellDueToError("BuildingInfoFile could not be found!");
		}
		// The error dialog from the catch blocks stays on screen, but nothing after this point
		// runs: no service, geofences, top bar or theme.
		if (buildingInfo == null) {
			return;
		}

		// The default floor becomes both the starting user floor and the first bitmap shown, so
		// displayPosition starts out true.
		currentFloorNrOfUser = buildingInfo.getDefaultFloorNr();
		changeFloorImageToFloorNr(currentFloorNrOfUser);

		String mapId = "YOUR_GALTANOR_MAP_ID";
		String custId = "YOUR_GALTANOR_CUSTOMER_ID";
		// Instantiate the serviceManager and register the local receiver
		serviceManager = SLServiceManager.getInstance(this);
		// The receiver is registered before start, so it is in place when the service begins
		// reporting.
		serviceManager.registerReceiver(receiver);
		serviceManager.start(mapId, custId);
		// The floor number's string form is used as the floor id for the geofence query.
		setGeofencesForFloor(currentFloorNrOfUser.toString());

		new EzDebug();
		EzDebug.logHeap(Activity_GaltanorMap.class);
		// Decodes the base64 image strings stored in floorplans into bitmaps for Map.
		base64Factory = new EzGraphicsFactory();

		// The colour is looked up in three steps: the "moduleColor" intent extra, then the
		// CustomMenuColor of module "7" in the database, then the "ThemeColor" preference. The
		// second null check also covers a database row whose column is null.
		moduleColor = getIntent().getStringExtra("moduleColor");
		if (moduleColor == null) {
			DBWriter db = new DBWriter(this);

			Cursor c = db.getModulesWithID("7");
			if (c.moveToFirst()) {
				moduleColor = c.getString(c.getColumnIndex("CustomMenuColor"));
			} else {
				moduleColor = new EzSPHolder(this).getString("ThemeColor");
			}

			c.close();
			db.close();
		}

		if (moduleColor == null) {
			moduleColor = new EzSPHolder(this).getString("ThemeColor");
		}
		// A theme value of 2 selects the dark styling in the switch at the end of onCreate; any
		// other value keeps the defaults.
		theme = new EzSPHolder(Activity_GaltanorMap.this).getInt("theme");

		// With the "menu" extra, the left button opens the sliding menu and the right button the
		// profile menu. Without it, the left button is a back button that finishes the activity.
		if (getIntent().getBooleanExtra("menu", false)) {

			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.MENU, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 2, 0);
		} else {

			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);
		}
		setupSponsorContainer("7");

		mintButton = (LinearLayout) findViewById(R.id.mintbutton);
		buttonIcon = (ImageView) findViewById(R.id.mintbuttonimage);
		buttonIconBG = (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
		// Color.parseColor needs a colour string such as "#FF8800" here.
		buttonIconBG.setBackgroundColor(Color.parseColor(moduleColor));
		buttonIcon.setImageResource(R.drawable.btn_circle_icon_plus);
		buttonIcon.setBackgroundResource(R.drawable.btn_circle_icon_plus);
		mintButton.setVisibility(View.VISIBLE);
		// The round button is made visible, but its click handler returns without doing anything.
		mintButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				return;

			}

		});

		Intent incIntent = this.getIntent();
		// The ids fall back to -1 when the intent carries no such extra.
		userID = incIntent.getIntExtra("userID", -1);
		userImage = incIntent.getStringExtra("userImage");
		projID = incIntent.getIntExtra("projID", -1);

		Log.d("INDOOR MAPS", "UserIMAGE = " + userImage);
		Log.d("INDOOR MAPS", "FROM THE INTENT: UID = " + userID + " .. PID = " + projID);

		settings = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		settings_editor = settings.edit();

		// Converts 40 density-independent pixels into physical pixels for the current screen.
		headeHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics()));

		// In the dark theme, each header view is looked up and styled inside its own try, so a
		// view missing from the layout (a null lookup) is skipped without affecting the others.
		switch (theme) {
		case 2:

			buttonIcon.setImageResource(R.drawable.ic_search_dark);
			RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
			try {
				header.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
			} catch (NullPointerException e) {

			}
			ImageView icon = (ImageView) findViewById(R.id.homeicon);
			try {
				icon.setBackgroundResource(R.drawable.icon_home_map_dark);
			} catch (NullPointerException e) {

			}
			TextView headerText = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
			try {
				headerText.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
			} catch (NullPointerException e) {

			}

			mintButton.setBackgroundResource(R.drawable.btn_circle_bg_dark);
			break;
		default:
			break;

		}

	}


	@Override
	protected View.OnClickListener getMenuButtonListener(final String buttonName) {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "left" opens the sliding menu or finishes, depending on the "menu" extra.
				// "right" rebuilds the secondary menu before showing it. Any other name does
				// nothing.
				String button = buttonName;
				if (button.equals("left")) {
					if (getIntent().getBooleanExtra("menu", false)) {
						getSlidingMenu().showMenu(true);
					} else {
						finish();
					}
				} else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
			}
		};
		return listener;
	}

	// Checks for a session cookie and saves status to sharedprefs
	private void saveCookie() {

		// Reads the WebView cookie jar that the embedded web pages share.
		CookieManager mgr = CookieManager.getInstance();
		Log.i("Cookie", (mgr.getCookie("http://mapapp.example/") != null) + "test");
		String cookie_string = mgr.getCookie("http://mapapp.example/");
		if (cookie_string == null) {
			Log.d("WEBVIEWCLIENT", "COOKIESTRING WAS NULL!");
			cookie_string = "";
		} else {
			Log.d("WEBVIEWCLIENT", "COOKIESTRING WAS NOT NULL!");
		}

		String userIDcheck = "UserID=";
		int userIdIndex = cookie_string.indexOf(userIDcheck);
		if (userIdIndex > 0) {
			// The 7 skipped characters are the length of "UserID=". The next 7 characters are then
			// cut at the last '&'. For example, "a=1; UserID=123&x=9" gives the raw text
			// "123&x=9", and cutting at index 3 gives 123. A cookie that starts with "UserID=" at
			// index 0 is not parsed, because the test requires an index greater than 0.
			String userIDraw = cookie_string.substring(userIdIndex + 7, userIdIndex + 7 + 7);

			userID = Integer.valueOf(userIDraw.substring(0, userIDraw.lastIndexOf("&")));
			Log.d("USERID CHECK", "USER ID RAW = " + userIDraw);
			Log.d("USERID CHECK", "USER ID = " + userID);
		}
		// Only a non-trivial cookie (longer than 1 character) is stored; commit writes it
		// synchronously.
		if (cookie_string.length() > 1) {

			settings_editor.putBoolean("got_session_cookie", true);
			settings_editor.putString("cookie", cookie_string);
			settings_editor.commit();
		}
	}

	// Generic dialog for presenting messages to the end user
	private void showLoginDialog() {
		// Builds a title-less dialog in the dialog field, with a close button that dismisses it.
		// Showing it is left to whoever uses the dialog field.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);

		Button dialogClose = (Button) dialog.findViewById(R.id.mapdialog_btn_close);
		dialogClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Handles pan and pinch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(ev);


		int pointerIndex;
		float x;
		float y;

		// The action is masked so that multi-touch actions, which carry a pointer index in their
		// upper bits, match the plain cases below.
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			screenIsTouched = true;
			x = ev.getX();
			y = ev.getY();

			mLastTouchX = x;
			mLastTouchY = y;
			mActivePointerId = ev.getPointerId(0);

			// Tests the touch point against the pin hit boxes at the current zoom.
			IconManager.INSTANCE.checkHitBoxes(x, y, scaleFactor);

			// falls through to the move handling
		}

		case MotionEvent.ACTION_MOVE: {
			// On ACTION_DOWN this runs right after the down handling. mLastTouch equals the
			// current point, so dx and dy are 0 and the pan is a no-op, except that a null map
			// triggers loading on the very first touch.
			pointerIndex = ev.findPointerIndex(mActivePointerId);
			x = ev.getX(pointerIndex);
			y = ev.getY(pointerIndex);

			// Only move if the ScaleGestureDetector isn't processing a gesture.
			if (!mScaleDetector.isInProgress()) {
				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				try {
					// Passing the delta since the last event keeps the pan proportional to finger
					// movement. A missing map throws a NullPointerException, which is used as the
					// signal to load it.
					map.moveBy(dx, dy);
				} catch (NullPointerException e) {
					if (loadAsync == null || loadAsync.getStatus() == AsyncTask.Status.FINISHED) {
						loadAsync = new MyAsyncTask();
						loadAsync.execute();
					}
				}

			}

			// These are updated even while a pinch is in progress, so panning resumes from the
			// current finger position without a jump.
			mLastTouchX = x;
			mLastTouchY = y;

			break;
		}

		case MotionEvent.ACTION_UP: {
			// Clearing the pointer id means no finger drives panning until the next ACTION_DOWN.
			mActivePointerId = INVALID_POINTER_ID;
			screenIsTouched = false;
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			// Extracts the index of the finger that lifted. For example, action 0x0106 is
			// ACTION_POINTER_UP for index 1: masking with 0xff00 gives 0x0100, and shifting right
			// by 8 gives 1.
			final int pointerIndex2 = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = ev.getPointerId(pointerIndex2);
			if (pointerId == mActivePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
				// The last-touch point is moved to the remaining finger, so the next move delta is
				// measured from that finger and the map does not jump.
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
				mActivePointerId = ev.getPointerId(newPointerIndex);
			}
			break;
		}
		}

		// The event is always reported as consumed.
		return true;
	}


	@Override
	public void questionAnswerRestartDownloadSplash(boolean buttonPressedYes) {

	}

	public static void toggleInfo(String pinID) {

	}

	/**
	 * Loads the map in three phases. onPreExecute shows a progress dialog. doInBackground
	 * downloads map data, at most once per "LoadedMap" preference flag. onPostExecute, back on the
	 * UI thread, picks a floorplan, builds or updates the static Map and places pins.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The loading dialog is built when the task is constructed, which happens on the UI thread
		 * inside onTouchEvent.
		 */
		Dialog_Loader dialog = new Dialog_Loader(Activity_GaltanorMap.this, getResources().getString(
				R.string.com_itmmobile_mint_map_loading_map_progress));

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if (pinID != null) {
				EzLog.d(TAG, "PINID = " + pinID);

				DBWriter db = new DBWriter(Activity_GaltanorMap.this);

				Cursor c = db.loadPinsByID(pinID);
				// These defaults stay in place when no pin row matches: id -1 and position 0,0,
				// plus a null floor id that makes the floor lookup below fail into the catch
				// block.
				int id = -1;
				int x = 0;
				int y = 0;
				String pinType = "0";
				String floorIDfromPin = null;
				boolean onlyOneItem = false;
				if (c.moveToFirst()) {
					// The columns are stored as text and parsed with Integer.valueOf. A
					// non-numeric value throws NumberFormatException, which is not caught here.
					id = Integer.valueOf(c.getString(c.getColumnIndex("PinID")));
					x = Integer.valueOf(c.getString(c.getColumnIndex("Xaxel")));
					y = Integer.valueOf(c.getString(c.getColumnIndex("Yaxel")));
					floorIDfromPin = c.getString(c.getColumnIndex("FloorPlanID"));
					pinType = c.getString(c.getColumnIndex("PinTypeID"));
					try {
						// PinTypeID holds a JSON array of the pin's contents. An array of exactly
						// one entry sets onlyOneItem, which lets loadPinDialog open that entry
						// directly. If parsing fails, the flag stays false.
						JSONArray checkArray = new JSONArray(c.getString(c.getColumnIndex("PinTypeID")));
						if (checkArray.length() == 1) {
							onlyOneItem = true;

						}
					} catch (JSONException e) {
						EzLog.d(TAG, "Failed to check how many items the pin contains");
						e.printStackTrace();
					}
				}

				c.close();
				db.close();
				try {
					// The Map is built once with its start offset of 300,500 and reused
					// afterwards, with only its bitmap swapped.
					currentFloorplan = floorLoader.getFloor(floorIDfromPin);
					if (map == null) {
						map = new Map(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()),
								300, 500);
					} else {
						map.setBitmap(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()));
					}
					map.moveBy(1, 1);
				} catch (NullPointerException e) {
					// Any null along the floor lookup (for example, no floorplan for that id)
					// shows a toast, opens the home screen with its menu open and finishes this
					// activity.
					e.printStackTrace();
					Toast.makeText(Activity_GaltanorMap.this,
							getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail),
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Activity_GaltanorMap.this, Activity_Home.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.putExtra("menuOpen", true);
					startActivity(i);
					finish();
				}

				// The pin colour comes from the shared preference holder and is applied to the one
				// pin being placed.
				String argb = spHolder.getString("PinColor");
				placeIcon(id, pinType, "", x, y, onlyOneItem, argb);
			} else {
				try {
					EzLog.d(TAG, "PINID was null, load default map");
					// With no pin selected, the default floor is shown. Unlike the pin branch, the
					// Map is always created anew here, and every pin on that floor is then placed.
					currentFloorplan = floorLoader.getDefaultFloor();
					new EzDebug();
					EzDebug.logHeap(Activity_Map.class);

					map = new Map(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()), 300,
							500);
					map.moveBy(1, 1);
					setPinsForFloor(currentFloorplan.getID());
				} catch (NullPointerException e) {
					e.printStackTrace();
					Toast.makeText(Activity_GaltanorMap.this,
							getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail),
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Activity_GaltanorMap.this, Activity_Home.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.putExtra("menuOpen", true);
					startActivity(i);
					finish();
				}

			}

		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The flag is written only after getMapComplete returns. Later tasks, including those
			// in future launches, then skip the download and use the stored data.
			if (!new EzSPHolder(Activity_GaltanorMap.this).getBoolean("LoadedMap")) {
				EzLog.d(TAG, "GETTING FAKE DATA");
				RESTManager restMgr = new RESTManager(Activity_GaltanorMap.this);
				restMgr.getMapComplete();
				new EzSPHolder(Activity_GaltanorMap.this).putBoolean("LoadedMap", true);
			} else {
				EzLog.d(TAG, "ALREADY LOADED MAP!!");
			}

			return null;
		}

	}

	/**
	 * Static access to the zoom level, so code without a reference to this activity can read it.
	 */
	public static float getScale() {
		return scaleFactor;
	}

	// Listener for various events such as scaling
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each gesture step multiplies the zoom, which is then clamped. For example, 3.5 × 1.2
			// = 4.2 is clamped to 4.0, and 0.12 × 0.5 = 0.06 is raised to 0.1.
			scaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleFactor = Math.max(scaleMin, Math.min(scaleFactor, scaleMax));

			return true;
		}
	}

	/**
	 * Set in onCreate and used both by MyAsyncTask and by floor changes to turn base64 floor
	 * images into bitmaps.
	 */
	EzGraphicsFactory base64Factory;


	@Override
	public void Interface_MappCallback(String buildingID, String floorID, int contentType) {
		EzLog.d(TAG, "buildingID, FloorID, contentType = " + buildingID + " " + floorID + " " + contentType);

		// The bitmap is replaced only when the requested floor differs from the one shown. The
		// offset is then reset to the same 300,500 the Map constructor uses.
		if (!currentFloorplan.getID().equals(floorID)) {
			currentFloorplan = floorLoader.getFloor(floorID);
			map.setNewMapBitmap(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()));
			map.setXpos(300);
			map.setYpos(500);
		}

			// Pins are reloaded even when the floor is unchanged, because setPinsForFloor clears
			// IconManager first.
			setPinsForFloor(floorID);
		
		// Every floor callback resets the zoom to 1, so the new floor opens at normal size.
		scaleFactor = 1f;

	}


	@Override
	public void interestingEvent() {

	}

	private void setPinsForFloor(String floorID) {
		DBWriter db = new DBWriter(this);
		Cursor c = db.loadPinsByTypeFor(floorID);

		EzLog.d(TAG, "PIN CURSOR SIZE = " + c.getCount());
		// Clears the icons of the previous floor before this floor's pins are added.
		IconManager.INSTANCE.reset();
		if (c.moveToFirst()) {
			do {
				// Each row is parsed and placed the same way as the single pin in MyAsyncTask,
				// including the one-entry test on the PinTypeID array.
				int id = Integer.valueOf(c.getString(c.getColumnIndex("PinID")));
				int x = Integer.valueOf(c.getString(c.getColumnIndex("Xaxel")));
				int y = Integer.valueOf(c.getString(c.getColumnIndex("Yaxel")));
				String pinType = c.getString(c.getColumnIndex("PinTypeID"));
				boolean onlyOneItem = false;
				try {
					JSONArray checkArray = new JSONArray(c.getString(c.getColumnIndex("PinTypeID")));
					if (checkArray.length() == 1) {
						onlyOneItem = true;

					}
				} catch (JSONException e) {
					EzLog.d(TAG, "Failed to check how many items the pin contains");
					e.printStackTrace();
				}

				String argb = spHolder.getString("PinColor");

				placeIcon(id, pinType, "", x, y, onlyOneItem, argb);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
	}

	/**
	 * Places or updates the icon of a pin on the map.
	 * 
	 * @param id
	 *            pin ID
	 * @param pinType
	 *            pin type JSON
	 * @param imageURL
	 *            not used
	 * @param x
	 *            position x
	 * @param y
	 *            position y
	 */
	private void placeIcon(int id, String pinType, String imageURL, int x, int y, boolean onlyOneItem, String argb) {
		EzLog.d(TAG, "PlaceICON!!");
		// The y value goes to latitude and the x value to longitude, and lat is passed before lng
		// to IconManager.
		double lat = latLng2XY.convertLat2y(y);
		double lng = latLng2XY.convertLng2x(x);

		IconManager.INSTANCE.updateIconOrCreate(id, pinType, null, lat, lng, this, onlyOneItem, argb);
	}

	/**
	 * Shows an error message in a dialog.
	 * 
	 * @param message
	 */
	private void killActivityAndTellDueToError(final String message) {
		// Can be called from inside onCreate, for example when the building file fails to load.
		// The activity keeps running until OK is pressed.
		System.out.println(message);

		// This shows the message in a non-cancelable dialog. Its OK button logs the click and
		// closes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);

		builder.setMessage(message).setCancelable(false).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				System.out.println("finish message sent");
				finish();
			}
		});
		AlertDialog error = builder.create();

		error.show();
	}

	private void setupView() {

		// The map view is a CustomImageView. The location receiver writes pos, uncertaintyRadius,
		// heading and displayPosition into it.
		myView = (CustomImageView) findViewById(R.id.map);
		if (myView == null) {
			System.out.println("No myView found");
		}

		myView.invalidate();
		// Gives the view a reference to this activity as its delegate.
		myView.delegate = this;
		// The matrix scale type makes the view draw through its image matrix instead of fitting
		// the bitmap to its bounds.
		myView.setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Program logic for swapping bitmap to specific floor.
	 * 
	 * @param floorNr
	 */
	public void changeFloorImageToFloorNr(final FloorNr floorNr) {

		// Set first, because displayPosition at the end of this method compares it with the user's
		// floor.
		currentFloorNrPlotted = floorNr;

		FloorInfo crtFloorInfo = buildingInfo.getFloorInfo(floorNr);

		try {
			// Each floor names its own bitmap file in the building description, and that file is
			// read from the assets. If it is missing, the IOException is logged and the previous
			// image stays in place.
			InputStream imageStream = assetManager.open(crtFloorInfo.getBitmapFilename());
			Bitmap currentImage = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			myView.setImageBitmap(currentImage);
		} catch (IOException e) {
			System.out.println("Image could not be found: " + crtFloorInfo.getBitmapFilename());
			e.printStackTrace();
		}

		// The position marker is drawn only when the floor being shown is the floor the user is
		// on. Browsing another floor hides it.
		myView.displayPosition = currentFloorNrPlotted.equals(currentFloorNrOfUser);
	}

	/**
	 * Called when bound to the location service; logs the number of stored iBeacons.
	 */
	@Override
	public void didBindToService() {
		// Opens the database only to count stored iBeacon rows for the log.
		DBWriter db = new DBWriter(this);
		Cursor c = db.loadIbeacons();
		EzLog.d(TAG, "IBEACON CURSOR SIZE = " + c.getCount());
		if (c.getCount() > 0) {
		}
		c.close();
		db.close();
	}

	/**
	 * Adds a rectangular geofence to the service for every geofence stored for the floor.
	 * 
	 * @param floorID
	 */
	private void setGeofencesForFloor(String floorID) {
		DBWriter db = new DBWriter(this);
		Cursor c = db.loadGeofencesByTypeFor(floorID);

		EzLog.d(TAG, "GEOFENCE CURSOR SIZE = " + c.getCount());
		int geofencecounter = 0;
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					int slgeometryid = 0;
					// Each row is one rectangle in floor-bitmap pixels, given as a corner plus
					// width and height, all stored as text.
					int id = Integer.valueOf(c.getString(c.getColumnIndex("GeofenceID")));
					int x = Integer.valueOf(c.getString(c.getColumnIndex("Xaxel")));
					int y = Integer.valueOf(c.getString(c.getColumnIndex("Yaxel")));
					int width = Integer.valueOf(c.getString(c.getColumnIndex("Width")));
					int height = Integer.valueOf(c.getString(c.getColumnIndex("Height")));
					// The corners are derived from the row. For example, x=10, y=20, width=30,
					// height=40 gives right=40 and bottom=60, so the three points below are
					// (10,20), (40,20) and (10,60).
					int right = x + width;
					int bottom = y + height;
					try {
						// When Events is a one-entry array, that entry becomes the geometry id,
						// later shown by Dialog_Zone on entry. Otherwise the id stays 0, so all
						// such geofences share the id "0".
						JSONArray checkArray = new JSONArray(c.getString(c.getColumnIndex("Events")));
						if (checkArray.length() == 1) {
							slgeometryid = (Integer) checkArray.get(0);

						}
					} catch (JSONException e) {
						EzLog.d(TAG, "Failed to check how many items the geofence contains");
						e.printStackTrace();
					}

					FloorNr fn;
					if (currentFloorNrOfUser.equals(null)) {
						fn = new FloorNr(1);
					} else {
						fn = currentFloorNrOfUser;
					}

					// The rectangle is defined by a base corner and the ends of its two edges.
					// Each is converted from pixels to building coordinates on floor fn.
					SLPixelPoint2D p1 = new SLPixelPoint2D(x, y);
					SLPixelPoint2D p2 = new SLPixelPoint2D(right, y);
					SLPixelPoint2D p2b = new SLPixelPoint2D(x, bottom);

					SLCoordinate3D base = buildingInfo.SLPixelPoint2DToSLCoordinate3D(p1, fn);
					SLCoordinate3D edge1 = buildingInfo.SLPixelPoint2DToSLCoordinate3D(p2, fn);
					SLCoordinate3D edge2 = buildingInfo.SLPixelPoint2DToSLCoordinate3D(p2b, fn);
					SLGeometryId rectId = new SLGeometryId(String.valueOf(slgeometryid));
					SLRectangle rect = new SLRectangle(rectId, base, edge1, edge2);

					try {
						// A rejected geometry is logged, and the loop goes on with the next row.
						serviceManager.addGeometry(rect);
					} catch (SLIndoorLocationException e) {
						e.printStackTrace();
					}

					geofencecounter++;

				} while (c.moveToNext());
			}
		}

		c.close();
		db.close();
	}

	/**
	 * Loads dialog of pincontent.
	 */
	@Override
	public void loadPinDialog(int pinID, boolean onlyOneItem) {

		if (onlyOneItem) {
			// The single-entry path reads OtherID and PinTypeID from the first object in the pin's
			// array. A missing key leaves that value at -1.
			int otherID = -1;
			int pinType = -1;
			DBWriter db = new DBWriter(this);
			Cursor c = db.loadPinsByID(String.valueOf(pinID));

			if (c.moveToFirst()) {
				try {
					JSONArray checkArray;
					JSONObject ref;
					checkArray = new JSONArray(c.getString(c.getColumnIndex("PinTypeID")));
					ref = checkArray.getJSONObject(0);
					try {
						otherID = ref.getInt("OtherID");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						pinType = ref.getInt("PinTypeID");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			c.close();
			// An OtherID of -1 means the row, the array or the key was missing, so the user is
			// told the item no longer exists.
			if (otherID == -1) {
				Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
			} else {
				// Type 1 opens the person details screen with the person's first name as its
				// header. Type 2 opens the agenda dialog. Any other type does nothing.
				switch (pinType) {
				case 1: // Person
					try {

						String header = "";
						// Uses the database connection that is still open; it is closed only after
						// the switch.
						Cursor c2 = db.getPersonByID(String.valueOf(otherID));
						if (c2.moveToFirst()) {
							header = c2.getString(c2.getColumnIndex("FirstName"));
						}
						c2.close();
						Intent mapIntent = new Intent(Activity_GaltanorMap.this, Activity_Person_Details.class);
						mapIntent.putExtra("header", header);
						mapIntent.putExtra("personID", String.valueOf(otherID));
						mapIntent.putExtra("comesFromMap", true);
						startActivity(mapIntent);
						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}
				case 2: // Agenda
					try {
						Dialog_Agenda dAgenda = new Dialog_Agenda(Activity_GaltanorMap.this, String.valueOf(otherID),
								moduleColor, this);
						dAgenda.show();
						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
			db.close();
		} else {
			try {
				// Pins with more than one entry open the pin content dialog for the whole pin,
				// coloured with the module colour.
				dialogPin = new Dialog_PinContent(this, pinID, moduleColor);
				if (dialogPin.isShowing()) {
					dialogPin.dismiss();
				} else {
					if (Integer.valueOf(pinID) > 0) {
						dialogPin.show();
					} else {
						dialogPin.show();
					}
				}
				Log.d("CP", "THE PRESSED ID = " + pinID);

			} catch (NullPointerException e) {
				EzLog.e(TAG, "FAILED TO LOAD DIALOG.");
			}
		}

	}

	public void loadGeofenceDialog(int geofenceID, boolean onlyOneItem) {
		// Reads OtherID, GeofenceTypeID and three text fields from the first object in the
		// geofence's Events array. Each missing key leaves its default (-1 or null), so one absent
		// field does not block the others.
		if (onlyOneItem) {
			int otherID = -1;
			int geofenceType = -1;
			String geofenceText = null;
			String geofenceBodyText = null;
			String geofenceUrlText = null;

			DBWriter db = new DBWriter(this);
			Cursor c = db.loadGeofencesByID(String.valueOf(geofenceID));

			if (c.moveToFirst()) {
				try {
					JSONArray checkArray;
					JSONObject ref;

					checkArray = new JSONArray(c.getString(c.getColumnIndex("Events")));
					ref = checkArray.getJSONObject(0);
					try {
						otherID = ref.getInt("OtherID");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						geofenceType = ref.getInt("GeofenceTypeID");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						geofenceText = ref.getString("GeofenceText");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						geofenceBodyText = ref.getString("GeofenceBodyText");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						geofenceUrlText = ref.getString("GeofenceUrlText");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			c.close();
			db.close();
			// As with pins, a missing OtherID means the geofence's target no longer exists.
			if (otherID == -1) {
				Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
			} else {
				// Type 1 opens a person dialog. Types 2 and 3 open the agenda dialog. Types 4 and
				// 5 show the stored title, body and URL text. Any other type does nothing.
				switch (geofenceType) {
				case 1: // Person

					try {

						Dialog_Person dPerson = new Dialog_Person(this, String.valueOf(otherID), moduleColor, this,
								true);
						dPerson.show();

						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}
				case 2: // Agenda
					try {
						Dialog_Agenda dAgenda = new Dialog_Agenda(Activity_GaltanorMap.this, String.valueOf(otherID),
								moduleColor, this);
						dAgenda.show();
						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}
				case 3: // Agenda
					try {
						Dialog_Agenda dAgenda = new Dialog_Agenda(Activity_GaltanorMap.this, String.valueOf(otherID),
								moduleColor, this);
						dAgenda.show();
						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}
				case 4: // Information about a certain subject
					try {
						Dialog_Geofence dGeofence = new Dialog_Geofence(this, geofenceText, geofenceBodyText,
								geofenceUrlText, moduleColor);
						dGeofence.show();
						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}
				case 5: // Information about a certain subject
					try {
						Dialog_Geofence dGeofence = new Dialog_Geofence(this, geofenceText, geofenceBodyText,
								geofenceUrlText, moduleColor);
						dGeofence.show();
						break;
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(Activity_GaltanorMap.this, "No longer exists", Toast.LENGTH_SHORT).show();
						break;
					}

				}
			}
		}
	}

	/*
	 * Lifecycle methods for the service.
	 */


	@Override
	protected void onResume() {
		super.onResume();
		// serviceManager is null when onCreate stopped early because the building file failed to
		// load.
		if (serviceManager == null) {
			return;
		}

		try {
			// The service is bound on each resume and unbound on each pause, so location callbacks
			// arrive only while the activity is in the foreground.
			serviceManager.bindService(this);
		} catch (SLIndoorLocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (serviceManager == null) {
			return;
		}

		try {
			serviceManager.unbindService(this);
		} catch (SLIndoorLocationException e) {
			e.printStackTrace();
		}

		return;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {

		try {
			// The catch also covers a null serviceManager after a failed onCreate, so onDestroy
			// still goes on to release the image.
			serviceManager.unregisterReceiver(receiver);
			serviceManager.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears the view's drawable, so the view no longer holds the floor bitmap after the
		// activity is gone.
		myView.setImageDrawable(null);
		super.onDestroy();
	}

}
