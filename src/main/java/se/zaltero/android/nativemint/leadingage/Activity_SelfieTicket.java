/*
 * Shows the signed-in user's event ticket: a profile image, a QR code built from the profile ID,
 * and a ticket background image stored as Base64 in the local database for each ticket type.
 * Check-in happens manually through a code dialog that gets this activity as its delegate, or
 * automatically when a scan sees a known iBeacon whose position event allows it. Both paths report
 * to the server; on success they set the "checkInSelfieTicket" preference and switch to the type
 * "2" ticket image. onCreate binds views, loads data and asks for location and Bluetooth
 * permissions. Only with both does setUpIbeacons load beacons and start a repeating scan timer,
 * which onPause and onStop cancel and onResume restarts.
 */
package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_SelfieTicket_Code;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.ibeacon.IBeaconListener;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;

public class Activity_SelfieTicket extends BaseMenuActivity implements IBeaconListener, OnClickListener{
	
	/**
	 * Filled by bindViews. fillData, onClick and both async tasks read it, so bindViews must run
	 * before any of them.
	 */
	private ViewHolder h;
	private FrameLayout imagelayout;
	private ImageView qrcode;
	/**
	 * Starts false, matching the "show" text that setupButtons puts on the button.
	 */
	private boolean qrCodeIsShowing = false;
	private Button selfieticket;
	private RelativeLayout selfieticketLayout;
	private RESTManager restMgr;
	private ProfileManager profileMgr;
	private DBWriter db;
	private String selfieticketHeader;
	ProgressDialog progressDialog;
	private EditText selfieticketCode;
	private TextView btnManualCheckin;
	private TextView btnShowHideQrcode;

	// Ibeacons stuff

	private IBeaconProtocol ibp;
	/**
	 * Replaced by each startScanTimer call and cancelled in onPause and onStop; it stays null
	 * until setUpIbeacons runs.
	 */
	private Timer timer;
	/**
	 * Set only in onPause after the timer was cancelled. onResume therefore restarts scanning only
	 * after a real pause, and the first onResume after onCreate does not start a second timer.
	 */
	private boolean scanTimerCancelled = false;
	private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult matches it.
     */
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;
    /**
     * Known beacons loaded by setUpIbeacons, which appends to this list. enterRegion compares each
     * detected beacon against these entries.
     */
    private ArrayList<IBeacon> ibeacons = new ArrayList<IBeacon>();

