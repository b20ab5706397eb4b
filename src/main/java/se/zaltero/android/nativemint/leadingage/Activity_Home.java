/*
 * Drives the app's home screen. onCreate tags the device for push messages, builds one of three
 * layouts from the stored home content, sets up the top bar and menus, and fetches info and push
 * data in background tasks. It also starts beacon scanning when a module 29 row exists, the
 * project is not 1451 and both permissions are granted. setupHome picks the layout: an HTML page
 * in a WebView, a grid of six module buttons placed by Column and Row, or an event list with two
 * image buttons filled by setupContent. A Timer restarts the IBeaconProtocol scan every 15
 * seconds, and enterRegion matches detected beacons against those loaded from the database to
 * start a check-in for signed-in users. Much state is shared through static SPConstants fields, so
 * it outlives this activity instance.
 */
package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Home_Event_List;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.OffersDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Mint;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.ibeacon.IBeaconListener;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * The beacon callbacks below (searchState, enterRegion, beaconFound, exitRegion, operationError)
 * are delivered by the IBeaconProtocol instance that setUpIbeacons and scanBeacons register this
 * activity with through setListener.
 */
public class Activity_Home extends BaseMenuActivity implements IBeaconListener, InterestingEvent {
    /**
     * Request code for the combined location and Bluetooth permission request made from
     * showDialogForPermission; onRequestPermissionsResult ignores any other code.
     */
    private static final int REQUESTCODE = 100;
    /**
     * Holds the ID of the beacon that last triggered a check-in. enterRegion sets it before
     * starting CheckInAsync, and the task reads it on its background thread when it runs, not when
     * it is created.
     */
    private String detectedBeaconID = "";
    private ProfileManager profileMgr;
    private RESTManager restMgr;
    private CustomLabels customLabels;
    private DBWriter db;
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult restarts scanning
     * through scanBeacons when the user answers RESULT_OK.
     */
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;
    /**
     * Known beacons built from the database rows in setUpIbeacons. enterRegion compares each
     * detected beacon against every entry here, and does nothing while the list is empty.
     */
    private ArrayList<IBeacon> ibeacons = new ArrayList<>();
    /**
     * Protocol instance from IBeaconProtocol.getInstance; stays null until setUpIbeacons or
     * scanBeacons runs, which is why onPause and onStop catch a NullPointerException around
     * stopScan.
     */
    private IBeaconProtocol ibp;
    /**
     * Blocks enterRegion from handling more beacons while it is true; exitRegion and zoneInfoReset
     * set it back to false.
     */
    private boolean zoneInfoIsShowing = false;
    /**
     * Created by startBeaconScanTimer and null until beacons were set up; onResume uses that null
     * to decide whether there is a scan to restart.
     */
    private Timer timer;
    private EzUnixTime unixTime;
    String oneSignalUserID;

    String oneSignalRegID;

    /**
     * Task references kept as fields so enterRegion can see whether a check-in is still running
     * before it starts another one.
     */
    ReportToServerAsync reportToServerAsync;
    CheckInAsync checkInAsync;

    ImageView img_1;
    ImageView img_2;
    Button button_1;
    Button button_2;
    Button button_3;
    Button button_4;
    Button button_5;
    Button button_6;

    /**
     * Set from the ButtonInterface column in setupHome; "true" (any case) selects the six-button
     * grid. It stays "" when there is no home content row, which selects the default layout.
     */
    String isHomeNew = "";
    private WebView webView;
    /**
     * ContentText of the home content row, loaded into the WebView when isHtmlHome is "true".
     */
    private String htmlContent = "";
    /**
     * Set from the HtmlInterface column; "true" (any case) selects the HTML layout and takes
     * precedence over isHomeNew. onResume also reads both flags to know whether img_1 exists.
     */
    private String isHtmlHome = "";

