/*
 * Runs a points screen where a code typed by the user is sent to the server as a check-in, and
 * which also scans for Bluetooth LE beacons. onCreate reads the launch extras, then bindViews,
 * fillData and setupButtons prepare the form and route both clickable views to onClick, which
 * starts SignInAsync. On success the task stores the "checkInGamification" flag and swaps the form
 * for the points-added image. Separately, setUpIbeacons loads known beacons from the local
 * database and a Timer restarts the scan every three seconds, and enterRegion can start
 * CheckInAsync for a matching beacon. onPause and onStop stop the timer and scan, and onResume
 * recreates the timer.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.ibeacon.IBeaconListener;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Serves as its own click listener and as the beacon protocol's listener. Its fields are shared by
 * UI callbacks, by Timer ticks posted to the UI thread and by the two AsyncTasks.
 */
public class Activity_Gamification extends BaseMenuActivity implements IBeaconListener, OnClickListener {
    /**
     * Created in onCreate and used both for the network check and for the check-in request that
     * runs off the main thread.
     */
    private RESTManager restMgr;
    private IBeaconProtocol ibp;
    /**
     * Filled from the database in setUpIbeacons. enterRegion only acts on sightings that match an
     * entry here, so the list stays empty when beacon setup is skipped.
     */
    private ArrayList<IBeacon> ibeacons = new ArrayList<IBeacon>();
    private DBWriter db;
    /**
     * Stays null until startBeaconScanTimer runs. onResume uses that null to tell whether scanning
     * was ever set up.
     */
    private Timer timer;
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;
    /**
     * Cleared by exitRegion and zoneInfoReset. enterRegion proceeds for a matching beacon only
     * while this is false.
     */
    private boolean zoneInfoIsShowing = false;
    private ProfileManager profileMgr;
    ProgressDialog progressDialog;
    private Activity_Gamification.ViewHolder viewHolder;
    /**
     * Becomes true after a successful SignInAsync. From then on both clickable views relaunch this
     * screen instead of sending another code.
     */
    boolean isSuccesCheckedIn = false ;
    /**
     * Set in onCreate for one project id. When it is true, setUpIbeacons is never called, so timer
     * and ibp stay null.
     */
    boolean disableBeacon = false;