    /**
     * enterRegion acts only while this is false; exitRegion and zoneInfoReset set it back to
     * false.
     */
    private boolean zoneInfoIsShowing = false;



	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfieticket);
        restMgr = new RESTManager(this);
		profileMgr = new ProfileManager(this);
		progressDialog = new ProgressDialog(this);
		db = new DBWriter(this);
		// The same extra is read again in getMenuButtonListener and onBackPressed. When true, the
		// left button goes back by finishing; otherwise it opens the sliding menu.
		boolean fromHomePage = getIntent().getBooleanExtra("fromHomePage", false);
		if(fromHomePage){
			setupTopBar("MIN BILJETT", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}else{
			setupTopBar("MIN BILJETT", ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));	
		selfieticketHeader = getIntent().getStringExtra("socialmediaHeader");
		h = new ViewHolder();
		if(profileMgr.isSignedIn()){
		}
		// Order matters: bindViews fills the holder that fillData reads for the image and ticket
		// views.
		bindViews();
		fillData();
		setupButtons();
		getQrCode();




		// Buttons
		locationToggle   = (ToggleButton) findViewById(R.id.selfieticket_location_toggle);
		bluetoothToggle  = (ToggleButton) findViewById(R.id.selfieticket_bluetooth_toggle);

		//1. Get a handle for Bluetooth
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


		boolean hasPermissionToLocation  = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean hasPermissionToBluetooth = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;

		if (hasPermissionToLocation && isLocationEnabled(this)) {
			locationToggle.setChecked(true);
		}

		if (hasPermissionToBluetooth && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			bluetoothToggle.setChecked(true);
		}

		// A click has already flipped the checked state, so with permission the adapter is
		// switched to match the new state. Without permission the request result is handled in the
		// BLUETOOTH_REQUEST_CODE case of onRequestPermissionsResult.
		bluetoothToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasPermission = ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
				if (!hasPermission) {
					ActivityCompat.requestPermissions(Activity_SelfieTicket.this,
							new String[]{Manifest.permission.BLUETOOTH},
							BLUETOOTH_REQUEST_CODE);

				} else if (mBluetoothAdapter != null) {
					// We have permission...
					if (bluetoothToggle.isChecked()) {
						mBluetoothAdapter.enable();
					}
					else {
						mBluetoothAdapter.disable();
					}

				}
			}
		});

		// The app cannot switch location itself, so it opens system settings and onResume resyncs
		// the toggle. Without permission, the click's checked state is undone at once while the
		// request is pending.
		locationToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasPermission = ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				if (!hasPermission) {
					ActivityCompat.requestPermissions(Activity_SelfieTicket.this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							LOCATION_REQUEST_CODE);
					locationToggle.setChecked(false);
				}
				else {
					openLocationSettings();
				}

			}
		});


		// Beacon setup needs both permissions. If the adapter cannot be configured, the user is
		// asked to enable Bluetooth, but setup still runs and each scan tick retries through
		// scanBeacons.
		if(hasPermissionToLocation && hasPermissionToBluetooth){

			if(!IBeaconProtocol.configureBluetoothAdapter(this)){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE );
			}
			setUpIbeacons();

		}
		else {
			// Asks for both permissions at once under REQUESTCODE, in this order: location first,
			// Bluetooth second.
			ActivityCompat.requestPermissions(Activity_SelfieTicket.this,
			new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH},
			REQUESTCODE);
		}



    }

	/**
	 * The user comes back through onResume, which reads the new location state.
	 */
	private void openLocationSettings() {
		Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(myIntent);
	}


	@Override
	protected void onResume(){
		super.onResume();
		// Location may have been changed in system settings while the activity was paused, so the
		// toggle is resynced here. The Bluetooth toggle is not touched.
		boolean hasPermissionToLocation  = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (hasPermissionToLocation) {
			if (isLocationEnabled(this)) {
				locationToggle.setChecked(true);
			}
			else {
				locationToggle.setChecked(false);
			}
		}
		if (scanTimerCancelled) {
			scanTimerCancelled = false;
			startScanTimer();
		}

	}

	/**
	 * From KitKat on, any location mode other than off counts as enabled, and a missing setting
	 * counts as disabled. Older versions count location as on when the allowed-providers string is
	 * non-empty.
	 */
	private boolean isLocationEnabled(Context context) {
		int locationMode = 0;
		String locationProviders;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

			} catch (SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			return locationMode != Settings.Secure.LOCATION_MODE_OFF;

		} else {
			locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}


	}

	/**
	 * The request codes 100, 110 and 120 are distinct, so onRequestPermissionsResult can route
	 * each result by code.
	 */
	private static final int LOCATION_REQUEST_CODE = 110;
	private static final int BLUETOOTH_REQUEST_CODE = 120;
	private ToggleButton locationToggle;
	private ToggleButton bluetoothToggle;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// These are read from the system rather than from grantResults. The single-permission
		// cases use them to check whether the other permission is already held, so beacons are set
		// up only once both are granted.
		boolean hasPermissionToLocation  = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean hasPermissionToBluetooth = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;

		switch (requestCode) {
			// grantResults follows the requested array: index 0 is location and index 1 is
			// Bluetooth.
			case REQUESTCODE:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					setUpIbeacons();

					locationToggle.setChecked(true);
					bluetoothToggle.setChecked(true);
				} else {
					// permission denied
					AlertDialog alertDialog = new AlertDialog.Builder(this,
							R.style.Theme_AppCompat_Light_Dialog_Alert).create();
					alertDialog.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
					alertDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
				break;
			// A location grant starts beacon setup only if Bluetooth was already granted. A denial
			// leaves the toggle unchecked.
			case LOCATION_REQUEST_CODE:
				//If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					locationToggle.setChecked(true);
					if (hasPermissionToBluetooth) {
						setUpIbeacons();
					}
				} else {
					// permission denied
					locationToggle.setChecked(false);
				}
				break;
			// Mirrors the location case: a Bluetooth grant starts beacon setup only if location is
			// already held.
			case BLUETOOTH_REQUEST_CODE:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					bluetoothToggle.setChecked(true);
					if(hasPermissionToLocation){
						setUpIbeacons();
					}

				} else {
					// permission denied
					bluetoothToggle.setChecked(false);

				}
				break;
		}
	}

    /**
     * The QR image comes from a chart URL whose data is "MINTID:" plus the profile ID.
     * ImageHandler loads it into the qrcode view.
     */
    private void getQrCode(){
    	// Gets the QR code
		qrcode = (ImageView) findViewById(R.id.qrcode);
		String id = profileMgr.getID();
		
		ImageHandler imageDownloader = ImageHandler.getInstance(this);
		imageDownloader.loadImage("https://chart.apis.google.com/chart?chs=200x200&cht=qr&chl=MINTID:"+id, qrcode);
    }
        
	/**
	 * "left" either finishes or opens the sliding menu, and "right" builds and opens the secondary
	 * menu. Any other string does neither. In every case the soft keyboard is hidden if a view has
	 * focus.
	 */
	@Override
	protected OnClickListener getMenuButtonListener(final String button) {
		OnClickListener listener = new OnClickListener() {        
			@Override
			public void onClick(View v) {
				if(button.equals("left")){
					boolean fromHomePage = getIntent().getBooleanExtra("fromHomePage", false);
					if(fromHomePage){
						finish();
					}else{
					getSlidingMenu().showMenu(true);
					}
				}else if(button.equals("right")){
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
				View view = getCurrentFocus();
				if (view != null) {  
				    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		};
		return listener;
	}
	

	@Override
	public void onBackPressed() {
		// Same behaviour as the left top-bar button.
		boolean fromHomePage = getIntent().getBooleanExtra("fromHomePage", false);
		if(fromHomePage){
			finish();
		}else{getSlidingMenu().showMenu(true);}
	}

	@Override
	public void onClick(View view) {
		// The manual check-in dialog opens only when the network is available; otherwise a toast
		// is shown. Show/hide hides the profile image in both states. For example, the first tap
		// sets the flag to true, shows the QR code and changes the text to "hide". A second tap
		// hides both the QR code and the image, so the profile image stays hidden once the QR code
		// has been shown.
		switch (view.getId()) {
		case R.id.btnManualCheckin:	
			if(restMgr.networkAvailable()){
			// Ask the user for manual code
			Dialog_SelfieTicket_Code dialog = new Dialog_SelfieTicket_Code(this, null,1);
			dialog.delegate = this;
			if(!dialog.isShowing()){
				dialog.show();
			}
					}else{
						Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
					}
			break;
			case R.id.btnShowHideQrcode :
				if(qrCodeIsShowing){
					qrCodeIsShowing = false;
					h.qrcode.setVisibility(View.GONE);
					h.image.setVisibility(View.GONE);
					btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
				}else{
					qrCodeIsShowing = true;
					h.image.setVisibility(View.GONE);
					h.qrcode.setVisibility(View.VISIBLE);
					btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_hide_qrcode));
				}
			default:
				break;
		}
	}
	private void bindViews(){
		h.imagelayout = (FrameLayout) findViewById(R.id.image_layout);
		h.image = (RoundedImageView) findViewById(R.id.image);
		h.qrcode = (ImageView) findViewById(R.id.qrcode);
		h.infoLayout = (LinearLayout) findViewById(R.id.info_layout);
		h.selfieticket = (RelativeLayout) findViewById(R.id.selfieticket);

	}
	
	/**
	 * The ticket type comes from preferences. A checked-in user gets type "2" and the button
	 * layout is hidden. Otherwise a discount-ticket holder gets "0", and anyone else gets "1";
	 * both of these show the buttons. The background comes only from the Base64 column of the
	 * second query's first row. A null or empty value leaves the current background in place.
	 */
	private void fillData(){	
		h.image.setTag(profileMgr.getID());
		h.image.setImageResource(R.drawable.nopic);
		ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(), profileMgr.getImage(), profileMgr.getFacebook(), h.image);
		// Both values are unboxed by the == true comparisons below.
		Boolean checkInSelfieTicket = spHolder.getBoolean("checkInSelfieTicket");
		Boolean hasDiscountTicket = spHolder.getBoolean("hasDiscountTicket");
		String type ="";
		String url ="";
		String base64 = "";
		Bitmap img = null;
		String imageBase641 = "";
		String imageBase642 = "";
		String imageBase640 = "";
		Cursor cc = null;
		Cursor c=null;
		DBWriter ccDb = new DBWriter(this);
		if(checkInSelfieTicket == true){
			Log.i("", "activated");
			c = db.loadSelfieTicketByType("2");
			Log.i("selfiecticket count", ""+c.getCount());
			if(c.moveToFirst()){
				type = c.getString(c.getColumnIndex("Type"));
				url = c.getString(c.getColumnIndex("Url"));
				base64 = c.getString(c.getColumnIndex("Base64"));
			}
			Log.i("", ""+type);
			
			Log.i("", ""+url);
             cc = ccDb.loadSelfieTicketByType("2");
			imageBase642 = "";
			if(cc.moveToFirst()){
				imageBase642 = cc.getString(cc.getColumnIndex("Base64"));
			}
			Log.i("imagebase64 - 2", ""+base64);
			if(imageBase642!= null && !imageBase642.equals("")){
			// The decoded bytes become a Bitmap that is set as the ticket layout's background. The
			// length argument comes from decoding the same string again, so it equals the array
			// length.
			byte[] byteArray2 = Base64.decode(imageBase642, Base64.DEFAULT);
	        img = BitmapFactory.decodeByteArray(byteArray2, 0, Base64.decode(imageBase642, Base64.DEFAULT).length);
			Drawable drawable = new BitmapDrawable(img);
			h.selfieticket.setBackgroundDrawable(drawable);
			}
			
			selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
			// Once checked in, the manual check-in and QR buttons are hidden.
			selfieticketLayout.setVisibility(View.GONE);
			
		}else if(hasDiscountTicket == true){
			Log.i("", "prelogin");
			c = db.loadSelfieTicketByType("0");
			Log.i("selfiecticket count", ""+c.getCount());
			if(c.moveToFirst()){
				type = c.getString(c.getColumnIndex("Type"));
				url = c.getString(c.getColumnIndex("Url"));
			}
			cc = ccDb.loadSelfieTicketByType("0");
			imageBase640 = "";
			if(cc.moveToFirst()){
				imageBase640 = cc.getString(cc.getColumnIndex("Base64"));
			}
			Log.i("imagebase64 - 0", ""+imageBase640);
			if(imageBase640 != null && !imageBase640.equals("")){
				byte[] byteArray0 = Base64.decode(imageBase640, Base64.DEFAULT);
		        img = BitmapFactory.decodeByteArray(byteArray0, 0, Base64.decode(imageBase640, Base64.DEFAULT).length);
				Drawable drawable = new BitmapDrawable(img);
				h.selfieticket.setBackgroundDrawable(drawable);
			}

			selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
			selfieticketLayout.setVisibility(View.VISIBLE);
        	
		}else{
			Log.i("", "inactivated");
			c = db.loadSelfieTicketByType("1");
			Log.i("selfiecticket count", ""+c.getCount());
			if(c.moveToFirst()){
				type = c.getString(c.getColumnIndex("Type"));
				url = c.getString(c.getColumnIndex("Url"));
			}
			cc = ccDb.loadSelfieTicketByType("1");
			imageBase641 = "";
			if(cc.moveToFirst()){
				imageBase641 = cc.getString(cc.getColumnIndex("Base64"));
			}
			Log.i("imagebase64 - 1", ""+imageBase641);
			if(imageBase641!= null && !imageBase641.equals("")){
			byte[] byteArray1 = Base64.decode(imageBase641, Base64.DEFAULT);
	        img = BitmapFactory.decodeByteArray(byteArray1, 0, Base64.decode(imageBase641, Base64.DEFAULT).length);
			Drawable drawable = new BitmapDrawable(img);
			h.selfieticket.setBackgroundDrawable(drawable);
			}

			selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
			selfieticketLayout.setVisibility(View.VISIBLE);
			}
		// Every branch assigns both cursors, so neither is null here. The shared db field is
		// closed as well.
		db.close();
		c.close();
		cc.close();
		ccDb.close();
		
	
	}
	/**
	 * No action on this screen.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean answerIsYes) {
	}
	
	 private void setupButtons(){
		 btnManualCheckin = (TextView) findViewById(R.id.btnManualCheckin);
		 btnManualCheckin.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_manual_checkin));
		 btnManualCheckin.setOnClickListener(this);
		 
		 btnShowHideQrcode = (TextView) findViewById(R.id.btnShowHideQrcode);
		 // The initial text is "show", matching qrCodeIsShowing being false.
		 btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
		 btnShowHideQrcode.setOnClickListener(this);
		 
		 selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
	 }
	
	private class ViewHolder{
		private FrameLayout imagelayout;
		private ImageView qrcode;
		private RoundedImageView image;
		private LinearLayout infoLayout;
		private RelativeLayout selfieticket;
	}

	/**
	 * Keeps the most recently started manual check-in task.
	 */
	SignInAsync signInAsync;

	/**
	 * Shows a loader dialog, reports the check-in on a background thread, then applies the result
	 * on the UI thread. The dialog is created when the task object is constructed.
	 */
	private class SignInAsync extends AsyncTask<String, Void, String> {
		Dialog_Loader signinDialog = new Dialog_Loader(Activity_SelfieTicket.this, getResources().getString(R.string.com_itmmobile_mint_selfieticket_checking_in));
		boolean sucess;
		@Override
		protected void onPreExecute() {
			if(!isCancelled()){
				signinDialog.show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			if(!isCancelled()){
				// Written on the worker thread and read in onPostExecute. AsyncTask makes the
				// write visible there.
				sucess = restMgr.reportCheckInToServerFromSelfieTicket();
			}
			// The result string is unused; success is passed through the sucess field instead.
			return null;
		}
		protected void onProgressUpdate(int progress) {
		}
		@Override
		protected void onPostExecute(String result) {
			signinDialog.dismiss();
			// Saving the flag makes fillData pick type "2" on the next load. The views are updated
			// right away to match.
			if(sucess){
				spHolder.putBoolean("checkInSelfieTicket", true);
				selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
				selfieticketLayout.setVisibility(View.GONE);
				h.qrcode.setVisibility(View.GONE);
				h.image.setVisibility(View.GONE);
				DBWriter ticketDb = new DBWriter(Activity_SelfieTicket.this);
				Cursor c = ticketDb.loadSelfieTicketByType("2");
				if(c.moveToFirst()){
					String type = c.getString(c.getColumnIndex("Type"));
					String url = c.getString(c.getColumnIndex("Url"));
					}
				// The new background comes from the type "2" row's Base64 column. An empty value
				// keeps the current background.
				Cursor cc = ticketDb.loadSelfieTicketByType("2");
				String imageBase64 = "";
				if(cc.moveToFirst()){
					imageBase64 = cc.getString(cc.getColumnIndex("Base64"));
				}
				c.close();
				cc.close();
				ticketDb.close();
				if(imageBase64!= null && !imageBase64.equals("")){
				byte[] byteArray2 = Base64.decode(imageBase64, Base64.DEFAULT);
		        Bitmap   img = BitmapFactory.decodeByteArray(byteArray2, 0, Base64.decode(imageBase64, Base64.DEFAULT).length);
				Drawable drawable = new BitmapDrawable(img);
				h.selfieticket.setBackgroundDrawable(drawable);
				}
			}else{
			// The preference is left unchanged, so the user can try again.
			Toast.makeText(Activity_SelfieTicket.this, getResources().getString(R.string.com_itmmobile_mint_selfieticket_checking_in_fail), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Despite the name, this starts nothing. It only shows a long toast with a fixed message.
	 */
	public void startActivityForResult(Activity_Home activity_Home, Object object) {
		Toast.makeText(this, "Giltig biljettkod saknas.", Toast.LENGTH_LONG).show();
		
	}

	/**
	 * Creates a new task each time, because an AsyncTask can be executed only once. Without a
	 * network it shows a toast instead.
	 */
	public void startSignIn() {
		if(restMgr.networkAvailable()){
			signInAsync = new SignInAsync();
			signInAsync.execute();
		}else{
			Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
		}

	}

	private static final int REQUESTCODE = 100;

	/**
	 * Builds one IBeacon for each stored row. BeaconID, Major and Minor are parsed from strings,
	 * so a non-numeric value throws NumberFormatException. Every entry is built with the fixed
	 * 16-byte array below as its UUID.
	 */
	public void setUpIbeacons() {
		//3. Set up iBeacons

		byte[] UUID = new byte[] {110,66,(byte)246,(byte)138,(byte)208,(byte)209,70,123,(byte)162,62,(byte)157,17,(byte)250,116,110,67};

		DBWriter db = new DBWriter(this);
		Cursor c = db.loadIbeacons();

		if(c.getCount()>0 && c.moveToFirst()){
			do {

				int id = Integer.valueOf(c.getString(c.getColumnIndex("BeaconID")));
				String proximityUUID = String.valueOf(c.getString(c.getColumnIndex("ProximityUUID")));

				int major = Integer.valueOf(c.getString(c.getColumnIndex("Major")));
				int minor = Integer.valueOf(c.getString(c.getColumnIndex("Minor")));
				// The position event ID travels with the beacon; enterRegion later uses it to look
				// up HasViewed.
				int positioneventid = db.getPositionEventForIbeacon(id);

				IBeacon _sampleIBeacon = new IBeacon(UUID, major, minor,id,positioneventid);
				_sampleIBeacon.setEasiBeacon(false);

				ibeacons.add(_sampleIBeacon);


			} while (c.moveToNext());
		}
		c.close();
		db.close();

		//4. Set the delegate for calling scan methods and IBeacon procedures
		ibp = IBeaconProtocol.getInstance(this);
		ibp.setListener(this);


		startScanTimer();
	}

	/** Sets up the main timer; a new one each time, as a cancelled Timer cannot be scheduled again. */
	private void startScanTimer() {
		// The task runs on the Timer's own thread, so scanBeacons is posted to the UI thread,
		// where it can start activities and read preferences.
		TimerTask searchIbeaconTask = new TimerTask() {
			public void run() {
				Activity_SelfieTicket.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scanBeacons();
					}
				});
			}
		};
		this.timer = new Timer();
		// The first scan starts after 100 ms, then one runs every 15000 ms. A fixed rate lets
		// delayed runs catch up.
		this.timer.scheduleAtFixedRate(searchIbeaconTask, 100, 15000); // Time in ms
	}

	private void scanBeacons() {
		if(ibp==null)
			ibp = IBeaconProtocol.getInstance(this);



        // If the adapter cannot be configured, the enable prompt is shown at most once, because
        // the persisted "hasRequestedBluetooth" flag stops later ticks from asking again.
        // Otherwise any running scan is stopped and the protocol is reset before a new scan
        // begins.
        if(!IBeaconProtocol.configureBluetoothAdapter(this)){

            Boolean hasRequestedBluetooth 	= spHolder.getBoolean("hasRequestedBluetooth");

            if(!hasRequestedBluetooth){
                spHolder.putBoolean("hasRequestedBluetooth", true);
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            }
        }else{
            ibp.setListener(this);

            if(ibp.isScanning()){
                ibp.scanIBeacons(false);
            }
            ibp.reset();
            ibp.scanIBeacons(true);
        }

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check if Bluetooth was successfully enabled (when prompted)
		if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK) {
			// Start scanning
			scanBeacons();
		}
	}


	@Override
	public void searchState(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Set in enterRegion just before CheckInAsync runs. The task reads it on its worker thread to
	 * report the zone entry.
	 */
	private String detectedBeaconID								= "";

	@Override
	public void enterRegion(final IBeacon ibeacon) {
		Log.i("MINT","Enter region: "+ibeacon.toString());
		if(ibeacons.size() > 0 ) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();

			if (ibeacon.getProximity() <= 3) {

				for (IBeacon _sampleIBeacon : ibeacons) {

					if (ibeacon.isSameRegionAs(_sampleIBeacon)) {

						if (zoneInfoIsShowing == false ) {

							String id = String.valueOf(_sampleIBeacon.getPositionEventId());
							final String linkText = "SelfieTicket";
							final String hasview;
							Log.i("MINT","Enter region: "+id);
							Cursor c = db.loadPositionEventByID(id);
							if(c.moveToFirst()){
								hasview = c.getString(c.getColumnIndex("HasViewed"));
							}else{
								hasview = "";
							}
							c.close();

							if (hasview.equals("0")) {

								// linkText is the constant "SelfieTicket", so only the signed-in
								// check decides this branch.
								if (linkText.equals("SelfieTicket") && profileMgr.isSignedIn()) {
									DBWriter db = new DBWriter(this);
									Cursor cc = db.loadAndUpdatePositionEventsByID(id);
									if(cc.getCount()>0 && !spHolder.getBoolean("hasDiscountTicket")){
										_sampleIBeacon.setPositionEvent(true);

										detectedBeaconID = ""+_sampleIBeacon.getIbeaconId();

										// A finished task cannot be run again, so start a fresh one
										if(checkInAsync == null || checkInAsync.getStatus() == AsyncTask.Status.FINISHED)
											checkInAsync = new CheckInAsync();

										// Only a pending task is executed. A beacon seen while a
										// check-in is running is ignored instead of starting a
										// second task.
										if(checkInAsync.getStatus() == AsyncTask.Status.PENDING){
											checkInAsync.execute();
										}
									}
									cc.close();
									db.close();
								}

							}else {
								if (hasview.equals("1")) {
									if(linkText.equals("SelfieTicket") && profileMgr.isSignedIn()) {
									boolean checkInSelfieTicket = spHolder.getBoolean("checkInSelfieTicket");
									if (checkInSelfieTicket == false) {
										DBWriter db = new DBWriter(this);
										Cursor cc = db.loadAndUpdatePositionEventsByID(id);
										if (cc.getCount() > 0 && !spHolder.getBoolean("hasDiscountTicket")) {
											_sampleIBeacon.setPositionEvent(true);
											detectedBeaconID = "" + _sampleIBeacon.getIbeaconId();

												if(checkInAsync == null || checkInAsync.getStatus() == AsyncTask.Status.FINISHED)
													checkInAsync = new CheckInAsync();
												if(checkInAsync.getStatus() == AsyncTask.Status.PENDING){
													checkInAsync.execute();
												}

										}
										cc.close();
										db.close();
									}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void beaconFound(IBeacon ibeacon) {
		Log.i("MINT","iBeacon found: "+ibeacon.toString());
	}

	@Override
	public void exitRegion(final IBeacon ibeacon) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {


			}
		});

		zoneInfoIsShowing = false;
	}

	@Override
	public void operationError(int errorCode) {
		Log.i("MINT","Bluetooth error: "+errorCode);

	}


	/**
	 * Used only by beacon check-in; kept so enterRegion can see whether a task is still pending or
	 * running.
	 */
	CheckInAsync checkInAsync;
	/**
	 * Runs without a dialog. It reports the check-in, then the zone entry for detectedBeaconID.
	 * Only the check-in result decides success.
	 */
	private class CheckInAsync extends AsyncTask<String, Void, String> {

		boolean sucess;

		@Override
		protected void onPreExecute() {
			if(!isCancelled()){


			}

		}
		@Override
		protected String doInBackground(String... params) {
			if(!isCancelled()){
				sucess = restMgr.reportCheckInToServerFromSelfieTicket();
				restMgr.reportZoneEntryToServerFromIbeacon(detectedBeaconID);

			}
			return null;
		}

		protected void onProgressUpdate(int progress) {
		}

		@Override
		protected void onPostExecute(String result) {

			// Same view and preference changes as SignInAsync, but through the db field, which is
			// replaced by a new DBWriter here and then closed.
			if(sucess){
				spHolder.putBoolean("checkInSelfieTicket", true);
				selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
				selfieticketLayout.setVisibility(View.GONE);
				h.qrcode.setVisibility(View.GONE);
				h.image.setVisibility(View.GONE);
				db = new DBWriter(Activity_SelfieTicket.this);
				Cursor c = db.loadSelfieTicketByType("2");
				if(c.moveToFirst()){
					String type = c.getString(c.getColumnIndex("Type"));
					String url = c.getString(c.getColumnIndex("Url"));

				}
				Cursor cc = db.loadSelfieTicketByType("2");
				String imageBase64 = "";
				if(cc.moveToFirst()){
					imageBase64 = cc.getString(cc.getColumnIndex("Base64"));
				}
				c.close();
				cc.close();
				db.close();
				if(imageBase64!= null && !imageBase64.equals("")) {
					byte[] byteArray2 = Base64.decode(imageBase64, Base64.DEFAULT);
					Bitmap img = BitmapFactory.decodeByteArray(byteArray2, 0, Base64.decode(imageBase64, Base64.DEFAULT).length);
					Drawable drawable = new BitmapDrawable(img);
					h.selfieticket.setBackgroundDrawable(drawable);
				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Lets another beacon entry be handled, the same way exitRegion does.
	 */
	public void zoneInfoReset() {
		zoneInfoIsShowing = false;
	}

	@Override
	public void onPause() {
		// Check device for Bluetooth LE Hardware
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			try {
				timer.cancel();
				scanTimerCancelled = true;
				ibp.stopScan();
			} catch(NullPointerException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Check device for Bluetooth LE Hardware
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			try {
				// Timer.cancel has no effect after the first call, so cancelling in both onPause
				// and onStop is harmless. A cancelled Timer cannot schedule again; only
				// setUpIbeacons or a resume creates a new one.
				timer.cancel();
				ibp.stopScan();
			} catch(NullPointerException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}

	}
