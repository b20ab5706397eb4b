/*
 * Shows the user's event ticket screen: a profile image, a ticket background chosen from stored
 * rows by check-in state, buttons for manual check-in and a QR code that can be shown or hidden,
 * and toggles for location and Bluetooth. onCreate builds and fills the views from shared
 * preferences and the local database, then either starts beacon work at once or asks for runtime
 * permissions. setUpIbeacons runs again from the permission callback and from onActivityResult
 * once access is gained. It binds the shared AltBeacon manager, whose onBeaconServiceConnect
 * callback starts ranging and monitoring, and it advertises one transmitter per stored beacon row.
 * A successful check-in task stores the checked-in flag and swaps the ticket to the type "2"
 * image, and onDestroy stops advertising and unbinds.
 */
package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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
import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_SelfieTicket_Code;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;

/**
 * Acts as the BeaconConsumer passed to the beacon manager's bind and unbind, and as the click
 * listener for the two text buttons registered in setupButtons; onClick tells them apart by view
 * ID.
 */
public class Activity_SelfieTicketOptimized extends BaseMenuActivity implements BeaconConsumer, View.OnClickListener{
    /** Tag logging */
    protected static final String TAG = "MonitoringActivity";

    /** Default ibeacon layout */
    private String beaconLayoutValue = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /** Ibeacon available from database */
    private ArrayList<Beacon> beaconsAvailable = new ArrayList<Beacon>();

    /** Ibeacons detected */
    private ArrayList<Beacon> beaconsDetected = new ArrayList<Beacon>();

    /**
     * Holds the manual check-in and QR buttons. It is fetched again by ID wherever its visibility
     * changes, hidden once the user is checked in and shown otherwise.
     */
    private RelativeLayout selfieticketLayout;

    private Button selfieticket;

    /** Selfy ticket code */
    private EditText selfieticketCode;

    private FrameLayout imagelayout;
    private ImageView qrcode;

    /**
     * Holds the ticket views found in bindViews. It must be created before bindViews writes into
     * it and before fillData reads from it.
     */
    private ViewHolder h;
    private TextView btnManualCheckin;
    private TextView btnShowHideQrcode;

    /**
     * Taken from the "socialmediaHeader" intent extra in onCreate, and null when that extra is
     * absent.
     */
    private String selfieticketHeader;

    /**
     * Tracks which label the QR button shows. False means the QR image is hidden and the button
     * offers "show"; each tap flips it.
     */
    private boolean qrCodeIsShowing = false;
    /**
     * Starts empty, and CheckInAsync passes its current value to the zone-entry report.
     */
    private String detectedBeaconID = "";

    private ToggleButton locationToggle;
    private ToggleButton bluetoothToggle;
    /**
     * Null on a device with no Bluetooth adapter, so each use below checks it first.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private ProfileManager profileMgr;

    /** Bluetooth */
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;

    private RESTManager restMgr;
    ProgressDialog progressDialog;

    /**
     * Request codes matched in onRequestPermissionsResult. REQUESTCODE asks for location and
     * Bluetooth together from onCreate, and the other two come from the single toggles.
     */
    private static final int REQUESTCODE = 100;
    private static final int REQUESTCODEBLUETOOTH = 120;
    private static final int REQUESTCODELOCATION = 110;

    /**
     * Null until setUpIbeacons first runs, which is why onDestroy checks it before unbinding.
     */
    private BeaconManager beaconManager;

    /**
     * Transmitters that are currently advertising. stopBeaconTransmitters stops and empties this
     * list, so a rerun of setUpIbeacons replaces them instead of stacking new ones.
     */
    private ArrayList<BeaconTransmitter> beaconTransmitters = new ArrayList<BeaconTransmitter>();

    /**
     * Database helper used by fillData, which closes it at the end; CheckInAsync assigns a fresh
     * instance to this field before its own reads.
     */
    private DBWriter db;



