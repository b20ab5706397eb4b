/*
 * Builds the event menu screen and routes the user from it to the other screens. onCreate records
 * the current project id in two preference stores and subscribes to push unless the project id
 * contains "lobby". It then fills a grid with the loaded modules and styles the header,
 * background, sponsor bar, landing-page button, update button and bottom scan bar from stored
 * settings. If the module list is null or empty it opens Activity_Fail and finishes instead.
 * onResume and onPause start and stop sponsor rotation and, for a signed-in user, start profile
 * and scan sync work. QR scans started from the grid or the bottom bar come back through
 * onActivityResult, which adds the scanned business card at once or queues it for sync.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzMeasurer;
import com.parse.PushService;

import java.io.File;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Grid_Menu;
import se.zaltero.android.nativemint.adapters.Module;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.SponsorContainer;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Menu_QuickNavigation;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_MenuShortCut;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;
import se.zaltero.android.nativemint.other.SyncManager;

/**
 * Passes itself to Adapter_Grid_Menu as the shortcut callback, which opens triggerMenuShortcut,
 * and to Dialog_Question_YN as the answer callback, which leads to questionAnswer.
 */
public class Activity_Menu extends Activity implements Interface_MenuShortCut,
        Interface_QuestionCallBack {
    public static final String TAG = "Activity_Menu";

    /**
     * Read from the "theme" preference in onCreate; the header styling switch handles 1 as light
     * and 2 as dark, and any other value keeps the layout defaults.
     */
    int theme;
    GridView menuGrid;
    /**
     * Created in onCreate and used later by click listeners, onResume and onActivityResult, so
     * onCreate must run before any of them.
     */
    ProfileManager profileMgr;
    Adapter_Grid_Menu gridAdapter;
    PushReceiver pushReceiver;
    Intent messageServiceIntent;

    /**
     * Set in onCreate and paused or resumed in onPause and onResume; its hasSponsors result
     * decides the bottom bar background and the grid padding.
     */
    SponsorContainer sponsorContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes the project id into the lobby's own preference file, whose name is built from
        // PROJID_FINAL, and then into this app's default preferences, so both stores agree on the
        // current project.
        new EzSPHolder(this).putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db", "currentProjectID", RESTManager.PROJID);
        new EzSPHolder(this).putString("currentProjectID", RESTManager.PROJID);

        // Resets the user-type sort order to 0 each time the menu is created.
        new EzSPHolder(this).putInt("sortOrderUSerTypes", 0);

        setContentView(R.layout.activity_menu_new);

        // Lobby projects get no push subscription; any other project subscribes to the channel "x"
        // plus its id, for example "x123" for id "123".
        if (!RESTManager.PROJID.contains("lobby")) {
            PushService.subscribe(this, "x" + RESTManager.PROJID,
                    Activity_Push.class);
            PushService.setDefaultPushCallback(this, Activity_Push.class);
        }


        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        sponsorContainer = (SponsorContainer) bottomLayout
                .findViewById(R.id.sponsorContainer);
        // Loads the sponsors before hasSponsors is checked further down, where the result changes
        // the bottom bar and the grid padding.
        sponsorContainer.loadSponsors("1");
        EzSPHolder spHolder = new EzSPHolder(this);

        theme = spHolder.getInt("theme");

        AdapterContentLoader contentLoader = new AdapterContentLoader(this);
        ArrayList<Module> modules = contentLoader.getMenuModules();

        profileMgr = new ProfileManager(this);


        LinearLayout backgroundSidecolorLayout;

        // A null list and an empty list both end in the Activity_Fail branches below, which start
        // that screen and finish this one.
        if (modules != null) {
            if (modules.size() > 0) {

                // Passes this activity twice, once as the context and once as the
                // Interface_MenuShortCut callback.
                Adapter_Grid_Menu gridAdapter = new Adapter_Grid_Menu(this, modules, this);

                menuGrid = (GridView) findViewById(R.id.activity_menu_listview);
                menuGrid.setAdapter(gridAdapter);
                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // data from adapter must be cast into correct object
                        Module module = (Module) parent.getAdapter().getItem(position);

                        // Routes by module id. Id 15 opens Activity_Automatch for a signed-in
                        // user. Any id outside 5, 6, 7, 666 and 16 opens
                        // Activity_ContentDisplayer, and id 4 also needs a sign-in. Id 6 opens
                        // Activity_GoogleMaps, 7 opens Activity_MapOptimized and 16 starts a QR
                        // scan. Ids 5 and 666 do nothing. For example, id "3" goes to the content
                        // displayer with no sign-in check.
                        if (module.getId().equals("15")) {
                            if (profileMgr.isSignedIn()) {
                                Intent autoMatch = new Intent(Activity_Menu.this, Activity_Automatch.class);
                                autoMatch.putExtra("moduleColor", module.getColor());
                                startActivity(autoMatch);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Please log in under My profile", Toast.LENGTH_LONG).show();
                            }
                        } else if (!module.getId().equals("5") && !module.getId().equals("6")
                                && !module.getId().equals("7") && !module.getId().equals("666")
                                && !module.getId().equals("16")) {
                            if (module.getId().equals("4")) {
                                if (profileMgr.isSignedIn()) {
                                    Intent intent = new Intent(Activity_Menu.this, Activity_ContentDisplayer.class);
                                    intent.putExtra("moduleID", module.getId());
                                    intent.putExtra("moduleColor", module.getColor());
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Please log in under My profile", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Intent intent = new Intent(Activity_Menu.this, Activity_ContentDisplayer.class);
                                intent.putExtra("moduleID", module.getId());
                                intent.putExtra("moduleColor", module.getColor());
                                startActivity(intent);
                            }
                        } else if (!module.getId().equals("5")) {
                            if (module.getId().equals("6")) {
                                Intent intent = new Intent(Activity_Menu.this, Activity_GoogleMaps.class);
                                intent.putExtra("moduleColor", module.getColor());
                                intent.putExtra("moduleName", module.getName());
                                startActivity(intent);
                            } else if (module.getId().equals("7")) {
                                Intent map = new Intent(Activity_Menu.this, Activity_MapOptimized.class);
                                map.putExtra("moduleColor", module.getColor());
                                map.putExtra("moduleName", module.getName());
                                startActivity(map);
                            } else if (module.getId().equals("16")) {
                                // The scan result returns through onActivityResult, where
                                // IntentIntegrator.parseActivityResult reads it.
                                IntentIntegrator integrator = new IntentIntegrator(Activity_Menu.this);
                                integrator.initiateScan();
                            }
                        }

                    }
                });


                // The first module's color is the accent for the landing dialog, the landing
                // button background and the fallback header color further down.
                String firstModuleColor = modules.get(0).getColor();

                Button profile = (Button) findViewById(R.id.btn_profile);
                profile.setVisibility(View.GONE);

                TextView projectName = (TextView) findViewById(R.id.activity_menu_projecttext_name);
                TextView projectDate = (TextView) findViewById(R.id.activity_menu_projecttext_date);
                TextView projectLocation = (TextView) findViewById(R.id.activity_menu_projecttext_location);
                RelativeLayout headerBackground = (RelativeLayout) findViewById(R.id.activity_menu_projectbackground);

                backgroundSidecolorLayout = (LinearLayout) findViewById(R.id.header_sidecolor);

                String projectNameString = spHolder.getString("projectName");


                projectName.setText(projectNameString);

                projectDate.setText(spHolder.getString("projectDuration"));

                projectLocation.setText(spHolder.getString("location"));


                //Landingpage button
                bottomLayout.setVisibility(View.VISIBLE);
                final LinearLayout switchProject = (LinearLayout) bottomLayout.findViewById(R.id.mintbutton);

                switchProject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The "landing" tag and this activity as the callback mean a Yes or No
                        // answer arrives in questionAnswer.
                        Dialog_Question_YN dialog = new Dialog_Question_YN(Activity_Menu.this, "landing", firstModuleColor, "Back to start page?", Activity_Menu.this);
                        dialog.show();

                    }
                });

                // Hidden by default and shown only when the landingpage string resource is exactly
                // "true".
                switchProject.setVisibility(View.GONE);
                if (getString(R.string.landingpage).equals("true")) {
                    switchProject.setVisibility(View.VISIBLE);
                }

                LinearLayout mintBtnBackground = (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
                mintBtnBackground.setBackgroundColor(Color.parseColor(firstModuleColor));

                ImageView mintBtnImage = (ImageView) findViewById(R.id.mintbuttonimage);
                mintBtnImage.setBackgroundResource(R.drawable.btn_circle_icon_project);


                // The dark theme also recolors the date and location text, the landing button
                // images and the bottom bar, which the light theme leaves as they are.
                switch (theme) {
                    case 1: // light

                        headerBackground.setBackgroundColor(Color
                                .parseColor(getString(R.color.Mercury)));

                        break;

                    case 2: // dark
                        headerBackground.setBackgroundColor(Color
                                .parseColor(getString(R.color.DarkGrayDarkest)));


                        projectDate.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
                        projectLocation.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));

                        mintBtnImage.setBackgroundResource(R.drawable.btn_circle_icon_project_dark);

                        bottomLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                        switchProject.setBackgroundResource(R.drawable.btn_circle_bg_dark);

                        break;

                }

                // Color.parseColor throws IllegalArgumentException on a malformed headerColor; the
                // general catch then uses the first module's color for the project name and the
                // side stripe. A NullPointerException is only logged, so both keep their layout
                // colors.
                try {
                    projectName.setTextColor(Color.parseColor(spHolder.getString("headerColor")));

                    backgroundSidecolorLayout.setBackgroundColor(Color.parseColor(spHolder.getString("headerColor")));

                } catch (NullPointerException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                    Module module = modules.get(0);

                    projectName.setTextColor(Color.parseColor(module.getColor()));
                    backgroundSidecolorLayout.setBackgroundColor(Color.parseColor(module.getColor()));
                }


                TextView welcomeMsg = (TextView) findViewById(R.id.activity_menu_welcomemessage);
                String welcomeText = spHolder.getString("contentText");
                welcomeText.trim();
                if (!welcomeText.equals("")) {
                    welcomeMsg.setVisibility(View.GONE);



                    welcomeMsg.setText(welcomeText);
                } else {
                    welcomeMsg.setVisibility(View.GONE);

                }

                try {

                    ImageView backgroundImage = (ImageView) findViewById(R.id.activity_menu_abstractimage);
                    EzGraphicsFactory gMgr = new EzGraphicsFactory();
                    String base64Image = spHolder.getString("BackgroundImg");
                    Bitmap background;
                    // Only strings longer than 22 characters are treated as image data; anything
                    // shorter, empty included, uses the bundled mtv_backgrund drawable.
                    if (base64Image.length() > 22) {

                        // If the first 22 characters are the JPEG data-URI prefix, dropping 23
                        // characters removes that prefix and the comma that follows it, leaving
                        // only the base64 payload to decode.
                        if (base64Image.substring(0, 22).equals("data:image/jpeg;base64")) {
                            base64Image = base64Image.substring(23, base64Image.length());
                        }

                        background = gMgr
                                .decodeImageByteStringtoBitmap(base64Image);
                        BitmapDrawable bmDrawable = new BitmapDrawable(background);
                        backgroundImage.setBackgroundDrawable(bmDrawable);
                    } else {
                        backgroundImage.setBackgroundResource(R.drawable.mtv_backgrund);
                        background = BitmapFactory.decodeResource(getResources(), R.drawable.mtv_backgrund);
                    }


                    boolean IMAGE_START_FROM_BOTTOM = false;
                    if (IMAGE_START_FROM_BOTTOM) {

                        // Functionality on background image. Will start from bottom of the grid

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(
                                displaymetrics);
                        int screenWidth = displaymetrics.widthPixels;
                        int screenHeight = displaymetrics.heightPixels;

                        // The 25 dp header height is converted to pixels at the screen's density,
                        // for example 50 px at a density of 2.0.
                        int headerHeightInPx = (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        25, getResources()
                                                .getDisplayMetrics());

                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                displaymetrics.widthPixels,
                                View.MeasureSpec.EXACTLY);

                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                displaymetrics.heightPixels,
                                View.MeasureSpec.AT_MOST);

                        menuGrid.measure(widthMeasureSpec, heightMeasureSpec);

                        int menuGridHeight = menuGrid.getMeasuredHeight();


                        // Scales the bitmap to the screen width. A 1080 px wide screen and a
                        // 540×800 bitmap give a ratio of 2.0 and an image height of 1600 px.
                        double viewWidthToBitmapWidthRatio = ((double) screenWidth / (double) background
                                .getWidth());


                        int newImageHeight = (int) (background.getHeight() * viewWidthToBitmapWidthRatio);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.height = newImageHeight;

                        /** height compensation to header height */
                        int heightCompensation = screenHeight - headerHeightInPx
                                - newImageHeight;

                        // The negative top margin of the grid height, plus the screen space left
                        // after the header and the scaled image, aligns the image with the bottom
                        // of the grid.
                        params.setMargins(0, -(menuGridHeight)
                                + (heightCompensation), 0, 0);

                        backgroundImage.setLayoutParams(params);
                        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } catch (NullPointerException e) {
                    EzLog.e(TAG, "Failed to set background in menu");
                    e.printStackTrace();

                }

                EzLog.d(TAG, "background = "
                        + spHolder.getString("backgroundImg"));

                if (!profileMgr.isSignedIn()) {
                    if (spHolder.getBoolean("myAgendaAlarm")) {
                    }
                }

                // With no sponsors the bottom bar becomes fully transparent; with sponsors the
                // grid gets 60 dp of bottom padding so its last row is not hidden behind the bar.
                if (!sponsorContainer.hasSponsors()) {
                    bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    EzMeasurer measurer = new EzMeasurer(this);
                    menuGrid.setPadding(0, 0, 0, measurer.getPixelsForDp(60));
                }

                // The same 60 dp padding also applies when there are no sponsors, the landing
                // button is on, and the grid has an even number of modules.
                if (!sponsorContainer.hasSponsors() && gridAdapter.getCount() % 2 == 0 && getString(R.string.landingpage).equals("true")) {
                    EzMeasurer measure = new EzMeasurer(this);
                    menuGrid.setPadding(0, 0, 0, measure.getPixelsForDp(60));
                }

            } else {
                Intent intent = new Intent(this, Activity_Fail.class);

                startActivity(intent);

                finish();

            }
        } else {
            Intent intent = new Intent(this, Activity_Fail.class);

            startActivity(intent);

            finish();

        }


        RelativeLayout header = (RelativeLayout) findViewById(R.id.activity_menu_projectbackground);

        backgroundSidecolorLayout = (LinearLayout) findViewById(R.id.header_sidecolor);


        // Start page templates 1, 2 and 3 all hide the project header and its side-color stripe;
        // any other value keeps both visible.
        switch (spHolder.getInt("StartPageTemplate")) {
            case 1:
                header.setVisibility(View.GONE);
                backgroundSidecolorLayout.setVisibility(View.GONE);
                break;
            case 2:
                header.setVisibility(View.GONE);
                backgroundSidecolorLayout.setVisibility(View.GONE);
                break;
            case 3:
                header.setVisibility(View.GONE);
                backgroundSidecolorLayout.setVisibility(View.GONE);
                break;
            default: //Show normal template. No changes needs to be done
                break;
        }


        // UpdateApp Button
        ImageButton updateApp = (ImageButton) findViewById(R.id.menu_updateapp);
        int color = Color.WHITE;
        try {
            // A stored color without a leading '#' gets one, so "FF0000" becomes "#FF0000". If
            // parsing fails for any reason, the icon keeps the white tint.
            String colorString = new EzSPHolder(this).getString("UpdateButtonColor");
            if (!colorString.startsWith("#")){
                colorString = "#" + colorString;
            }
            color = Color.parseColor(colorString);

        } catch (Exception e) {
            e.printStackTrace();
            // Default color
        }
        // SRC_ATOP tints only the non-transparent pixels of the button icon with the chosen color.
        updateApp.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        updateApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateApp();

            }

        });

        // Bottomlayout fullwidth item
        RelativeLayout bottomGridFullwidth = (RelativeLayout) findViewById(R.id.item_menu_bottom_fullwidth);
        // The translucent scan bar appears only when PROJID_FINAL is "62"; for any other project
        // the bar is hidden and gets no click listener.
        if(RESTManager.PROJID_FINAL.equals("62")) {
            ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
            sd1.getPaint().setColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
            sd1.getPaint().setStyle(Paint.Style.FILL);
            // An alpha of 160 out of 255 makes the dark fill about 63% opaque.
            sd1.getPaint().setAlpha(160);
            sd1.getPaint().setStrokeWidth(1);
            bottomGridFullwidth.setBackgroundDrawable(sd1);

            bottomGridFullwidth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Unlike the grid's scan module, this bar requires a sign-in before it starts
                    // a scan.
                    if (profileMgr.isSignedIn()) {
                        IntentIntegrator integrator = new IntentIntegrator(Activity_Menu.this);
                        integrator.initiateScan();
                    } else {
                        Toast.makeText(Activity_Menu.this, "Please sign in to scan", Toast.LENGTH_SHORT).show();
                    }

                }});
        } else {
            bottomGridFullwidth.setVisibility(View.GONE);
        }

        // Marks that the menu has been built at least once.
        spHolder.putBoolean("HasLoadedOnce", true);


    }

    /**
     * Sets firstTimeRun to true and restarts from Activity_Splash, finishing the menu so Back does
     * not return to the stale screen.
     */
    private void updateApp() {

        EzSPHolder spHolder = new EzSPHolder(this);
        spHolder.putBoolean("firstTimeRun", true);


        Intent intent = new Intent(this, Activity_Splash.class);
        startActivity(intent);
        finish();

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
        // Resumes sponsor rotation, which onPause pauses.
        sponsorContainer.setPaused(false);

        RESTManager restManager = new RESTManager(this);
        // Sync work runs only for a signed-in user. Business cards are uploaded through a service
        // only when they are unsynced and the network is up.
        if (profileMgr.isSignedIn()) {
            SyncManager syncMgr = new SyncManager(this);
            if (!syncMgr.isSynced("syncBusinesscards")
                    && restManager.networkAvailable()) {
                startProfileUpdateService();

            }
            // Queued external scans with no network show an update notice over a faint (alpha 30)
            // dark background; with network they are synced now. Once the scans are synced, the
            // notice and background are removed.
            if (!syncMgr.isSynced("syncExternalScan")){
                if(!restManager.networkAvailable()){
                    RelativeLayout updateMessageLayout = (RelativeLayout) findViewById(R.id.menu_update_text_layout);
                    updateMessageLayout.setVisibility(View.VISIBLE);

                    ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
                    sd1.getPaint().setColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                    sd1.getPaint().setStyle(Paint.Style.FILL);
                    sd1.getPaint().setAlpha(30);
                    sd1.getPaint().setStrokeWidth(1);
                    RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.menu_update_layout);
                    updateLayout.setBackgroundDrawable(sd1);

                } else {
                    syncMgr.syncExternalQRScan(null);
                }
            } else {
                RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.menu_update_layout);
               updateLayout.setBackgroundDrawable(null);
                RelativeLayout updateMessageLayout = (RelativeLayout) findViewById(R.id.menu_update_text_layout);
                updateMessageLayout.setVisibility(View.GONE);
            }
            File file = new File(Environment.getExternalStorageDirectory(),
                    new EzSPHolder(this).getString("profilePic"));

            if (file != null) {

                // Starts the profile image upload service when the image is not yet synced.
                if (!syncMgr.isSynced("syncProfileImage")) {
                    if (profileMgr.isSignedIn()) {
                        startProfileImageUpdateService();
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {

        super.onPause();

        sponsorContainer.setPaused(true);
    }

    @Override
    public void triggerMenuShortcut(String moduleID) {
        // Builds the settings for the chosen module and opens a quick-navigation dialog for it.
        ModuleSettingCreator msc = new ModuleSettingCreator();
        ModuleSetting moduleSetting = msc.getModuleSetting(this, moduleID);
        Dialog_Menu_QuickNavigation dialog = new Dialog_Menu_QuickNavigation(
                this, moduleSetting);
        dialog.show();
    }

    @Override
    public void questionAnswer(boolean pressedYes) {

        // Yes clears the project id in the lobby's preference file and writes PROJID into this
        // app's preferences. The landing screen opens, and the menu finishes, only when the
        // landingpage resource is "true".
        if(pressedYes) {
            new RESTManager(this);
            new EzSPHolder(this).putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db", "currentProjectID", "");
            new EzSPHolder(this).putString("currentProjectID", RESTManager.PROJID);

            if (getString(R.string.landingpage).equals("true")) {
                Intent lobby = new Intent(this, Activity_Landing.class);
                startActivity(lobby);
                finish();
            }
        }
    }

    @Override
    public void questionAnswerLogin(boolean pressedYes) {

    }

    @Override
    public void questionAnswerMemberlogout(boolean pressedYes) {

    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

    }

    public void showPushDialog(String jsonpushdata) {
	}
	
	/**
	 * Starts Service_ProfileUpdater, which onResume calls when business cards are unsynced and the
	 * network is available.
	 */
	private void startProfileUpdateService(){
		EzLog.d(TAG, "Attempting to start updateservice");
		Intent updateProfileService = new Intent(this,
				Service_ProfileUpdater.class);
		this.startService(updateProfileService);
	}
	
	/**
	 * Starts Service_ProfileImageUpload, which onResume calls while the profile image is unsynced.
	 */
	private void startProfileImageUpdateService(){
		EzLog.d(TAG, "Attempting to start profileimageupdateservice");
		Intent updateProfileService = new Intent(this,
				Service_ProfileImageUpload.class);
		this.startService(updateProfileService);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		EzSPHolder spHolder = new EzSPHolder(this);
		// A null result means the returned activity result was not a scan, so nothing happens.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);
		if (scanResult != null) {
			String scanResultString = scanResult.getContents();

			if (scanResultString != null) {
				scanResultString = scanResultString.trim();
				Boolean addSucess = false;

				// The "MINTID:" check comes before the '^' check, so a code holding both is read
				// as a MINTID. " MINTID: 42 " becomes "42" after the trims, and that id is
				// inserted as a friend. An empty id skips the insert and shows the failure toast.
				if (scanResultString.startsWith("MINTID:")) {
					scanResultString = scanResultString.replace("MINTID:", "");
					scanResultString = scanResultString.trim();

					if (!scanResultString.equals("")) {
						DBWriter db = new DBWriter(this);
						addSucess = db.insertFriend(scanResultString);

					}
					if (addSucess) {
						Toast.makeText(this,
								"Added business card.", Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(
								this,
								"Canxt find the user. Please update the app content and scan again.",
								Toast.LENGTH_LONG).show();
					}

				} else if (scanResultString.contains("^")) {

					// Codes holding '^' need a sign-in. Only the text before the first '^' is
					// kept, so "AB12^x^y" becomes "AB12". A code starting with '^' leaves an empty
					// string and is ignored.
					if (profileMgr.isSignedIn()) {
						int firstIndexOfSpecialChar = scanResultString
								.indexOf("^");

						scanResultString = scanResultString.substring(0,
								firstIndexOfSpecialChar);

						if (!scanResultString.equals("")) {
							DBWriter db = new DBWriter(this);

							Cursor c = db
									.getFriendByOtherSystemIDConfirmationCode(scanResultString);

							// An empty cursor means no stored friend has this confirmation code.
							// The code is queued under ScanExternalArrays, the scan is marked
							// unsynced, and a sync starts. Otherwise the user is told the card is
							// already stored.
							if (!c.moveToFirst()) {
								Toast.makeText(this,
										"Syncing Scan", Toast.LENGTH_SHORT).show();

								spHolder.putDIYArrayString("ScanExternalArrays", scanResultString);
								SyncManager syncMgr = new SyncManager(this);
								syncMgr.setSynced("syncExternalScan", false);
								syncMgr.syncExternalQRScan(null);

							} else {
								Toast.makeText(
										this,
										"You already have this person's business card.",
										Toast.LENGTH_LONG).show();
							}
							// The cursor and the database are closed on both paths, after the
							// lookup and any queuing.
							c.close();
							db.close();

						}
					} else {
						Toast.makeText(this,
								"Please sign in to scan", Toast.LENGTH_LONG).show();
					}
				}else {
					// Any scan with neither the MINTID prefix nor a '^' is rejected with a toast.
					Toast.makeText(this,
							"This QR code is not supported.", Toast.LENGTH_LONG)
							.show();

				}

			}

		}
		
	}

}