    /**
     * Copied from the launching intent and sent unchanged with the code in SignInAsync. It is null
     * if the extra was absent.
     */
    private String eventId;
    /**
     * Also copied from the intent and passed to reportCheckInToServerFromGamification as the first
     * argument.
     */
    private String gamificationMode;
    private TextView checkInHeader;
    private TextView btnManualCheckin;
    private RelativeLayout selfieticketLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamification);
        restMgr = new RESTManager(this);

        // The check ignores case and runs before the BLE feature test, so this project skips
        // beacon setup even on BLE hardware.
        if (RESTManager.PROJID.equalsIgnoreCase("1451"))
            disableBeacon =true;

        profileMgr = new ProfileManager(this);
        progressDialog = new ProgressDialog(this);
        db = new DBWriter(this);
        // The "fromHomePage" extra picks the left top-bar button: BACK when true, MENU otherwise.
        // getMenuButtonListener and onBackPressed read the same extra, so that button and the back
        // key behave alike.
        if (getIntent().getBooleanExtra("fromHomePage", false)) {
            setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"),0,0);
        }else{
            setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"),0,0);
        }

        gamificationMode = getIntent().getStringExtra("gamificationMode");
        eventId = getIntent().getStringExtra("eventId");

        // The holder must exist before bindViews fills it and before setupButtons and the tasks
        // read its views.
        viewHolder = new Activity_Gamification.ViewHolder();

        if(profileMgr.isSignedIn()){

        }


        // The order matters: bindViews finds the views, fillData writes header text into them, and
        // setupButtons attaches listeners to the earn-points image that bindViews found.
        bindViews();
        fillData();
        setupButtons();

        // Beacon scanning needs Bluetooth LE
        if (disableBeacon == false && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Both conditions must hold. Otherwise ibeacons stays empty and neither the timer nor
            // the beacon protocol is created.
            setUpIbeacons();
        }

    }

    @Override
    protected OnClickListener getMenuButtonListener(final String button) {
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    if (getIntent().getBooleanExtra("fromHomePage", false)) {
                        finish();
                    } else {
                        getSlidingMenu().showMenu(true);
                    }}else if (button.equals("right")) {
                    // setupRightMenu runs before showSecondaryMenu, so the secondary menu shows
                    // freshly built content each time it opens.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }

                //Hide keyboard when switching menu
                View view = getCurrentFocus();
                // getCurrentFocus returns null when nothing has focus. The keyboard is hidden only
                // when a focused view can supply a window token.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
        return l;
    }
    @Override
    public void onBackPressed() {
        // Mirrors the left top-bar button so the back key and that button lead to the same place.
        if (getIntent().getBooleanExtra("fromHomePage", false)) {
            finish();
        } else {
            getSlidingMenu().showMenu(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The manual check-in button and the earn-points image are handled the same way. Before a
        // successful check-in they validate and submit the code. After it they relaunch this
        // screen in "general" mode.
        switch (v.getId()) {
            case R.id.btnManualCheckin:
                if(!isSuccesCheckedIn){
                    // The text is trimmed, so a code made only of spaces counts as missing and
                    // never reaches the server.
                    if(!viewHolder.gamificationCode.getText().toString().trim().equals("")){
                        if (restMgr.networkAvailable()) {
                            startSignIn();
                        }
                        else {
                            Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_gamification_valid_code_missing), Toast.LENGTH_LONG).show();
                    }

                }else{
                    // The new instance receives the header, moduleID and moduleColor extras plus
                    // the sliding-menu flag. It does not receive eventId or fromHomePage, so it
                    // starts with a null eventId and a MENU left button.
                    Intent intent = new Intent(Activity_Gamification.this, Activity_Gamification.class);
                    intent.putExtra("gamificationMode", "general");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("header", getIntent().getStringExtra("header"));
                    intent.putExtra("moduleID", getIntent().getStringExtra("moduleID"));
                    intent.putExtra("SlidingActivityHelper.open",true);
                    intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                    startActivity(intent);
                    // Finishing after startActivity removes the checked-in instance from the back
                    // stack.
                    finish();
                }
                break;

            case R.id.earnpoints:
                if(!isSuccesCheckedIn){
                    if(!viewHolder.gamificationCode.getText().toString().trim().equals("")){
                        if (restMgr.networkAvailable()) {
                            startSignIn();
                        }
                        else {
                            Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_gamification_valid_code_missing), Toast.LENGTH_LONG).show();
                    }

                }else{
                    Intent intent = new Intent(Activity_Gamification.this, Activity_Gamification.class);
                    intent.putExtra("gamificationMode", "general");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("header", getIntent().getStringExtra("header"));
                    intent.putExtra("moduleID", getIntent().getStringExtra("moduleID"));
                    intent.putExtra("SlidingActivityHelper.open",true);
                    intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Finds the views, themes the two header texts, hides the header and forces the soft keyboard
     * open. It then loads the two point images, stored as Base64 in the local database, falling
     * back to bundled drawables.
     */
    private void bindViews() {

        viewHolder.pointslayout = (FrameLayout) findViewById(R.id.points_layout);
        viewHolder.earnpoints = (ImageView) findViewById(R.id.earnpoints);
        viewHolder.pointsadded = (ImageView) findViewById(R.id.pointsadded);
        viewHolder.gamification = (LinearLayout) findViewById(R.id.gamification);
        viewHolder.gamificationHeader = (TextView) findViewById(R.id.header);
        viewHolder.gamificationHeader.setTextColor(new Utils(this).getThemeColor("ThemeSecondColor"));
        viewHolder.gamificationHeader.setVisibility(View.GONE);
        viewHolder.gamificationHeaderText = (TextView) findViewById(R.id.headertext);
        viewHolder.gamificationHeaderText.setPadding(0, 20, 0, 0);
        viewHolder.gamificationHeaderText.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        viewHolder.gamificationCode = (EditText) findViewById(R.id.gamificationCode);
        viewHolder.gamificationCode.setFocusable(true);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        viewHolder.gamificationHeader.setText(getResources().getString(R.string.com_itmmobile_mint_gamification_check_in).toUpperCase());

        Cursor dataEarnImage;

        // This local DBWriter shadows the db field and is closed below, while the field's
        // connection stays open for enterRegion.
        DBWriter db = new DBWriter(this);
        dataEarnImage = db.getGamificationImage();
        String rawEarnImage = null;
        String rawAddedImage = null;
        // Only the first row is read. With no rows both raw strings stay null and the bundled
        // drawables are used.
        if (dataEarnImage.moveToFirst()) {
            rawEarnImage = dataEarnImage.getString(dataEarnImage.getColumnIndex("EarnPointsImage"));
            rawAddedImage = dataEarnImage.getString(dataEarnImage.getColumnIndex("PointsAddedImage"));
        }
        dataEarnImage.close();
        db.close();
        // Missing images fall back to the bundled drawables below
        byte[] decodedStringEarn = rawEarnImage != null ? Base64.decode(rawEarnImage,Base64.DEFAULT) : null;
        byte[] decodedStringPoints = rawAddedImage != null ? Base64.decode(rawAddedImage,Base64.DEFAULT) : null;
        Bitmap decodedByteEarn = null;
        Bitmap decodedBytePoints = null;
        // decodeByteArray returns null for bytes that are not a valid image, so a corrupt stored
        // string also falls back to the bundled drawable.
        if(decodedStringEarn != null) {
            decodedByteEarn = BitmapFactory.decodeByteArray(decodedStringEarn, 0, decodedStringEarn.length);
        }
        if(decodedByteEarn == null){
            viewHolder.earnpoints.setImageResource(R.drawable.earn_points_old);
        }else{
            viewHolder.earnpoints.setImageBitmap(decodedByteEarn);
        }
        if(decodedStringPoints != null) {
            decodedBytePoints =BitmapFactory.decodeByteArray(decodedStringPoints, 0, decodedStringPoints.length);
        }

        // This uses the same fallback as the earn image: a null bitmap, whether from no row, no
        // column value or undecodable bytes, shows the bundled points_added drawable.
        if(decodedBytePoints == null){
            viewHolder.pointsadded.setImageResource(R.drawable.points_added);
        }else{
            viewHolder.pointsadded.setImageBitmap(decodedBytePoints);
        }

    }
    /**
     * Sets the instruction text shown above the code field before anything has been submitted.
     */
    private void fillData() {
        Boolean isSuccesCheckedIn = spHolder.getBoolean("checkInGamification");
        viewHolder.gamificationHeaderText.setText(getResources().getString(R.string.com_itmmobile_mint_gamification_header_manual_checkin));
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {
    }

    /**
     * Shows a themed alert whose single "OK" button only dismisses it. The platform message
     * TextView exists only after show() has built the dialog, which is why it is looked up
     * afterwards to center the text.
     */
    private void showDialog(String title, String message, final int action) {
        AlertDialog dialog = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Tints the button's existing background drawable light gray through Utils, sets its
     * theme-colored label and routes it and the earn-points image to this activity's onClick.
     */
    private void setupButtons() {

        btnManualCheckin = ((TextView) findViewById(R.id.btnManualCheckin));
        Drawable drawable = btnManualCheckin.getBackground();
        new Utils(this).setShapeColorBackground(drawable, Color.LTGRAY);
        btnManualCheckin.setText(getResources().getString(R.string.com_itmmobile_mint_gamification_button_manual_checkin));
        btnManualCheckin.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        btnManualCheckin.setOnClickListener(this);
        viewHolder.earnpoints.setOnClickListener(this);
    }

    public void startActivityForResult(Activity_Home activity_Home, Object object) {
        Toast.makeText(this, "Giltig kod saknas.", Toast.LENGTH_LONG).show();
    }
    /**
     * Holds the most recent sign-in task. A new one is created for each attempt because an
     * AsyncTask instance can be executed only once.
     */
    SignInAsync signInAsync;
    /**
     * Re-checks the network itself, so it shows the no-connection toast even when called from
     * somewhere other than onClick.
     */
    public void startSignIn() {
        if (restMgr.networkAvailable()) {
            signInAsync = new SignInAsync();
            signInAsync.execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the server check-in off the main thread. The code is read on the UI thread in
     * onPreExecute, and the outcome reaches onPostExecute through the sucess field; the String
     * result is always null.
     */
    private class SignInAsync extends AsyncTask<String, Void, String> {
        Dialog_Loader signinDialog;
        boolean sucess;
        String gamificationCodeStr = "";

        SignInAsync() {
            // The loader dialog is built in the constructor, so the task has to be created on the
            // main thread while the activity is alive.
            signinDialog = new Dialog_Loader(Activity_Gamification.this, getResources().getString(R.string.com_itmmobile_mint_gamification_checking_in));
        }

        @Override
        protected void onPreExecute() {
            if (!isCancelled()) {
                signinDialog.show();
                // The EditText is read here, on the UI thread, because doInBackground must not
                // touch views.
                gamificationCodeStr = viewHolder.gamificationCode.getText().toString().trim();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (!isCancelled()) {
                // RESTManager performs the blocking request here. Its boolean result is kept in
                // the field because onPostExecute runs on the UI thread after this returns.
                sucess = restMgr.reportCheckInToServerFromGamification(gamificationMode, eventId, gamificationCodeStr);
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, so both the success and the failure path leave no
            // loader on screen.
            signinDialog.dismiss();

            if (sucess) {
                // Persisting the flag lets the HasViewed "1" branch of enterRegion skip beacon
                // check-ins once a code has succeeded.
                spHolder.putBoolean("checkInGamification", true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                btnManualCheckin.setText(getResources().getString(R.string.com_itmmobile_mint_gamification_back));
                // From here on, onClick's else branch applies to both clickable views, and the
                // button now reads as a back action.
                isSuccesCheckedIn = true;
                viewHolder.gamificationHeaderText.setTextColor(new Utils(Activity_Gamification.this).getThemeColor("ThemeSecondColor"));
                viewHolder.gamificationHeaderText.setText(getResources().getString(R.string.com_itmmobile_mint_gamification_congratulations));
                viewHolder.gamificationCode.setVisibility(View.GONE);
                viewHolder.earnpoints.setVisibility(View.GONE);
                viewHolder.pointsadded.setVisibility(View.VISIBLE);

            }
            else {
                // Any false result, whether a rejected code or a failed request, shows this same
                // message.
                showDialog("No Points Added", "You might have used or entered an incorrect code. Please check you code.", 0);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Builds one IBeacon per stored row from the fixed 16-byte UUID below and the row's major,
     * minor, id and linked position event. It then registers this activity as the protocol
     * listener and starts the periodic scan.
     */
    public void setUpIbeacons() {

        byte[] UUID = new byte[] { 0x6E, 0x42, (byte) 0xF6, (byte) 0x8A, (byte) 0xD0, (byte) 0xD1, 0x46, 0x7B,
                (byte) 0xA2, 0x3E, (byte) 0x9D, 0x11, (byte) 0xFA, 0x74, 0x6E, 0x43
        };

        DBWriter db = new DBWriter(this);
        Cursor c = db.loadIbeacons();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    // Integer.valueOf throws NumberFormatException if a stored BeaconID, Major or
                    // Minor is not a decimal number. Because this runs inside onCreate, that
                    // exception would escape it.
                    int id = Integer.valueOf(c.getString(c.getColumnIndex("BeaconID")));
                    String proximityUUID = String.valueOf(c.getString(c.getColumnIndex("ProximityUUID")));
                    int major = Integer.valueOf(c.getString(c.getColumnIndex("Major")));
                    int minor = Integer.valueOf(c.getString(c.getColumnIndex("Minor")));
                    // Each beacon carries its position event id so that enterRegion can look up
                    // that event's HasViewed state.
                    int positioneventid = db.getPositionEventForIbeacon((int) id);

                    IBeacon sampleIBeacon = new IBeacon(UUID, major, minor, id, positioneventid);
                    sampleIBeacon.setEasiBeacon(false);

                    ibeacons.add(sampleIBeacon);
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();

        // getInstance plus setListener routes the enterRegion, exitRegion, beaconFound,
        // searchState and operationError callbacks to this activity.
        ibp = IBeaconProtocol.getInstance(this);
        ibp.setListener(this);

        startBeaconScanTimer();
    }

    /** A new timer and task each time, as a cancelled Timer cannot be scheduled again. */
    private void startBeaconScanTimer() {
        TimerTask searchIbeaconTask = new TimerTask() {
            @Override
            public void run() {
                Activity_Gamification.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanBeacons();
                    }
                });
            }
        }; //end task

        timer = new Timer();
        // The first scan runs after 100 ms, then every 3000 ms. Each tick hops to the UI thread
        // because scanBeacons may start an activity and touches activity state.
        timer.scheduleAtFixedRate(searchIbeaconTask, 100, 3000);
    }

    /**
     * When the Bluetooth adapter cannot be configured, it asks the user to enable Bluetooth at
     * most once, guarded by a stored flag. Otherwise it stops any running scan, resets the
     * protocol and starts scanning again, so every timer tick restarts the scan.
     */
    private void scanBeacons() {
        ibp = IBeaconProtocol.getInstance(this);
        if (IBeaconProtocol.configureBluetoothAdapter(this) == false) {


            // Make sure we only request Bluetooth once
            Boolean hasRequestedBluetooth = spHolder.getBoolean("hasRequestedBluetooth");
            if (hasRequestedBluetooth == false) {
                // Set that we've requested Bluetooth
                spHolder.putBoolean("hasRequestedBluetooth", true);

                // Ask the user to turn on Bluetooth
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The answer arrives in onActivityResult, which scans at once on RESULT_OK instead
                // of waiting up to three seconds for the next tick.
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            }



        } else {
            ibp.setListener(this);

            // An active scan is stopped first so the reset and new scan do not start on top of one
            // still running.
            if (ibp.isScanning() == true) {
                ibp.scanIBeacons(false);
            }

            ibp.reset();
            ibp.scanIBeacons(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Reuses the same path as a timer tick, so a granted request restarts scanning
                // immediately.
                scanBeacons();
            }
        }
    }

    @Override
    public void searchState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 1 || state == 3 || state != 2) {

                }
            }
        });
    }

    @Override
    public void enterRegion(final IBeacon ibeacon) {
        Log.i("MINT","Enter region: " + ibeacon.toString());
        if (ibeacons.size() > 0) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            if (ibeacon.getProximity() <= 3) {

                for (final IBeacon sampleIBeacon : ibeacons) {

                    if (ibeacon.isSameRegionAs(sampleIBeacon)) {

                        if (zoneInfoIsShowing == false) {

                            String positionEventId = String.valueOf(sampleIBeacon.getPositionEventId());
                            // hasViewed stays empty when no row matches, so neither the "0" nor
                            // the "1" branch below runs.
                            String hasViewed = "";
                            // linkText is fixed here, so both linkText checks below always pass.
                            String linkText = "Gamification";

                            // This uses the db field opened in onCreate rather than a local
                            // connection.
                            Cursor c = db.loadPositionEventByID(positionEventId);
                            if (c.moveToFirst()) {
                                hasViewed = c.getString(c.getColumnIndex("HasViewed"));

                            }
                            c.close();

                            if(hasViewed.equals("0")){
                                if(linkText.equals("Gamification")){
                                    // we need to do check in here
                                    if (profileMgr.isSignedIn()){
                                        // perform checkin

                                        DBWriter db = new DBWriter(this);
                                        // The call both loads and updates the position event. A
                                        // non-empty cursor is the condition for marking the beacon
                                        // and starting the check-in.
                                        Cursor cc = db.loadAndUpdatePositionEventsByID(positionEventId);

                                        if (cc.getCount() > 0) {
                                            sampleIBeacon.setPositionEvent(true);

                                            checkInAsync = new CheckInAsync();
                                            checkInAsync.execute();
                                        }
                                        cc.close();
                                        db.close();
                                    }
                                }
                            }else if(hasViewed.equals("1")){


                                if(linkText.equals("Gamification")){

                                    if (profileMgr.isSignedIn()){

                                        Boolean isSuccesCheckedIn = spHolder.getBoolean("checkInGamification");
                                        if(isSuccesCheckedIn.equals(false)){

                                            DBWriter db = new DBWriter(this);
                                            Cursor cc = db.loadAndUpdatePositionEventsByID(positionEventId);

                                            if (cc.getCount() > 0) {
                                                sampleIBeacon.setPositionEvent(true);

                                                checkInAsync = new CheckInAsync();
                                                checkInAsync.execute();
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
        Log.i("MINT","iBeacon found: " + ibeacon.toString());

    }

    @Override
    public void exitRegion(IBeacon ibeacon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        zoneInfoIsShowing = false;
    }
    @Override
    public void operationError(int status) {
        Log.i("MINT","Bluetooth error: " + status);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            timer.cancel();
            startBeaconScanTimer();
        }
    }

    @Override
    public void onPause() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            try {
                // timer and ibp stay null when beacon setup was skipped (project 1451 or no BLE),
                // and the catch absorbs that. A cancelled Timer cannot be rescheduled, so
                // onResume starts scanning again with a new one.
                timer.cancel();
                ibp.stopScan();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }
    @Override
    protected void onStop() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            try {
                timer.cancel();
                ibp.stopScan();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }
    /**
     * Clears the same flag as exitRegion, so the next matching beacon sighting is handled again.
     */
    public void zoneInfoReset() {
        zoneInfoIsShowing = false;
    }

    CheckInAsync checkInAsync;
    /**
     * Started from enterRegion. When sucess is true, onPostExecute stores the flag and shows the
     * checked-in layout with fixed English texts.
     */
    private class CheckInAsync extends AsyncTask<String, Void, String> {
        boolean sucess;

        CheckInAsync() {
        }

        @Override
        protected void onPreExecute() {
            if (!isCancelled()) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (!isCancelled()) {
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (sucess) {
                spHolder.putBoolean("checkInGamification", true);
                viewHolder.gamificationCode.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                btnManualCheckin.setText("Back");
                viewHolder.gamificationHeader.setText("CHECKED IN");
                viewHolder.gamificationHeader.setTextColor(new Utils(Activity_Gamification.this).getThemeColor("ThemeColor"));
                viewHolder.gamificationHeaderText.setText("CONGRATULATIONS!");
                viewHolder.gamificationCode.setVisibility(View.GONE);
                viewHolder.earnpoints.setVisibility(View.GONE);
                viewHolder.pointsadded.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * Filled once in bindViews and read later by onClick, setupButtons and both tasks.
     */
    private class ViewHolder {

        private FrameLayout pointslayout;
        private ImageView earnpoints;
        private ImageView pointsadded;
        private LinearLayout gamification;
        private TextView gamificationHeader;
        private EditText gamificationCode;
        private TextView gamificationHeaderText;
        private ImageView kinglogo;

    }
}