    /**
     * Builds the screen, then works out permission and hardware state. Views are bound and filled
     * before the toggles are wired, and beacon setup comes last because it needs both permissions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfieticket);

        profileMgr = new ProfileManager(this);
        restMgr = new RESTManager(this);
        progressDialog = new ProgressDialog(this);


        db = new DBWriter(this);


        // With "fromHomePage" true the left top-bar button is BACK instead of MENU. Both cases
        // take their listeners from getMenuButtonListener, which returns null here.
        if(getIntent().getBooleanExtra("fromHomePage", false)) {
            setupTopBar("MIN BILJETT", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        } else {
            setupTopBar("MIN BILJETT", ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        }
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));

        selfieticketHeader = getIntent().getStringExtra("socialmediaHeader");

        // ViewHolder must exist before bindViews writes into it, and bindViews must run before
        // fillData reads h.image and h.selfieticket.
        h = new ViewHolder();

        bindViews();

        fillData();

        setupButtons();

        locationToggle = (ToggleButton) findViewById(R.id.selfieticket_location_toggle);
        bluetoothToggle = (ToggleButton) findViewById(R.id.selfieticket_bluetooth_toggle);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checked once here for the starting toggle state. The click handlers and
        // onRequestPermissionsResult check again, since a grant can change while the activity is
        // alive.
        final boolean hasPermissionToLocation = ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;


        final boolean hasPermissionToBluetooth = ContextCompat.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH) ==
                PackageManager.PERMISSION_GRANTED;

        // Check if we can set the toggles to on.
        if (hasPermissionToLocation) {
            if (isLocationEnabled(this)) locationToggle.setChecked(true);
        }


        // The Bluetooth toggle starts on only when the permission is held and an adapter exists
        // and is enabled; otherwise it is left untouched here.
        if (hasPermissionToBluetooth) {
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) bluetoothToggle.setChecked(true);
        }


        // By the time onClick runs, the ToggleButton has already flipped its checked state, so
        // isChecked below gives the state the user asked for.
        bluetoothToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPermissionToBluetooth = ContextCompat.checkSelfPermission(
                        Activity_SelfieTicketOptimized.this, Manifest.permission.BLUETOOTH) ==
                        PackageManager.PERMISSION_GRANTED;

                if (!hasPermissionToBluetooth) {
                    // The user has not given us permission to access his bluetooth, so we
                    // request permission here, and he will be informed of the request with
                    // a dialog. If the user taps 'OK' his answer will be returned asynchronously
                    // to the onRequestPermissionsResult() method below.
                    ActivityCompat.requestPermissions(Activity_SelfieTicketOptimized.this,
                            new String[]{Manifest.permission.BLUETOOTH},
                            REQUESTCODEBLUETOOTH);
                } else if (mBluetoothAdapter != null) {
                    // We have access to bluetooth, so turn the adapter on or off
                    // to follow the toggle.
                    if (bluetoothToggle.isChecked()) {
                        // enable and disable only ask the system to change state, which happens
                        // asynchronously, so the adapter may not have changed yet when the call
                        // returns.
                        mBluetoothAdapter.enable();
                    } else {
                        mBluetoothAdapter.disable();
                    }
                }
            }
        });

        // The location toggle cannot switch the system setting directly. With permission it opens
        // the system location settings, and onResume syncs the toggle with the real setting when
        // the user comes back.
        locationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPermissionToLocation = ContextCompat.checkSelfPermission(
                        Activity_SelfieTicketOptimized.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;

                // Without permission the toggle is forced back off, and the REQUESTCODELOCATION
                // case in onRequestPermissionsResult turns it on if the grant succeeds.
                if (!hasPermissionToLocation) {
                    // The user has not given us permission to access his location, so we
                    // request permission here, and he will be informed of the request with
                    // a dialog. If the user taps 'OK' his answer will be returned asynchronously
                    // to the onRequestPermissionsResult() method below.
                    ActivityCompat.requestPermissions(Activity_SelfieTicketOptimized.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUESTCODELOCATION);
                    // We had to ask to enter permission here, so the toggle button has
                    // to be turned off.
                    locationToggle.setChecked(false);
                } else {
                    // We have access to location, so let the user switch it in the settings.
                    openLocationSettings();
                }
            }
        });

        // Beacon work needs both permissions. When configureBluetoothAdapter returns false, a
        // system prompt to enable Bluetooth is started and its answer arrives in onActivityResult,
        // but setUpIbeacons still runs now without waiting for that answer.
        if (hasPermissionToLocation && hasPermissionToBluetooth) {
            if (!IBeaconProtocol.configureBluetoothAdapter(this)) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            }
            setUpIbeacons();
        } else {
            // The user has not given us permission to access location and bluetooth, so we
            // request permission here, and he will be informed of the request with
            // a dialog. If the user taps 'OK' his answer will be returned asynchronously
            // to the onRequestPermissionsResult() method below.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH},
                    REQUESTCODE);
        }
    }

    /**
     * Looks up the ticket views into the holder. The two text buttons are found in setupButtons
     * and the toggles in onCreate.
     */
    private void bindViews() {
        h.imagelayout = (FrameLayout) findViewById(R.id.image_layout);
        h.image = (RoundedImageView) findViewById(R.id.image);
        h.qrcode = (ImageView) findViewById(R.id.qrcode);
        h.infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        h.selfieticket = (RelativeLayout) findViewById(R.id.selfieticket);
    }