    /**
     * Sets up the whole screen in a fixed order: services, push tags, layout, top bar and menus,
     * background data tasks, notification dialog, map bitmaps, then beacon permissions and
     * scanning. setupHome must run early because it calls setContentView, which every later view
     * lookup depends on.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customLabels = new CustomLabels(this);

        // Both static adapter references are cleared before the layout is built. Only the default
        // layout's setupContent stores a new list adapter back, so in the grid or HTML layout they
        // stay null.
        SPConstants.ADAPTERAGENDA = null;
        SPConstants.ADAPTERHOMEEVENTLIST = null;

        restMgr = new RESTManager(this);
        profileMgr = new ProfileManager(this);
        db = new DBWriter(this);
        unixTime = new EzUnixTime();

        // Tags are sent at most once per process because the flags are static. A signed-in user
        // sends UserID and ProjectID; a signed-out user sends ProjectID only. A signed-in user
        // whose tags were already sent falls through both branches, since the else branch needs a
        // signed-out user.
        if(profileMgr != null && profileMgr.isSignedIn() && !SPConstants.HASSENTONESIGNALTAGSUSER){
            JSONObject tags = new JSONObject();
            try {
                tags.put("UserID", profileMgr.getID());
                tags.put("ProjectID", RESTManager.PROJID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OneSignal.sendTags(tags);
            SPConstants.HASSENTONESIGNALTAGSUSER = true;
        }
        else if(!profileMgr.isSignedIn() && !SPConstants.HASSENTONESIGNALTAGSPROJECTID){
            JSONObject tags = new JSONObject();
            try {
                tags.put("ProjectID", RESTManager.PROJID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OneSignal.sendTags(tags);
            SPConstants.HASSENTONESIGNALTAGSPROJECTID = true;
        }

        // setupHome calls setContentView, so it runs before the top bar and sponsor container are
        // set up on the chosen layout.
        setupHome();

        String projectName = spHolder.getString("ProjectName");
        String bgImageB64 = spHolder.getString("BackgroundImg");

        setupTopBar(spHolder.getString("ProjectName"), BaseMenuActivity.ButtonType.MENU, getMenuButtonListener("left"),
                BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);

        setupSponsorContainer("1");

        this.setActivity(this);

        // on the first app open the sliding menus are set up right away
        if (getIntent().getStringExtra("firstAppOpen") != null) {
            // The extra is compared ignoring case, so "TRUE" also builds both sliding menus right
            // away. Any other value leaves the right menu to be built on demand by the right
            // button listener or CheckPushTask.
            if (getIntent().getStringExtra("firstAppOpen").equalsIgnoreCase("true")) {
                setupLeftMenu();
                setupRightMenu();
            }
        }

        // The info table's row count is read and the cursor closed at once. Zero rows starts
        // UpdateInfoDAO, which downloads info in the background and rebuilds the left menu when it
        // finishes.
        Cursor infoCursor = db.getAllInfo();
        int infoSize = infoCursor.getCount();
        infoCursor.close();

        if (infoSize <= 0) {
            UpdateInfoDAO updateInfoDAO = new UpdateInfoDAO();
            updateInfoDAO.execute();
        }

        // The caller sets this extra after a full data download, so the confirmation dialog
        // appears only on that first arrival, not on later launches of the activity.
        if (getIntent().getBooleanExtra("datadownloaded", false) == true) {

            new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle("Downloaded")
                    .setMessage("All data has been successfully downloaded.")
                    .setNegativeButton("OK", null).setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }

        // set last notification ID
        if (SPConstants.LASTNOTIFICATIONID == null || SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase("")) {
            // The latest stored IDs are recorded here so CheckPushTask can later spot a newer
            // notification or message by comparing them against the database after its download.
            SPConstants.LASTNOTIFICATIONID = db.getLatestNotificationID();
        }

        // Same seeding for messages. An empty string counts as unset, just like null.
        if (SPConstants.LASTMESSAGEID == null || SPConstants.LASTMESSAGEID.equalsIgnoreCase("")) {
            SPConstants.LASTMESSAGEID = db.getLatestMessageID();
        }

        // Project 1451 skips this regular push check; for it, push data is fetched only when a
        // notification was opened. In other projects an opened notification makes two
        // CheckPushTask runs.
        if(!RESTManager.PROJID.equalsIgnoreCase("1451")){
            new CheckPushTask().execute();
        }

        // NOTIFICATIONOPENED is a static flag. The dialog is shown from the static title, message
        // and URL, then both flags are cleared so the same notification is not shown again by a
        // later onCreate.
        if (SPConstants.NOTIFICATIONOPENED) {

            new CheckPushTask().execute();

            showNotification();

            SPConstants.NOTIFICATIONOPENED = false;
            SPConstants.NOTIFICATIONRECEIVED = false;
        }
        if (SPConstants.NOTIFICATIONRECEIVED) {
        }
        // The map bitmaps are generated once per process, only while the shared static list is
        // still empty.
        if (SPConstants.MAPBITMAPLIST.size() == 0){
            SPConstants.GENERATEMAPBITMAP(this);
        }

        // Every module row is visited. Beacon handling runs once for each row whose ModuleID is
        // "29", ignoring case, and only outside project 1451. A second such row would run setup
        // again.
        Cursor cursorModules = db.getModules();
        if (cursorModules.moveToFirst()) {
            do {
                String moduleId = cursorModules.getString(cursorModules.getColumnIndex("ModuleID"));

                if(moduleId.equalsIgnoreCase("29") && !RESTManager.PROJID.equalsIgnoreCase("1451")){
                    boolean hasPermissionToLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    boolean hasPermissionToBluetooth = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;

                    // If either permission is missing, an explanation dialog asks for both. The
                    // grant answer then arrives in onRequestPermissionsResult, which calls
                    // setUpIbeacons.
                    if(!hasPermissionToLocation || !hasPermissionToBluetooth || RESTManager.PROJID.equalsIgnoreCase("1451")){
                        showDialogForPermission();
                    }
                    else{
                        // When the adapter cannot be configured the user is asked to enable
                        // Bluetooth, but beacons are set up anyway. The timer's scanBeacons calls
                        // and onActivityResult retry the scan once Bluetooth is on.
                        boolean configureSuccess = IBeaconProtocol.configureBluetoothAdapter(this);

                        if (!configureSuccess) {
                            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
                        }

                        // Ibeacons are set up for signed in and none signed in users.
                        setUpIbeacons();
                    }
                }
            } while (cursorModules.moveToNext());
        }

        cursorModules.close();
    }

    /**
     * Beacon setup starts only when both permissions were granted, read by position in the order
     * they were requested: location at index 0 and Bluetooth at index 1. Otherwise a dialog with a
     * single OK button reports the failure and nothing else happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setUpIbeacons();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                    alertDialog.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
                    alertDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
                return;
            }
        }
    }

    /**
     * Builds the dialog from the static notification fields. With a non-empty URL there are close
     * and open buttons; close clears type, title and message, while open launches the URL with
     * ACTION_VIEW and leaves the fields as they are. Without a URL a single OK button clears the
     * fields.
     */
    private void showNotification() {

        AlertDialog alertDialog = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        alertDialog.setTitle(SPConstants.NOTIFICATIONTITLE);
        alertDialog.setMessage(SPConstants.NOTIFICATIONMESSAGE);

        if (SPConstants.NOTIFICATIONURL != null && !SPConstants.NOTIFICATIONURL.equals("")) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.com_itmmobile_mint_close_url), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    SPConstants.NOTIFICATIONTYPE = "";
                    SPConstants.NOTIFICATIONTITLE = "";
                    SPConstants.NOTIFICATIONMESSAGE = "";
                    dialogInterface.dismiss();
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.com_itmmobile_mint_open_url), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPConstants.NOTIFICATIONURL));
                    startActivity(browserIntent);
                    dialogInterface.dismiss();
                }
            });
        } else {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SPConstants.NOTIFICATIONTYPE = "";
                    SPConstants.NOTIFICATIONTITLE = "";
                    SPConstants.NOTIFICATIONMESSAGE = "";
                    dialog.dismiss();
                }
            });
        }

        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Explains why the permissions are needed before the system prompt appears. OK requests
     * location and Bluetooth together under REQUESTCODE. Cancel does nothing, so beacons stay off
     * until the next onCreate finds the permissions missing again.
     */
    private void showDialogForPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_selfieticket_title))
                .setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_selfieticket_message))
                .setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(Activity_Home.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH},
                                REQUESTCODE);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Sets up the home WebView with JavaScript and DOM storage on, the cache bypassed and zoom
     * turned off. It then loads the stored HTML as data with no base URL.
     */
    private void setupHTMLHome(String htmlContent){
        webView = (WebView) findViewById(R.id.home_new_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.scrollBy(0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Link clicks go through MyWebViewClient, which sends video, phone and mail links to other
        // apps and keeps http and https pages inside this WebView.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);

        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

        // The XML declaration is prepended to the given HTML, which is loaded as it is, so a "#"
        // or "%" in it is kept.
        webView.loadDataWithBaseURL(null, header + htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Reads the home content row and the button JSON, chooses one of the three layouts, wires that
     * layout's controls, and finally sets the shared background image. When there is no home
     * content row, both flags stay "" and the default event list layout is used.
     */
    private void setupHome() {
        StringBuilder button_json_array = new StringBuilder();

        // The DB call writes the buttons' JSON array text into the StringBuilder as a second
        // output and returns the home content cursor.
        final Cursor homeCursor = db.getAllHomenewContents(button_json_array);
        final int columnCount = homeCursor.getColumnCount();
        final int count = homeCursor.getCount();

        JSONArray button_json_as_array = null;
        String[] module_names = null;
        // Six slots, one per grid button, filled by grid position in the loop further down. A slot
        // left null makes its button's click do nothing.
        final JSONObject[] buttons_as_json_objects = new JSONObject[6];

        // All parsing sits in one try block. An exception part way through is only logged, leaving
        // the flags read so far and any module names already filled in.
        if ((count > 0) && (homeCursor.moveToFirst())) {
            try
            {
                button_json_as_array = new JSONArray(button_json_array.toString());

                isHomeNew = homeCursor.getString(homeCursor.getColumnIndex("ButtonInterface"));
                htmlContent = homeCursor.getString(homeCursor.getColumnIndex("ContentText"));
                isHtmlHome = homeCursor.getString(homeCursor.getColumnIndex("HtmlInterface"));

                module_names = new String[button_json_as_array.length()];

                for (int i=0; i<button_json_as_array.length(); i++)
                {
                    // Each element is read as a string and parsed again, so an element can be a
                    // nested object or a string holding JSON; either way it becomes a JSONObject.
                    JSONObject obj = new JSONObject(button_json_as_array.getString(i).toString());
                    // Stays 0 when ModuleID is missing or not a number, and the lookup below then
                    // runs with 0.
                    int moduleID = 0;

                    try
                    {
                        moduleID = obj.getInt("ModuleID");
                    }
                    catch(Exception e)
                    {
                        // leave as empty
                    }

                    // Module names line up with the JSON array order, not with grid positions. The
                    // ID is an int, so the concatenated query contains only digits.
                    Cursor moduleCursor = db.dataBase.rawQuery("SELECT * FROM ModuleTable WHERE ModuleID="+moduleID, null);

                    // if this module is wrong, we set the text to empty
                    if ((moduleCursor.getCount() == 0))
                    {
                        // An ID with no matching module gets an empty label rather than stopping
                        // the loop.
                        module_names[i] = "";
                    }
                    else
                    {
                        moduleCursor.moveToFirst();
                        module_names[i] = moduleCursor.getString(moduleCursor.getColumnIndex("ModuleName"));
                    }

                    moduleCursor.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        homeCursor.close();

        if (isHtmlHome.equalsIgnoreCase("true")) {
            setContentView(R.layout.activity_home_new_web);
            setupHTMLHome(htmlContent);
        }
        else if (isHomeNew.equalsIgnoreCase("true")) {
            setContentView(R.layout.activity_home_new);

            // The first label comes from array index 0, which may not be the entry at grid
            // position 0. The placement loop below sets the correct label for each placed entry,
            // and the catch covers a null names array or fewer than six entries.
            button_1 = (Button) findViewById(R.id.home_button_1);
            try
            {
                button_1.setText(module_names[0]);
            }
            catch (Exception e1) {
                // so we don't set the text (don't have let the user see some exception)
            }

            // The click reads slot 0 when it happens, so it sees what the placement loop stored
            // there. A null slot returns at once, and a missing ModuleID or InfoContentID key is
            // logged with no navigation.
            button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject currentJSON = null;
                    try {
                        currentJSON = buttons_as_json_objects[0];
                        if (currentJSON == null) return;
                        String moduleID = currentJSON.getString("ModuleID");
                        String InfoContentID = currentJSON.getString("InfoContentID");

                        gotoModule(moduleID, InfoContentID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Buttons 2 to 6 repeat button_1's pattern: the label is taken from array index 1 to 5
            // and the click reads slot 1 to 5.
            button_2 = (Button) findViewById(R.id.home_button_2);
            try
            {
                button_2.setText(module_names[1]);
            }
            catch (Exception e1) {
                // so we don't set the text (don't have let the user see some exception)
            }
            button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject currentJSON = null;
                    try {
                        currentJSON = buttons_as_json_objects[1];
                        if (currentJSON == null) return;
                        String moduleID = currentJSON.getString("ModuleID");
                        String InfoContentID = currentJSON.getString("InfoContentID");

                        gotoModule(moduleID, InfoContentID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_3 = (Button) findViewById(R.id.home_button_3);
            try
            {
                button_3.setText(module_names[2]);
            }
            catch (Exception e1) {
                // so we don't set the text (don't have let the user see some exception)
            }
            button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject currentJSON = null;

                    try {
                        currentJSON = buttons_as_json_objects[2];
                        if (currentJSON == null) return;
                        String moduleID = currentJSON.getString("ModuleID");
                        String InfoContentID = currentJSON.getString("InfoContentID");

                        gotoModule(moduleID, InfoContentID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_4 = (Button) findViewById(R.id.home_button_4);
            try
            {
                button_4.setText(module_names[3]);
            }
            catch (Exception e1) {
                // so we don't set the text (don't have let the user see some exception)
            }
            button_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject currentJSON = null;

                    try {
                        currentJSON = buttons_as_json_objects[3];
                        if (currentJSON == null) return;
                        String moduleID = currentJSON.getString("ModuleID");
                        String InfoContentID = currentJSON.getString("InfoContentID");

                        gotoModule(moduleID, InfoContentID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_5 = (Button) findViewById(R.id.home_button_5);
            try
            {
                button_5.setText(module_names[4]);
            }
            catch (Exception e1) {
                // so we don't set the text (don't have let the user see some exception)
            }
            button_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject currentJSON = null;

                    try {
                        currentJSON = buttons_as_json_objects[4];
                        if (currentJSON == null) return;
                        String moduleID = currentJSON.getString("ModuleID");
                        String InfoContentID = currentJSON.getString("InfoContentID");

                        gotoModule(moduleID, InfoContentID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_6 = (Button) findViewById(R.id.home_button_6);
            try
            {
                button_6.setText(module_names[5]);
            }
            catch (Exception e1) {
                // so we don't set the text (don't have let the user see some exception)
            }
            button_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject currentJSON = null;

                    try {
                        currentJSON = buttons_as_json_objects[5];
                        if (currentJSON == null) return;
                        String moduleID = currentJSON.getString("ModuleID");
                        String InfoContentID = currentJSON.getString("InfoContentID");

                        gotoModule(moduleID, InfoContentID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Second pass over the same array. It gives each grid button its image, its label and
            // the JSON entry that its click reads.
            if (button_json_as_array != null)
            {
                try
                {
                    for (int x=0; x<button_json_as_array.length(); x++)
                    {
                        JSONObject object = new JSONObject(button_json_as_array.getString(x).toString());
                        // An entry without Image, Column or Row is skipped and keeps no slot, so
                        // its button keeps its index-based label and does nothing when clicked.
                        if (!object.has("Image") || !object.has("Column") || !object.has("Row")) {
                            continue;
                        }

                        String imageBase64String = object.getString("Image"); // get image as base64 String

                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
                        // which gives a drawable with no bitmap rather than an error.
                        byte[] decodedString = Base64.decode(imageBase64String, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        BitmapDrawable bdrawable = new BitmapDrawable(getResources(),decodedByte);

                        // Slot is Column times three plus Row, compared as strings ignoring case.
                        // For example Column "0", Row "2" fills slot 2, which is button_3, and
                        // Column "1", Row "0" fills slot 3, which is button_4. Any other pair,
                        // such as Column "2", matches no branch. A later entry with the same
                        // position overwrites the earlier one.
                        if (object.getString("Column").equalsIgnoreCase("0") && object.getString("Row").equalsIgnoreCase("0"))
                        {
                            button_1.setBackground(bdrawable);
                            // module_names[x] is the name for this same array index, since both
                            // loops walk the array in the same order.
                            button_1.setText(module_names[x]);

                            buttons_as_json_objects[0] = object;
                        }

                        else if (object.getString("Column").equalsIgnoreCase("0") && object.getString("Row").equalsIgnoreCase("1"))
                        {
                            button_2.setBackground(bdrawable);
                            button_2.setText(module_names[x]);

                            buttons_as_json_objects[1] = object;
                        }

                        else if (object.getString("Column").equalsIgnoreCase("0") && object.getString("Row").equalsIgnoreCase("2"))
                        {
                            button_3.setBackground(bdrawable);
                            button_3.setText(module_names[x]);

                            buttons_as_json_objects[2] = object;
                        }

                        else if (object.getString("Column").equalsIgnoreCase("1") && object.getString("Row").equalsIgnoreCase("0"))
                        {
                            button_4.setBackground(bdrawable);
                            button_4.setText(module_names[x]);

                            buttons_as_json_objects[3] = object;
                        }

                        else if (object.getString("Column").equalsIgnoreCase("1") && object.getString("Row").equalsIgnoreCase("1"))
                        {
                            button_5.setBackground(bdrawable);
                            button_5.setText(module_names[x]);

                            buttons_as_json_objects[4] = object;
                        }

                        else if (object.getString("Column").equalsIgnoreCase("1") && object.getString("Row").equalsIgnoreCase("2"))
                        {
                            button_6.setBackground(bdrawable);
                            button_6.setText(module_names[x]);

                            buttons_as_json_objects[5] = object;
                        }
                    }
                }
                catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        else {
            // Default layout: the upcoming event list built by setupContent, plus two image
            // buttons whose actions depend on whether the user is signed in.
            setContentView(R.layout.activity_home);
            setupContent();

            img_1 = (ImageView) findViewById(R.id.img_1);
            img_2 = (ImageView) findViewById(R.id.img_2);

            // The first image shows the sign-in state when the screen is built. onResume sets the
            // matching background again each time the screen comes back.
            if(profileMgr.isSignedIn()){
                img_1.setImageResource(R.drawable.img_connected_3);
            }
            else{
                img_1.setImageResource(R.drawable.img_not_connected);
            }

            // Signed out: shows the sign-in dialog if the network is up, otherwise a no-connection
            // toast. Signed in: opens the selfie ticket screen for module 29 and finishes this
            // activity.
            img_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(!profileMgr.isSignedIn()){
                        if (restMgr.networkAvailable()) {
                            Dialog_SignIn_Mint signInDialog = new Dialog_SignIn_Mint(Activity_Home.this, null, 1);
                            if (!signInDialog.isShowing()) {
                                signInDialog.show();
                            }
                        } else {
                            Toast.makeText(Activity_Home.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Intent intent = new Intent(Activity_Home.this, Activity_SelfieTicketOptimized.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("header", "Selfie Ticket");
                        intent.putExtra("moduleID", "29");
                        intent.putExtra("SlidingActivityHelper.open", true);
                        intent.putExtra("moduleColor", "#c82285");
                        startActivity(intent);
                        finish();


                    }
                }
            });

            // Signed out: opens the info screen for a fixed info ID. Signed in: opens the
            // automatch screen. Both paths finish this activity.
            img_2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!profileMgr.isSignedIn()){
                        Intent intent = new Intent(Activity_Home.this, Activity_Info.class);
                        intent.putExtra("infoHeader", "Såhär gör du");
                        intent.putExtra("moduleID", 2);
                        intent.putExtra("infoID", "7240");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        Intent intent = new Intent(Activity_Home.this, Activity_Automatch.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("header", "Automatch");
                        intent.putExtra("moduleID", "1");
                        intent.putExtra("SlidingActivityHelper.open", true);
                        intent.putExtra("moduleColor", "#c82285");
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }

        // background images
        ImageView appimage = (ImageView) findViewById(R.id.app_image);

        // The same stored background image is set on app_image in every layout. It is used without
        // a null check, so each of the three layouts is expected to contain that view.
        final String dashboardbackground = spHolder.getString("BackgroundImg");

        if (dashboardbackground != null && !dashboardbackground.equals("")) {
            EzGraphicsFactory factory = new EzGraphicsFactory();
            Bitmap background = factory.decodeImageByteStringtoBitmap(dashboardbackground);

            final BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), background);
            appimage.setBackground(bmDrawable);
        }
    }

    private void homeNewDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Login...", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showSecondaryMenu();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * "left" opens the primary sliding menu. "right" rebuilds the right menu before opening the
     * secondary one, so it reflects current data. Any other string gives a listener that does
     * nothing.
     */
    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    Activity_Home.this.getSlidingMenu().showMenu(true);
                } else if (button.equals("right")) {
                    setupRightMenu();
                    Activity_Home.this.getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
        return listener;
    }

    /**
     * Builds the home event list. Outside project 1451 it loads all dashboard agendas; in 1451
     * only for a signed-in user. It keeps events that have not ended yet, or lists every loaded
     * agenda when none are left, and marks favourites and notes. The adapter is stored in
     * SPConstants so other code can reach it.
     */
    private void setupContent() {
        ArrayList<HomeEventListItem> items = new ArrayList<HomeEventListItem>();

        ArrayList<Agenda> agendas = new ArrayList<Agenda>();

        Cursor myAgenda;
        Cursor myNoteAgenda;

        if(!RESTManager.PROJID.equalsIgnoreCase("1451")){
            Cursor dashboardAgendas = db.getAllDashboardAgendas();
            if (dashboardAgendas.moveToFirst()) {
                do {
                    // isAutomatch is true for any non-empty value other than "0"; null, "" and "0"
                    // give false.
                    String val = dashboardAgendas.getString(dashboardAgendas.getColumnIndex("isAutomatch"));

                    boolean isAutomatch = false;
                    if (val != null && !val.equals("")) {
                        if (!val.equals("0"))
                            isAutomatch = true;
                    }

                    String startDate = dashboardAgendas.getString(dashboardAgendas.getColumnIndex("StartTime"));
                    String endDate = dashboardAgendas.getString(dashboardAgendas.getColumnIndex("EndTime"));

                    agendas.add(new Agenda(
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("EventID")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("ShortName")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Description")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("StartTime")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("EndTime")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Location")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Interests")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Categories")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Category")),
                            dashboardAgendas.getString(dashboardAgendas.getColumnIndex("DayNumber")),
                            isAutomatch));
                } while (dashboardAgendas.moveToNext());
            }

            dashboardAgendas.close(); // close cursor

            for (final Agenda as: agendas) {
                int offset = TimeZone.getDefault().getRawOffset();
                int Dst = TimeZone.getDefault().getOffset(System.currentTimeMillis()) - offset;
                // Builds "now" in the format the agenda end times are stored in. It shifts the UTC
                // millis by the zone's raw offset and the DST offset in effect now, truncates to
                // whole seconds, then pads to 13 digits so the last three are zero. For example,
                // 1700000000000 ms + 3600000 (+ 0 outside DST) gives 1700003600 s, which becomes
                // "/Date(1700003600000+0000)/".
                long unixTime = (System.currentTimeMillis() + offset + Dst) / 1000;

                String unixStr = Long.toString(unixTime);

                while (unixStr.length() != 13) {
                    unixStr += "0";
                }

                unixStr = "/Date(" + unixStr + "+0000)/";

                // Plain string comparison, which orders the timestamps correctly only while both
                // carry the same number of digits and the same suffix. For example,
                // "/Date(1700007200000+0000)/" against now "/Date(1700003600000+0000)/" gives a
                // positive result, so that event is kept.
                int compareInt = as.getEndTime().compareToIgnoreCase(unixStr);

                // An event ending now or later is kept. With zero kept events the fallback below
                // lists every agenda instead.
                if (compareInt >= 0) {
                    // A location stored as the literal text "null" is shown as an empty string.
                    HomeEventListItem homeEventListItem = new HomeEventListItem("agenda",
                            customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_UPCOMING_EVENT), as.getStartTime(),
                            as.getHeader(), as.getLocation().equals("null") ? "" : as.getLocation(),
                            as.getId(), HomeEventListItem.Type.EVENT);

                    homeEventListItem.setEndTime(as.getEndTime());
                    homeEventListItem.setStartTime(as.getStartTime());

                    homeEventListItem.setCategory(as.getCategory());

                    // Both cursors are opened again for each kept event and closed at the end of
                    // that iteration.
                    myAgenda = db.getAgendaMy();
                    myNoteAgenda = db.getAgendaNotes();

                    // The loop stops at the first EventID equal to this event's ID, ignoring case,
                    // leaving the flag true. With no match, the last row sets it false.
                    if (myAgenda.moveToFirst()) {
                        do {
                            String addedAgenda = myAgenda.getString(myAgenda.getColumnIndex("EventID"));
                            if (addedAgenda.equalsIgnoreCase(as.getId())) {
                                homeEventListItem.setIsAddedToFavorite(true);
                                break;
                            } else {
                                homeEventListItem.setIsAddedToFavorite(false);
                            }
                        } while (myAgenda.moveToNext());
                    }

                    // Same search over the notes, matching noteIdParent against the event ID.
                    if (myNoteAgenda.moveToFirst()) {
                        do {
                            String addedAgenda = myNoteAgenda.getString(myNoteAgenda.getColumnIndex("noteIdParent"));
                            if (addedAgenda.equalsIgnoreCase(as.getId())) {
                                homeEventListItem.setHasNote(true);
                                break;
                            } else {
                                homeEventListItem.setHasNote(false);
                            }
                        } while (myNoteAgenda.moveToNext());
                    }
                    myAgenda.close();
                    myNoteAgenda.close();
                    items.add(homeEventListItem);
                }
            }
        }

        else if(RESTManager.PROJID.equalsIgnoreCase("1451")){
            // In project 1451 agendas load only for a signed-in user. A signed-out user gets an
            // empty list, because the fallback also has no agendas to add.
            if(profileMgr.isSignedIn()){
                Cursor dashboardAgendas = db.getAllDashboardAgendas();
                if (dashboardAgendas.moveToFirst()) {
                    do {
                        String val = dashboardAgendas.getString(dashboardAgendas.getColumnIndex("isAutomatch"));

                        boolean isAutomatch = false;
                        if (val != null && !val.equals("")) {
                            if (val.equals("0"))
                                isAutomatch = false;
                            else
                                isAutomatch = true;
                        }

                        agendas.add(new Agenda(
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("EventID")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("ShortName")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Description")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("StartTime")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("EndTime")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Location")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Interests")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Categories")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("Category")),
                                dashboardAgendas.getString(dashboardAgendas.getColumnIndex("DayNumber")),
                                isAutomatch));
                    } while (dashboardAgendas.moveToNext());
                }

                dashboardAgendas.close(); // close cursor

                // Same filtering and flagging as the branch above, repeated for project 1451.
                for (final Agenda as: agendas) {
                    int offset = TimeZone.getDefault().getRawOffset();
                    int Dst = TimeZone.getDefault().getOffset(System.currentTimeMillis()) - offset;
                    long unixTime = (System.currentTimeMillis() + offset + Dst) / 1000;

                    String unixStr = Long.toString(unixTime);

                    while (unixStr.length() != 13) {
                        unixStr += "0";
                    }

                    unixStr = "/Date(" + unixStr + "+0000)/";

                    int compareInt = as.getEndTime().compareToIgnoreCase(unixStr);

                    if (compareInt >= 0) {
                        HomeEventListItem homeEventListItem = new HomeEventListItem("agenda",
                                customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_UPCOMING_EVENT), as.getStartTime(),
                                as.getHeader(), as.getLocation().equals("null") ? "" : as.getLocation(),
                                as.getId(), HomeEventListItem.Type.EVENT);

                        homeEventListItem.setEndTime(as.getEndTime());
                        homeEventListItem.setStartTime(as.getStartTime());

                        homeEventListItem.setCategory(as.getCategory());

                        myAgenda = db.getAgendaMy();
                        myNoteAgenda = db.getAgendaNotes();

                        if (myAgenda.moveToFirst()) {
                            do {
                                String addedAgenda = myAgenda.getString(myAgenda.getColumnIndex("EventID"));
                                if (addedAgenda.equalsIgnoreCase(as.getId())) {
                                    homeEventListItem.setIsAddedToFavorite(true);
                                    break;
                                } else {
                                    homeEventListItem.setIsAddedToFavorite(false);
                                }
                            } while (myAgenda.moveToNext());
                        }

                        if (myNoteAgenda.moveToFirst()) {
                            do {
                                String addedAgenda = myNoteAgenda.getString(myNoteAgenda.getColumnIndex("noteIdParent"));
                                if (addedAgenda.equalsIgnoreCase(as.getId())) {
                                    homeEventListItem.setHasNote(true);
                                    break;
                                } else {
                                    homeEventListItem.setHasNote(false);
                                }
                            } while (myNoteAgenda.moveToNext());
                        }
                        myAgenda.close();
                        myNoteAgenda.close();
                        items.add(homeEventListItem);
                    }
                }
            }
        }

        // These cursors are opened even when the fallback does not run; both are closed right
        // after it.
        myAgenda = db.getAgendaMy();
        myNoteAgenda = db.getAgendaNotes();
        // Fallback when no event is upcoming: every loaded agenda is listed whatever its end time.
        // No category is set here, and the flags are only ever set to true.
        if (items.size() == 0) {
            for (Agenda a: agendas) {
                HomeEventListItem homeEventListItem = new HomeEventListItem("agenda",
                        customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_UPCOMING_EVENT), a.getStartTime(),
                        a.getHeader(), a.getLocation().equals("null") ? "" : a.getLocation(),
                        a.getId(), HomeEventListItem.Type.EVENT);

                homeEventListItem.setStartTime(a.getStartTime());
                homeEventListItem.setEndTime(a.getEndTime());

                if (myAgenda.moveToFirst()) {
                    do {
                        String addedAgenda = myAgenda.getString(myAgenda.getColumnIndex("EventID"));
                        if (addedAgenda.equalsIgnoreCase(a.getId())) {
                            homeEventListItem.setIsAddedToFavorite(true);
                        }
                    } while (myAgenda.moveToNext());
                }

                if (myNoteAgenda.moveToFirst()) {
                    do {
                        String addedAgenda = myNoteAgenda.getString(myNoteAgenda.getColumnIndex("noteIdParent"));
                        if (addedAgenda.equalsIgnoreCase(a.getId())) {
                            homeEventListItem.setHasNote(true);
                        }
                    } while (myNoteAgenda.moveToNext());
                }
                items.add(homeEventListItem);
            }
        }

        myAgenda.close();
        myNoteAgenda.close();

        ListView list = (ListView) findViewById(R.id.event_list);

        Adapter_Home_Event_List adapter = new Adapter_Home_Event_List(this, R.layout.home_event_list_item, items);
        // The adapter is kept in a static field so code outside this activity can reach the list
        // the home screen shows.
        SPConstants.ADAPTERHOMEEVENTLIST = adapter;

        list.setAdapter(adapter);

        // Only items of type EVENT open the agenda details screen. It receives the event ID,
        // category, list position, fromHome true and the moduleColor extra this activity was
        // started with.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                HomeEventListItem item = (HomeEventListItem) parent.getAdapter().getItem(pos);
                if (item.getType() == HomeEventListItem.Type.EVENT.getValue()) {
                    Intent intent = new Intent(Activity_Home.this, Activity_Agenda_Details.class);
                    intent.putExtra("header", "");
                    intent.putExtra("eventID", item.getFromID());
                    intent.putExtra("category", item.getCategory());
                    intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                    intent.putExtra("position", pos);
                    intent.putExtra("fromHome", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns epoch seconds for the given date and time in the default time zone. It starts from
     * the current instant, so any field not set here keeps its current value. Month is zero-based,
     * and the seconds are narrowed to int.
     */
    public int componentTimeToTimestamp(final int year, final int month, final int day, final int hour, final int minute) {
        final Calendar c = Calendar.getInstance();

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month); // Note: zero based!
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long millis = c.getTimeInMillis();
        return (int) (millis / 1000L);
    }

    /**
     * Loads the known beacons from the database into ibeacons, then registers this activity with
     * the protocol instance and starts the repeating scan timer.
     */
    public void setUpIbeacons() {

        Log.i("beacons", "setting up beacons");

        // Every beacon built below uses this same 16-byte UUID.
        final byte[] UUID = {(byte) 0x6e, (byte) 0x42, (byte) 0xf6, (byte) 0x8a, (byte) 0xd0, (byte) 0xd1, (byte) 0x46, (byte) 0x7b, (byte) 0xa2, (byte) 0x3e, (byte) 0x9d, (byte) 0x11, (byte) 0xfa, (byte) 0x74, (byte) 0x6e, (byte) 0x43,};

        // A local DBWriter shadows the field, so closing it at the end of this method leaves the
        // activity's own db field open.
        DBWriter db = new DBWriter(this);
        Cursor cursor = db.loadIbeacons();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The ID, major and minor columns go through Integer.valueOf, which throws
                // NumberFormatException for non-numeric text.
                int id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("BeaconID")));
                String proximityUUID = String.valueOf(cursor.getString(cursor.getColumnIndex("ProximityUUID")));
                int major = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Major")));
                int minor = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Minor")));
                // Each beacon carries the position event linked to its ID; enterRegion later uses
                // it to look up HasViewed.
                int positioneventid = db.getPositionEventForIbeacon(id);
                IBeacon _sampleIBeacon = new IBeacon(UUID, major, minor, id, positioneventid);
                _sampleIBeacon.setEasiBeacon(false);
                ibeacons.add(_sampleIBeacon);

            } while (cursor.moveToNext());

            // One more beacon with fixed major, minor, ID and position event values is appended,
            // but only when the database returned at least one row.
            IBeacon _testIBeacon1 = new IBeacon(UUID, 525, 37, 216, 232);
            _testIBeacon1.setEasiBeacon(false);
            ibeacons.add(_testIBeacon1);
        }
        cursor.close();
        db.close();

        ibp = IBeaconProtocol.getInstance(this);
        ibp.setListener(this);

        startBeaconScanTimer();
    }

    /** A new timer and task each time, as a cancelled Timer cannot be scheduled again. */
    private void startBeaconScanTimer() {
        // The task runs on the Timer's own thread and posts scanBeacons to the UI thread, where it
        // may start an activity for the Bluetooth request.
        TimerTask searchIbeaconTask = new TimerTask() {
            public void run() {
                Activity_Home.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanBeacons();
                    }
                });
            }
        };

        timer = new Timer();

        // First run after 100 ms, then every 15000 ms. At a fixed rate, runs that start late are
        // made up for by running sooner.
        timer.scheduleAtFixedRate(searchIbeaconTask, 100, 15000);
    }

    @Override
    public void interestingEvent() {
    }

    /**
     * If the Bluetooth adapter cannot be configured, the enable request is shown once; the flag is
     * kept in spHolder, so this holds across launches, and it is skipped for project 1451.
     * Otherwise any running scan is stopped, the protocol is reset and a new scan starts, so each
     * timer tick begins a fresh scan.
     */
    private void scanBeacons() {
        ibp = IBeaconProtocol.getInstance(this);

        boolean configureSuccess = IBeaconProtocol.configureBluetoothAdapter(this);
        if (!configureSuccess) {
            Boolean hasRequestedBluetooth = spHolder.getBoolean("hasRequestedBluetooth");
            if (!hasRequestedBluetooth && !RESTManager.PROJID.equalsIgnoreCase("1451")) {
                spHolder.putBoolean("hasRequestedBluetooth", true);

                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            }
        }
        else {
            // Registered again on each tick, so callbacks keep reaching this activity instance.
            ibp.setListener(this);
            if (ibp.isScanning()) {
                ibp.scanIBeacons(false);
            }
            ibp.reset();
            ibp.scanIBeacons(true);
        }

    }

    /**
     * The ZXing result is checked first. parseActivityResult returns null for request codes it
     * does not own, and only then is the Bluetooth enable result handled.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A fresh EzSPHolder shadows the inherited field; the queued scan code below is written
        // through it.
        EzSPHolder spHolder = new EzSPHolder(this);

        // Check if we have a scanner result
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Contents are null when the scan was cancelled, and then nothing happens.
        if (scanResult != null) {
            // Get result string from scanner
            String scanResultString = scanResult.getContents();

            // Check if we have a result string to handle
            if (scanResultString != null) {
                // Trim result string, to remove possible empty space(s) on edges
                scanResultString = scanResultString.trim();

                // Stays false when the ID part is empty, so an empty ID gets the not-found toast.
                Boolean addSucess = false;

                // Check if first characters of result string matches "MINTID:"
                if (scanResultString.startsWith("MINTID:")) {
                    // Remove "MINTID:" from result string
                    scanResultString = scanResultString.replace("MINTID:", "");

                    // Trim result string, to remove possible empty space(s) on edges
                    scanResultString = scanResultString.trim();

                    // If result string isn't empty
                    if (!scanResultString.equals("")) {
                        // Initialize DBWriter to be able to write to database
                        DBWriter db = new DBWriter(this);

                        // Add the scanned user as a friend
                        addSucess = db.insertFriend(scanResultString);
                    }

                    // The friend row was inserted: the person details screen opens with the
                    // scanned ID as personID. A failed insert means the ID is not in local data,
                    // so the user is asked to update content.
                    if (addSucess) {
                        Toast.makeText(this, "Added business card.", Toast.LENGTH_SHORT).show();
                        // Redirect to person details activity for newly added user(person)
                        Intent intent = new Intent(this, Activity_Person_Details.class);
                        intent.putExtra("header", "");
                        intent.putExtra("personID", scanResultString);
                        intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Can’t find the user. Please update the app content and scan again.", Toast.LENGTH_LONG).show();
                    }
                } else if (scanResultString.contains("^")) {
                    // Only a signed-in user can handle codes containing a caret; a signed-out user
                    // gets a sign-in toast.
                    if (profileMgr.isSignedIn()) {
                        // The confirmation code is the text before the first caret. For example
                        // "AB12^x^y" becomes "AB12". A caret at index 0 leaves "", and then
                        // nothing happens, with no toast.
                        int firstIndexOfSpecialChar = scanResultString.indexOf("^");
                        scanResultString = scanResultString.substring(0, firstIndexOfSpecialChar);

                        if (!scanResultString.equals("")) {
                            DBWriter db = new DBWriter(this);
                            Cursor friendCursor = db.getFriendByOtherSystemIDConfirmationCode(scanResultString);
                            if (!friendCursor.moveToFirst()) {
                                Toast.makeText(this,
                                        getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_syncing),
                                        Toast.LENGTH_SHORT).show();
                                // An unknown code is queued under ScanExternalArrays for the sync
                                // to send.
                                spHolder.putDIYArrayString("ScanExternalArrays", scanResultString);

                                SyncManager syncMgr = new SyncManager(this);
                                // The external scan sync is marked unsynced first so that
                                // syncExternalQRScan handles the newly queued code.
                                syncMgr.setSynced("syncExternalScan", false);
                                syncMgr.syncExternalQRScan(null);
                            } else {
                                Toast.makeText(this,
                                        getResources()
                                                .getString(R.string.com_itmmobile_mint_home_qr_scanner_user_excists),
                                        Toast.LENGTH_LONG).show();
                            }

                            friendCursor.close();
                            db.close();
                        }
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_signin),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unsupported QR code
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_not_supported), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            // Any result other than RESULT_OK leaves scanning to the next timer tick.
            if (resultCode == RESULT_OK) {
                //user has turned on bluetooth and scanning is started.
                scanBeacons();
            }
        }
    }

    @Override
    public void searchState(final int state) {
        runOnUiThread(new Runnable() {
            public void run() {
                switch (state) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Acts only when known beacons exist, the detected beacon's proximity value is 3 or less, and
     * no zone info is showing. For each matching known beacon it reads HasViewed of the linked
     * position event, and then for a signed-in user may start a check-in. A missing row leaves
     * hasViewed "", which matches neither branch.
     */
    @Override
    public void enterRegion(IBeacon ibeacon) {
        Log.i("MINT", "Enter region: " + ibeacon.toString());

        if (ibeacons.size() > 0) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (ibeacon.getProximity() <= 3) {

                for (IBeacon _sampleIBeacon : ibeacons) {
                    if (ibeacon.isSameRegionAs(_sampleIBeacon) && !zoneInfoIsShowing) {
                        
                        String positionEventId = String.valueOf(_sampleIBeacon.getPositionEventId());
                        String hasViewed = "";
                        String linkText = "SelfieTicket";
                        // This uses the db field; the blocks below open their own DBWriter that
                        // shadows it.
                        final Cursor cursor = this.db.loadPositionEventByID(positionEventId);
                        if (cursor.moveToFirst()) {
                            hasViewed = cursor.getString(cursor.getColumnIndex("HasViewed"));
                        }
                        cursor.close();
                        
                        // "0" is a position event not viewed yet. A check-in starts only if the
                        // update call returns rows and no discount ticket is stored in spHolder.
                        if (hasViewed.equals("0")) {
                            if (linkText.equals("SelfieTicket")) {
                                if (profileMgr.isSignedIn()) {

                                    DBWriter db = new DBWriter(this);
                                    Cursor event = db.loadAndUpdatePositionEventsByID(positionEventId);
                                    if (event.getCount() > 0) {

                                        if (!spHolder.getBoolean("hasDiscountTicket")) {
                                            _sampleIBeacon.setPositionEvent(true);
                                            detectedBeaconID = _sampleIBeacon.getIbeaconId() + "";
                                            // A new task is made only when none exists or the last
                                            // one finished. execute runs only on a PENDING task,
                                            // so a running check-in is never started twice, and an
                                            // AsyncTask is executed at most once.
                                            if (checkInAsync == null || checkInAsync.getStatus() == AsyncTask.Status.FINISHED) {
                                                checkInAsync = new CheckInAsync();
                                            }
                                            if (checkInAsync.getStatus() == AsyncTask.Status.PENDING) {
                                                checkInAsync.execute();
                                            }
                                        }
                                    }

                                    event.close();
                                    cursor.close();
                                    db.close();
                                }
                            } else {
                                if (profileMgr.isSignedIn()) {
                                    String beaconid = String.valueOf(_sampleIBeacon.getIbeaconId());
                                    reportToServerAsync = new ReportToServerAsync(beaconid);
                                    reportToServerAsync.execute();
                                    _sampleIBeacon.setPositionEvent(true);
                                    zoneInfoIsShowing = true;
                                    Dialog_Zone dialogZone = new Dialog_Zone(this, positionEventId);
                                    dialogZone.delegate = this;
                                    dialogZone.getWindow().setAttributes(params);
                                    dialogZone.show();
                                }
                            }
                        } else if (hasViewed.equals("1")) {
                            // "1" is a position event already viewed. It checks in again only
                            // while checkInSelfieTicket is unset; CheckInAsync sets it after a
                            // successful report, which stops repeats.
                            if (linkText.equals("SelfieTicket")) {
                                if (profileMgr.isSignedIn()) {

                                    Boolean checkInSelfieTicket = spHolder.getBoolean("checkInSelfieTicket");
                                    if (!checkInSelfieTicket) {
                                        DBWriter db = new DBWriter(this);
                                        Cursor event = db.loadAndUpdatePositionEventsByID(positionEventId);
                                        if (event.getCount() > 0) {
                                            if (!spHolder.getBoolean("hasDiscountTicket")) {
                                                _sampleIBeacon.setPositionEvent(true);
                                                detectedBeaconID = _sampleIBeacon.getIbeaconId() + "";
                                                if (checkInAsync == null || checkInAsync.getStatus() == AsyncTask.Status.FINISHED) {
                                                    checkInAsync = new CheckInAsync();
                                                }
                                                if (checkInAsync.getStatus() == AsyncTask.Status.PENDING) {
                                                    checkInAsync.execute();
                                                }
                                            }
                                        }
                                        event.close();
                                        cursor.close();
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

    @Override
    public void beaconFound(IBeacon ibeacon) {
        Log.i("MINT", "iBeacon found: " + ibeacon.toString());
    }

    /**
     * Clears the block so the next enterRegion can show zone info or check in again.
     */
    @Override
    public void exitRegion(IBeacon ibeacon) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
        zoneInfoIsShowing = false;
    }

    @Override
    public void operationError(int status) {
        Log.i("MINT", "Bluetooth error: " + status);
    }

    /**
     * Timer and scan stop while the screen is paused. On devices with BLE the NullPointerException
     * catch covers timer or ibp still being null when beacons were never set up.
     */
    @Override
    public void onPause() {
        // Check to see if device supports ble (iBeacon) technology ...
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            try {
                timer.cancel();
                ibp.stopScan();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * Restarts scanning only if a timer exists, that is only after beacons were set up; the old
     * timer is cancelled first, and cancelling it again is harmless. A signed-in user also
     * triggers an offers fetch.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (timer != null) {
            timer.cancel();
            startBeaconScanTimer();
        }

        if (profileMgr.isSignedIn()) {
            Log.i("onresume", "i am here in onresume");
            OffersDAO offersDao = new OffersDAO(this);
            offersDao.getOffers();
        }

        // img_1 exists only in the default layout, so it is refreshed only when neither flag is
        // "true". Here the sign-in image is set as the background, and the click listener is set
        // again with the same logic as in setupHome.
        if(!isHomeNew.equalsIgnoreCase("true") && !isHtmlHome.equalsIgnoreCase("true")) {
            if (profileMgr.isSignedIn()) {
                img_1.setBackgroundResource(R.drawable.img_connected_3);
            } else {
                img_1.setBackgroundResource(R.drawable.img_not_connected);
            }

            img_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!profileMgr.isSignedIn()) {
                        if (restMgr.networkAvailable()) {
                            Dialog_SignIn_Mint signInDialog = new Dialog_SignIn_Mint(Activity_Home.this, null, 1);

                            if (!signInDialog.isShowing()) {
                                signInDialog.show();
                            }

                        } else {
                            Toast.makeText(Activity_Home.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(Activity_Home.this, Activity_SelfieTicketOptimized.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("header", "Selfie Ticket");
                        intent.putExtra("moduleID", "29");
                        intent.putExtra("SlidingActivityHelper.open", true);
                        intent.putExtra("moduleColor", "#c82285");

                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Same stop as onPause, so scanning is off while the activity is not visible.
     */
    @Override
    protected void onStop() {
        // Check to see if device supports ble (iBeacon) technology ...
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            try {
                timer.cancel();
                ibp.stopScan();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartExpoMINT) {
        // do nothing as there is no question asked in this activity
    }

    /**
     * Clears the flag that blocks enterRegion, so the next matching beacon can be handled.
     */
    public void zoneInfoReset() {
        zoneInfoIsShowing = false;
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * Returns true for links it handles itself. The ".mp4" check comes first, so an http link
         * ending in .mp4 opens in an external video player, not in this view. Any other scheme
         * goes to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean expandURL = true;

            if(url.endsWith(".mp4")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                (view.getContext()).startActivity(intent);
            }

            else if (url.startsWith("tel:")) {
                // tel: links open the dialer with the number filled in; the call is not placed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }
            else if (url.startsWith("mailto:")) {
                String email_url = url.substring(7);
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email_url});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.com_itmmobile_mint_info_choose_emailclient)));
            }
            else if (url.startsWith("http:") || url.startsWith("https:")) {
                // http and https pages load inside the same WebView instead of leaving the app.
                view.loadUrl(url);
            }

            else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return expandURL;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Downloads push messages and messages in the background. On the UI thread it then rebuilds
     * the right menu when the newest notification or message ID in the database differs from the
     * one last recorded.
     */
    private class CheckPushTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            restMgr.getPushMessages();
            restMgr.getMessages();
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            boolean updateRightMenu = false;

            // using last notication ID to see if the this is the latest push
            // message
            if (SPConstants.LASTNOTIFICATIONID == null ||
                    SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase("")) {
                SPConstants.LASTNOTIFICATIONID = db.getLatestNotificationID();
            }

            if (SPConstants.LASTMESSAGEID == null ||
                    SPConstants.LASTMESSAGEID.equalsIgnoreCase("")) {
                SPConstants.LASTMESSAGEID = db.getLatestMessageID();
            }

            // A differing ID means a newer item arrived, so the menu is rebuilt and both recorded
            // IDs move to the current latest.
            if ((SPConstants.LASTNOTIFICATIONID != null &&
                    !SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase(db.getLatestNotificationID())) ||
                    (SPConstants.LASTMESSAGEID != null &&
                            !SPConstants.LASTMESSAGEID.equalsIgnoreCase(db.getLatestMessageID()))
                    ) {
                updateRightMenu = true;
            }

            if (updateRightMenu) {
                setupRightMenu();
                SPConstants.LASTNOTIFICATIONID = null;
                SPConstants.LASTNOTIFICATIONID = db.getLatestNotificationID();
                SPConstants.LASTMESSAGEID = null;
                SPConstants.LASTMESSAGEID = db.getLatestMessageID();
            }

            db.close();

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                }

            }, 500000);
        }
    }

    /**
     * Refreshes the info table from the API in the background and rebuilds the left menu
     * afterwards so the new entries appear. onCreate starts it only when the info table is empty.
     */
    private class UpdateInfoDAO extends AsyncTask<String, Void, String> {
        InfoDAO infoDao = new InfoDAO(getBaseContext());

        @Override
        protected void onPreExecute() {
            if (!isCancelled()) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (!isCancelled()) {
                restMgr.updateFromAPI(infoDao, false, "ARRAY");
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
            if (!isCancelled()) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            setupLeftMenu();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Sends one zone-entry report for the beacon ID given at construction. response keeps "fail"
     * when the task was cancelled before doInBackground ran.
     */
    private class ReportToServerAsync extends AsyncTask<String, Void, String> {
        String beaconid;
        String  response = "fail";
        boolean sucess;

        public ReportToServerAsync(String beaconid){
            this.beaconid = beaconid;
        }

        @Override
        protected void onPreExecute() {
            if (!isCancelled()) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (!isCancelled()) {
                response = restMgr.reportZoneEntryToServerFromIbeacon(beaconid);
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
            if (!isCancelled()) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!response.equals("fail")) {
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * Reports the selfie ticket check-in and then a zone entry for detectedBeaconID. On success it
     * stores checkInSelfieTicket in spHolder, which enterRegion reads to skip later check-ins for
     * already viewed events.
     */
    private class CheckInAsync extends AsyncTask<String, Void, String> {

        boolean sucess;

        @Override
        protected void onPreExecute() {
            if (!isCancelled()) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (!isCancelled()) {
                sucess = restMgr.reportCheckInToServerFromSelfieTicket();
                restMgr.reportZoneEntryToServerFromIbeacon(detectedBeaconID);
            }
            return null;
        }

        protected void onProgressUpdate(int progress) {
            if (!isCancelled()) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (sucess) {
                spHolder.putBoolean("checkInSelfieTicket", true);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