    /**
     * Handles the two buttons registered in setupButtons; any other ID falls through the switch
     * with no effect.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.btnManualCheckin:
                // Manual check-in needs the network. The code dialog gets this activity through
                // delegateOptimized, and without a network only a toast is shown.
                if(restMgr.networkAvailable()) {
                    Dialog_SelfieTicket_Code dialog = new Dialog_SelfieTicket_Code(this, null, 1);
                    dialog.delegateOptimized = this;
                    if(!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnShowHideQrcode:
                // Hiding removes the profile image as well, and showing also keeps it hidden.
                // After the first tap the profile image therefore stays hidden until the screen is
                // built again.
                if(qrCodeIsShowing) {
                    qrCodeIsShowing = false;
                    h.qrcode.setVisibility(View.GONE);
                    h.image.setVisibility(View.GONE);
                    ((TextView)btnShowHideQrcode).setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
                } else {
                    qrCodeIsShowing = true;
                    h.image.setVisibility(View.GONE);
                    // The QR image is fetched from a remote chart service and encodes "MINTID:"
                    // followed by the profile ID, so ID 42 encodes "MINTID:42".
                    ImageHandler.getInstance(this).loadImage("https://chart.apis.google.com/chart?chs=200x200&cht=qr&chl=MINTID:" + profileMgr.getID(), h.qrcode);
                    h.qrcode.setVisibility(View.VISIBLE);
                    ((TextView)btnShowHideQrcode).setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_hide_qrcode));
                }
                break;
        }
    }

    /**
     * Holds the task started most recently by startSignIn. Each call replaces it with a new
     * instance, since an AsyncTask can be executed only once.
     */
    SignInAsync signInAsync;


    /**
     * Runs the server check-in on a background thread when the network is up; otherwise it only
     * shows the no-connection toast.
     */
    public void startSignIn() {
        if(restMgr.networkAvailable()){
            signInAsync = new SignInAsync();
            signInAsync.execute(new String[]{});
        } else {
            Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a loader dialog and reports the check-in off the main thread. On success it stores the
     * checked-in flag and switches the ticket to the type "2" image, the same one fillData shows
     * for checked-in users.
     */
    private class SignInAsync extends AsyncTask<String, Void, String> {
        boolean sucess;
        /**
         * Built when the task object is created, on the thread that calls startSignIn, so it
         * exists before onPreExecute shows it.
         */
        Dialog_Loader signinDialog = new Dialog_Loader(Activity_SelfieTicketOptimized.this, getResources().getString(R.string.com_itmmobile_mint_selfieticket_checking_in));

        @Override
        protected void onPreExecute() {
            if(!isCancelled()){
                signinDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if(!isCancelled()){
                // The result is kept in a field rather than returned, and onPostExecute reads it
                // on the main thread; it stays false when the call is skipped.
                sucess = restMgr.reportCheckInToServerFromSelfieTicket();
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The loader is dismissed in both outcomes before the result is handled.
            signinDialog.dismiss();
            if(sucess){
                // Storing this flag makes fillData take its checked-in branch the next time the
                // screen is built.
                spHolder.putBoolean("checkInSelfieTicket", true);

                //When QR code pressed it dissappers
                selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
                // Hides the button container, the QR image and the profile image, leaving only the
                // ticket background.
                selfieticketLayout.setVisibility(View.GONE);

                h.qrcode.setVisibility(View.GONE);
                h.image.setVisibility(View.GONE);
                // Load from db
                DBWriter db = new DBWriter(Activity_SelfieTicketOptimized.this);
                Cursor c = db.loadSelfieTicketByType("2");

                if(c.moveToFirst()){
                    c.getString(c.getColumnIndex("Type"));
                    c.getString(c.getColumnIndex("Url"));
                }

                // Set image
                Cursor cc = db.loadSelfieTicketByType("2");
                // Stays empty when no type "2" row exists, and in that case the current background
                // is kept.
                String imagebase64 = "";
                if(cc.moveToFirst()){
                    imagebase64 = cc.getString(cc.getColumnIndex("Base64"));
                }

                if( imagebase64 != null && !imagebase64.equals("") ) {

                    // The stored Base64 text is decoded to bytes and then to a bitmap that becomes
                    // the ticket layout's background; BitmapFactory returns null for bytes it
                    // cannot read as an image.
                    Bitmap img = BitmapFactory.decodeByteArray(Base64.decode(imagebase64, Base64.DEFAULT), 0, Base64.decode(imagebase64, Base64.DEFAULT).length);
                    Drawable drawable = new BitmapDrawable(img);
                    h.selfieticket.setBackgroundDrawable(drawable);


                }



                // Both cursors are closed before the helper that produced them.
                cc.close();
                c.close();
                // Close db
                db.close();
            } else {
                // On failure the ticket stays as it was and only a toast is shown.
                Toast.makeText(Activity_SelfieTicketOptimized.this, getResources().getString(R.string.com_itmmobile_mint_selfieticket_checking_in_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads data in views.
     */
    private void fillData() {

        // The view is tagged with the profile ID and given the placeholder picture before
        // loadProfileImage is asked to fill it.
        h.image.setTag(profileMgr.getID());
        h.image.setImageResource(R.drawable.nopic);
        ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(), profileMgr.getImage(), profileMgr.getFacebook(), h.image);

        // Is returning users checked in?
        String type = "";
        String url = "";
        String base64 = "";

        Cursor c;

        // Picks one of three stored ticket rows by flag, checked in order, so a checked-in user
        // wins over a discount ticket. With both flags true the type "2" row is used and the
        // buttons are hidden; with neither flag set the type "1" row is used and the buttons stay
        // visible.
        Boolean checkInSelfieTicket = spHolder.getBoolean("checkInSelfieTicket");
        Boolean hasDiscountTicket = spHolder.getBoolean("hasDiscountTicket");
        if (checkInSelfieTicket) {
            Log.i("", "activated");
            // Type and Url from this cursor are only logged. Its Base64 value also goes only to
            // the log, while the image comes from the second query below.
            c = db.loadSelfieTicketByType("2");
            Log.i("selfiecticket count", ""+c.getCount());
            if(c.moveToFirst()){
                type = c.getString(c.getColumnIndex("Type"));
                url = c.getString(c.getColumnIndex("Url"));
                base64 = c.getString(c.getColumnIndex("Base64"));
            }
            Log.i("", "" + type);
            Log.i("", "" + url);

            // Set image
            Cursor cc = db.loadSelfieTicketByType("2");
            // Left empty when the query returns no row, so the layout keeps its current
            // background.
            String imagebase64 = "";
            if(cc.moveToFirst()){
                imagebase64 = cc.getString(cc.getColumnIndex("Base64"));
            }
            cc.close();
            Log.i("imagebase64 - " + "2", "" + base64);

            if( imagebase64 != null && !imagebase64.equals("")) {

                // Same decoding as in the check-in tasks: Base64 text becomes bytes, the bytes
                // become a bitmap, and the bitmap is wrapped as the ticket background.
                Bitmap img = BitmapFactory.decodeByteArray(Base64.decode(imagebase64, Base64.DEFAULT), 0, Base64.decode(imagebase64, Base64.DEFAULT).length);
                Drawable drawable = new BitmapDrawable(img);
                this.h.selfieticket.setBackgroundDrawable(drawable);

            }

            //When QR code pressed it dissappers
            selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
            // Checked-in users no longer get the manual check-in and QR buttons.
            selfieticketLayout.setVisibility(View.GONE);
        } else if(hasDiscountTicket){
            Log.i("", "prelogin");

            // If user have a reserved ticket with a discount.
            c = db.loadSelfieTicketByType("0");
            Log.i("selfiecticket count", ""+c.getCount());

            if(c.moveToFirst()){
                type = c.getString(c.getColumnIndex("Type"));
                url = c.getString(c.getColumnIndex("Url"));
            }

            // Set image
            Cursor cc = db.loadSelfieTicketByType("0");
            String imagebase64 = "";
            if(cc.moveToFirst()){
                imagebase64 = cc.getString(cc.getColumnIndex("Base64"));
            }
            cc.close();
            // The discount branch logs the image string itself, where the checked-in branch logs
            // the first cursor's value.
            Log.i("imagebase64 - " + "0", "" + imagebase64);

            if( imagebase64 != null && !imagebase64.equals("")) {

                Bitmap img = BitmapFactory.decodeByteArray(Base64.decode(imagebase64, Base64.DEFAULT), 0, Base64.decode(imagebase64, Base64.DEFAULT).length);
                Drawable drawable = new BitmapDrawable(img);
                this.h.selfieticket.setBackgroundDrawable(drawable);

            }

            //When QR code pressed it dissappers
            selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
            // A user who holds only a reserved discount ticket keeps the check-in buttons.
            selfieticketLayout.setVisibility(View.VISIBLE);

        }else{
            Log.i("", "inactivated");
            // The default case when neither flag is set: the type "1" row, with the buttons
            // visible.
            c = db.loadSelfieTicketByType("1");
            Log.i("selfiecticket count", ""+c.getCount());

            if(c.moveToFirst()){
                type = c.getString(c.getColumnIndex("Type"));
                url = c.getString(c.getColumnIndex("Url"));
            }

            // Set image
            Cursor cc = db.loadSelfieTicketByType("1");
            String imagebase64 = "";
            if(cc.moveToFirst()){
                imagebase64 = cc.getString(cc.getColumnIndex("Base64"));
            }
            cc.close();
            Log.i("imagebase64 - " + "1", "" + imagebase64);

            if( imagebase64 != null && !imagebase64.equals("")) {

                Bitmap img = BitmapFactory.decodeByteArray(Base64.decode(imagebase64, Base64.DEFAULT), 0, Base64.decode(imagebase64, Base64.DEFAULT).length);
                Drawable drawable = new BitmapDrawable(img);
                this.h.selfieticket.setBackgroundDrawable(drawable);

            }

            //When QR code pressed it dissappers
            selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
            selfieticketLayout.setVisibility(View.VISIBLE);
        }

        // Closes the field helper after whichever branch ran. c is assigned in all three branches,
        // so it is always set here.
        db.close();
        c.close();
    }

    /**
     * Is location on?
     *
     * @param context app context.
     * @return true if enabled.
     */
    @TargetApi(19)
    private boolean isLocationEnabled(Context context) {
        // Starts at LOCATION_MODE_OFF and is overwritten only on API 19 and up.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        String locationProviders;

        // From API 19 the LOCATION_MODE setting decides. Older versions count any non-empty list
        // of allowed providers as on, so "gps" means enabled and an empty or null string means
        // off.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // A missing setting is treated as location off.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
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
     * Setup button actions.
     */
    private void setupButtons() {

        // Both buttons route to this activity's onClick. The QR button always starts with the
        // "show" label, which matches qrCodeIsShowing starting false.
        btnManualCheckin = (TextView) findViewById(R.id.btnManualCheckin);
        btnManualCheckin.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_manual_checkin));
        btnManualCheckin.setOnClickListener(this);

        btnShowHideQrcode = (TextView) findViewById(R.id.btnShowHideQrcode);
        btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
        btnShowHideQrcode.setOnClickListener(this);

        selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);

    }

    /**
     * Start ibeacon functionality.
     */
    public void setUpIbeacons(){
        // Can run several times per activity: from onCreate, from each permission result, and from
        // onActivityResult. Each run adds one more parser to the shared manager, binds again,
        // replaces the transmitters with one per stored row, and appends to beaconsAvailable again.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // To detect proprietary beacons, you must add a line like below corresponding to your beacon
        // type.
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout(beaconLayoutValue));
        // bind connects to the beacon service asynchronously, so ranging and monitoring start only
        // later, in onBeaconServiceConnect.
        beaconManager.bind(this);

        // Stopping first keeps at most one set of transmitters advertising across reruns.
        stopBeaconTransmitters();
        // Start transmitting beacons
        DBWriter db = new DBWriter(this);
        int id, major, minor;
        String proximityuuid;

        Cursor c = db.loadIbeacons();
        // With no stored rows nothing is advertised, but the manager stays bound.
        if(c.getCount() > 0){
            if(c.moveToFirst()){
                do{
                    // Each column is read as a string and parsed, so a non-numeric BeaconID, Major
                    // or Minor makes Integer.valueOf throw NumberFormatException and ends the
                    // loop.
                    id = Integer.valueOf(c.getString(c.getColumnIndex("BeaconID")));
                    proximityuuid = String.valueOf(c.getString(c.getColumnIndex("ProximityUUID")));
                    major = Integer.valueOf(c.getString(c.getColumnIndex("Major")));
                    minor = Integer.valueOf(c.getString(c.getColumnIndex("Minor")));

                    db.getPositionEventForIbeacon(id);

                    // Major and minor are turned back into strings after parsing, so a stored
                    // "007" is advertised as "7".
                    Beacon beacon = new Beacon.Builder()
                            .setId1(proximityuuid) // UUID for beacon
                            .setId2(String.valueOf(major)) // Major for beacon
                            .setId3(String.valueOf(minor)) // Minor
                            .setManufacturer(0x0118)
                            .setTxPower(-59) // Power
                            .build();
                    // Each transmitter gets its own parser, built from the same layout as the one
                    // added to the manager.
                    BeaconParser beaconParser = new BeaconParser()
                            .setBeaconLayout(beaconLayoutValue);
                    BeaconTransmitter beaconTransmitter = new BeaconTransmitter(this, beaconParser);
                    beaconTransmitter.startAdvertising(beacon);
                    beaconTransmitters.add(beaconTransmitter);

                    beaconsAvailable.add(beacon);
                }while(c.moveToNext());
            }
        }

        c.close();
        db.close();
    }

    /**
     * Stops each running transmitter and empties the list, so a second call in a row does nothing.
     */
    private void stopBeaconTransmitters() {
        for (BeaconTransmitter t : beaconTransmitters) {
            t.stopAdvertising();
        }
        beaconTransmitters.clear();
    }

    /**
     * Reads the current permissions first, so the single-permission cases can tell whether the
     * other permission is already held.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {

        final boolean hasPermissionToLocation = ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

        final boolean hasPermissionToBluetooth = ContextCompat.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH) ==
                PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case REQUESTCODE : {
                // For the combined request, grantResults follows the order asked for in onCreate:
                // index 0 is location and index 1 is Bluetooth. Both must be granted to start
                // beacons and switch both toggles on.
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    setUpIbeacons();
                    locationToggle.setChecked(true);
                    bluetoothToggle.setChecked(true);
                } else {
                    // No access to location and/or bluetooth.
                    // Show error message since permission was not granted.
                    final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                    alertDialog.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
                    alertDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));

                    // The dialog only informs the user. Nothing is requested again, so the user
                    // can retry through the toggles.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
                break;
            }
            case REQUESTCODELOCATION: {
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // We had asked to turn this on, and have gotten permission to use it
                    locationToggle.setChecked(true);
                    // Beacons also need bluetooth permission
                    if (hasPermissionToBluetooth) {
                        setUpIbeacons();
                    }
                } else {
                    locationToggle.setChecked(false);
                }
                break;
            }
            // Mirrors the location case, with the two permissions swapped.
            case REQUESTCODEBLUETOOTH: {
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // We had asked to turn this on, and have gotten permission to use it
                    bluetoothToggle.setChecked(true);
                    // Beacons also need location permission
                    if (hasPermissionToLocation) {
                        setUpIbeacons();
                    }
                } else {
                    bluetoothToggle.setChecked(false);
                }
                break;
            }
        }
    }

    /**
     * Start location settings.
     */
    private void openLocationSettings() {
        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one case to check, bluetooth turned on.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == RESULT_OK) {
            // A successful answer to the Bluetooth prompt runs beacon setup again, even though
            // onCreate already ran it once.
            setUpIbeacons();
        }
    }

    /**
     * Returns no listener for either side, so the top-bar buttons set up in onCreate receive null.
     */
    @Override
    protected View.OnClickListener getMenuButtonListener(String button) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops each transmitter started by setUpIbeacons as the activity is torn down.
        stopBeaconTransmitters();
        // Unbind ibeacon, if it was ever set up
        if (beaconManager != null) {
            beaconManager.unbind(this);
        }
    }

    /**
     * Called by the beacon manager once bind has connected. It registers a monitor notifier and a
     * range notifier, then starts both over regions whose IDs are all null, which match any beacon
     * the registered parsers recognise.
     */
    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                Log.i(TAG, "I just saw a beacon for the first time!");
                beaconsDetected.size();
            }

            @Override
            public void didExitRegion(Region region) {
                Log.i(TAG, "I no longer see an beacon");
                beaconsDetected.size();
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                Log.i(TAG, "I have just switched from seeing/not seeing beacons: " + state);
            }

        });

        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                // Each ranging pass adds beacons that beaconsDetected does not yet hold. contains
                // uses Beacon.equals, so a beacon seen on many passes is stored once, and the log
                // reports whichever beacon the collection gives first.
                if (beacons.size() > 0) {
                    Log.i(TAG, "The first beacon I see is about "+beacons.iterator().next().getDistance()+" feet/s away.");

                    for (Beacon b: beacons) {

                        if (!beaconsDetected.contains(b)) {
                            beaconsDetected.add(b);
                        }
                    }

                }
            }
        });

        // Ranging is started before monitoring, so a RemoteException from the first call also
        // skips the second one.
        try {
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
            beaconManager.startMonitoringBeaconsInRegion(new Region("myMonitoringUniqueId", null, null, null));
        } catch (RemoteException e) {
        }
    }

    /**
     * Overrides the base hook with no action.
     */
    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {

    }

    /**
     * Syncs the location toggle with the real setting each time the screen comes back, for example
     * after openLocationSettings. Without the permission the toggle is left as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check if we can set the toggles to on.
        final boolean hasPermissionToLocation = ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

        if (hasPermissionToLocation) {
            if (isLocationEnabled(this)) {
                locationToggle.setChecked(true);
            } else {
                locationToggle.setChecked(false);
            }
        }

    }

    /**
     * Holds a CheckInAsync run; like signInAsync, it needs a new instance for each execution.
     */
    CheckInAsync checkInAsync;

    /**
     * Follows the same check-in flow as SignInAsync, but with no loader dialog and with an extra
     * zone-entry report that uses detectedBeaconID. A failed check-in shows nothing to the user.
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
                // The zone-entry report is sent whether or not the check-in call succeeded, and
                // its result is not kept.
                restMgr.reportZoneEntryToServerFromIbeacon(detectedBeaconID);
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if(sucess){
                // Ok if true

                spHolder.putBoolean("checkInSelfieTicket", true);

                //When QR code pressed it dissappers
                selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
                selfieticketLayout.setVisibility(View.GONE);

                h.qrcode.setVisibility(View.GONE);
                h.image.setVisibility(View.GONE);

                // Load from db
                db = new DBWriter(Activity_SelfieTicketOptimized.this);
                // The db field gets a new helper here, so the one fillData closed is not reused;
                // this new helper is closed at the end.
                Cursor c = db.loadSelfieTicketByType("2");

                if(c.moveToFirst()){
                    c.getString(c.getColumnIndex("Type"));
                    c.getString(c.getColumnIndex("Url"));
                }

                // Set image
                Cursor cc = new DBWriter(Activity_SelfieTicketOptimized.this).loadSelfieTicketByType("2");
                // Stays empty when no type "2" row exists, and in that case the ticket keeps its
                // current background.
                String imagebase64 = "";
                if(cc.moveToFirst()){
                    imagebase64 = cc.getString(cc.getColumnIndex("Base64"));
                }

                if( imagebase64 != null && !imagebase64.equals("")) {

                    Bitmap img = BitmapFactory.decodeByteArray(Base64.decode(imagebase64, Base64.DEFAULT), 0, Base64.decode(imagebase64, Base64.DEFAULT).length);
                    Drawable drawable = new BitmapDrawable(img);
                    h.selfieticket.setBackgroundDrawable(drawable);

                }

                cc.close();
                c.close();
                // Close db
                db.close();

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Holder for views.
     *
     */
    private class ViewHolder{
        /**
         * Filled by bindViews. imagelayout and infoLayout are only bound, while image, qrcode and
         * selfieticket are changed by the QR and check-in paths.
         */
        private FrameLayout imagelayout;
        private RoundedImageView image;
        private ImageView qrcode;
        private LinearLayout infoLayout;
        private RelativeLayout selfieticket;
    }

}
