/*
 * Runs the start-up screen. It initialises OneSignal and Parse, points the project databases at
 * the main project, and then either forwards straight to Activity_Splash or downloads the initial
 * data before moving on. init runs once the layout exists and chooses the path from the
 * landingpage resource, the stored currentProjectID and the network state; with no stored project
 * it starts the GetData task behind a circular-reveal animation. GetData runs the download steps
 * in a fixed order on a background thread and records each success in flags on the activity, so a
 * restart from the failure dialog resumes at the first unfinished step. When it finishes, it saves
 * an InitDownloadSettings marker and opens Activity_Landing or goes through gotoSplash.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.onesignal.OneSignal;
import com.parse.Parse;
import com.parse.ParseInstallation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.MembersNewUserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import se.zaltero.android.nativemint.projectdynamics.ProjectSpecifics;

/**
 * This activity is in charge of the splash and the start of the loading screen which helps to move
 * the experience of waiting for resources over to the next activity in a smooth way.
 * This is also the activity that requests the data from the server and handles the data that it
 * gets there.
 */
public class Activity_Init extends AppCompatActivity implements Interface_QuestionCallBack {

    /**
     * Log tag passed to every EzLog call in this class.
     */
    public static String TAG = "ACTIVITY INIT";
    private Animation animation1;
    private FrameLayout coverFrame, coverFrameDark;
    private View loadingCircle;
    private TextView loadingTitle, loadingDesc;
    private ProgressBar progressBar;
    private ConstraintLayout progressBarHolder;
    private TextView progressPercentage;
    private ImageView logo;
    /**
     * Shared by init and the GetData task: restMgr performs the download steps, spHolder holds the
     * stored project id and the HasLoadedOnce flag, and dbSwapper switches which project's
     * databases are active.
     */
    RESTManager restMgr;
    EzSPHolder spHolder;
    ProjectDatabaseSwapper dbSwapper;
    private Activity activity = null;
    DBWriter db = null;
    private ProfileManager profileManager;
    /**
     * Completion flags for the download steps, one per step, checked in this order by GetData.
     * They live on the activity rather than on the task, so a new GetData started after a failure
     * skips every step that already returned true.
     */
    boolean membersInfo = false;
    boolean membersAgenda = false;
    boolean membersUsers = false;
    boolean membersOffer = false;
    boolean membersAutoMatch = false;

    //FOR LANDING PAGE
    boolean isMemberNewUpdated = false;
    boolean isProjectSettingsUpdated = false;
    boolean isLandingPageUpdated = false;
    boolean isLadingPageButtonUpdate = false;
    String landingPage;
    String memberApp;
    String currentID;
    String lobby;
    int publicEvent;
    int projectType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  Show this screen in fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // The field db set below is the writer that GetData.onPostExecute later uses and closes.
        profileManager = new ProfileManager(this);

        activity = this;
        db = new DBWriter(activity);

        //  Assign the REST manager to restMgr
        restMgr = new RESTManager(this);

        //  Assign the views to local view_element objects
        //  ******************************************************************************************
        progressBarHolder = (ConstraintLayout) findViewById(R.id.splash);
        // Views for the splash layout; the cover frames are the targets of the two circular-reveal
        // animations in init and open.
        coverFrame = findViewById(R.id.loading_cover_frame_orange);
        coverFrameDark = findViewById(R.id.loading_cover_frame_dark);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        loadingTitle = findViewById(R.id.loading_title);
        loadingDesc = findViewById(R.id.loading_desc);
        loadingCircle = findViewById(R.id.loading_circle);
        logo = findViewById(R.id.loading_logo);
        loadingTitle.setText(getResources().getString(R.string.com_itmmobile_mint_downloading_data_title));
        loadingDesc.setText(getResources().getString(R.string.com_itmmobile_mint_downloading_data_message));
        //  Set the loading texts to be invisible because of the coming animation
        loadingTitle.setVisibility(View.INVISIBLE);
        // The title and description start hidden and stay hidden through both branches of the
        // opening animation in init.
        loadingDesc.setVisibility(View.INVISIBLE);
        //  ******************************************************************************************

        //  Create the animation used in this activity object
        animation1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // A duration of 0 means this fade would finish immediately if it were started.
        animation1.setDuration(0);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());

        getResources().getConfiguration().locale.getDisplayName();
        // This local writer shadows the db field and is opened and closed once here; the field
        // created above is a separate instance.
        DBWriter db = new DBWriter(this);
        db.open();
        db.close();
        EzLog.d(TAG, "Current Time Millis = " + System.currentTimeMillis());

        //  Point the databases at the main project
        dbSwapper = new ProjectDatabaseSwapper(this);
        // Databases start on the main project; gotoSplash may switch them later to a stored
        // project.
        dbSwapper.setDatabasesTo(RESTManager.PROJID_FINAL);
        // Notes are keyed to the users project id until gotoSplash sets a stored project id.
        RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS;

        OneSignal.startInit(this).init();

        new ProjectSpecifics(this).setParseKeys();

        spHolder = new EzSPHolder(this);
        // Parse is initialised with the app id and client key read from the shared-preferences
        // holder, after setParseKeys has run; the installation is then saved without blocking the
        // UI thread.
        Parse.initialize(this,spHolder.getString("ParsePushAppID"), spHolder.getString("ParsePushClientKey"));
        ParseInstallation.getCurrentInstallation().saveInBackground();


        // An empty stored id is the case that leads init into the first-time download; any other
        // value sends the app straight to the splash.
        currentID = spHolder.getString("currentProjectID");
        EzLog.d(TAG, "Current ID = " + currentID + " in... *drumroll*" + spHolder.getSPName());

        // Deferred with post so init runs after the frame has been laid out; the reveal animations
        // in init read the frame's edges, width and height, which are 0 before layout.
        coverFrame.post(new Runnable() {
            public void run() {
                init();
            }
        });
    }

    /**
     * Decides whether to download the landing page data or to go straight to the splash.
     */
    private void init(){

        // The landing flow is taken only when the landingpage string resource is exactly "true";
        // any other value goes straight to the splash.
        if (getString(R.string.landingpage).equals("true")) {
            landingPage = getString(R.string.landingpage);
            memberApp = getString(R.string.Memberapp);
            // When the stored id names the lobby database ("lobby" + PROJID_FINAL + ".db"), no
            // download is attempted and gotoSplash points the databases back at the main project.
            if (!currentID.equals("lobby" + RESTManager.PROJID_FINAL + ".db")) {
                // Offline starts are still allowed when HasLoadedOnce is set, which GetData stores
                // after a download pass that ran with a network.
                if (new RESTManager(this).networkAvailable() || spHolder.getBoolean("HasLoadedOnce")) {
                    //  frame visibility set to true
                    coverFrame.setVisibility(View.VISIBLE);

                    //  Check if we got data from any previous boot
                    if (currentID.equals("")) {

                        //  Start the loading screen animation
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The reveal shrinks the orange frame from its centre down to the size
                            // of the loading circle. For example, a 1080x1920 frame at 0,0 gives
                            // cx 540, cy 960 and a start radius of 1920.
                            int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                            int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;

                            float startRadius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());

                            // The end radius is half the loading circle's width, so the remaining
                            // orange disc matches the circle that becomes visible when the
                            // animation ends.
                            Animator openingAnim = ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, startRadius, loadingCircle.getWidth() / 2);
                            openingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                            openingAnim.setDuration(1000);
                            openingAnim.start();
                            // The download starts only in onAnimationEnd, so it begins after the
                            // one-second reveal has finished.
                            openingAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // This swaps the shrunk orange frame for the logo, loading
                                    // circle and spinner, and the GetData task then shows its own
                                    // progress views.
                                    logo.setVisibility(View.VISIBLE);
                                    loadingCircle.setVisibility(View.VISIBLE);
                                    coverFrame.setVisibility(View.INVISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    loadingTitle.setVisibility(View.INVISIBLE);
                                    loadingDesc.setVisibility(View.INVISIBLE);
                                    //  starts the downloading of data
                                    GetData getData = new GetData();
                                    getData.execute();
                                }
                            });
                        } else {
                            // Before Lollipop there is no circular reveal, so the views are
                            // switched at once and the download starts without delay.
                            coverFrame.setVisibility(View.INVISIBLE);
                            logo.setVisibility(View.VISIBLE);
                            loadingCircle.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            loadingTitle.setVisibility(View.INVISIBLE);
                            loadingDesc.setVisibility(View.INVISIBLE);
                            GetData getData = new GetData();
                            getData.execute();
                        }
                    } else {                                                        //  Should open app instead of loading screen
                        // A stored project id means data is already present, so the download is
                        // skipped.
                        gotoSplash();
                    }
                } else {
                    // Reached when there is no network and no earlier load; the user must retry or
                    // leave, because the dialog cannot be cancelled.
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_please_connect_to_internet), Toast.LENGTH_LONG).show();

                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);

                    // With cancelable set to false, back or an outside tap cannot dismiss the
                    // dialog, so only the two buttons end it.
                    builder.setCancelable(false);
                    builder.setMessage("You have no data connection.")
                            .setTitle("Get connected");

                    // Add the buttons
                    builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            dialog.dismiss();
                            // Try again restarts the activity, so the network check in init runs
                            // again from scratch.
                            reloadIntent();
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            Activity_Init.this.finish();

                        }
                    });

                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                // The lobby database is stored as the current project, so the screen moves on
                // without downloading.
                gotoSplash();
            }
        } else {
            // Without the landing flow, no data is downloaded here at all.
            gotoSplash();
        }
    }

    /**
     * Hides the loading views and grows the dark frame from the loading circle's size to the whole
     * screen, then starts openIntent and finishes this activity. Before Lollipop it starts and
     * finishes at once.
     */
    private void open(final Intent openIntent){
        //  Reveal the dark cover frame and then start the given activity
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            coverFrame.setVisibility(View.INVISIBLE);
            coverFrameDark.setVisibility(View.VISIBLE);
            logo.setVisibility(View.INVISIBLE);
            loadingCircle.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            loadingTitle.setVisibility(View.INVISIBLE);
            loadingDesc.setVisibility(View.INVISIBLE);

            // The end radius is the distance from the centre to a corner, so the reveal covers the
            // whole frame. For a 1080x1920 frame, cx 540 and cy 960 give hypot ≈ 1101.4.
            int cx = coverFrameDark.getWidth() / 2;
            int cy = coverFrameDark.getHeight() / 2;

            float finalRadius = (float) Math.hypot(cx, cy);

            Animator anim = ViewAnimationUtils.createCircularReveal(coverFrameDark, cx, cy, loadingCircle.getWidth() / 2, finalRadius);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // The scene-transition bundle lets the next activity animate in from this
                        // one.
                        startActivity(openIntent, ActivityOptions.makeSceneTransitionAnimation(Activity_Init.this).toBundle());
                    } else {
                        Activity_Init.this.startActivity(openIntent);
                    }

                    // This activity is finished only after the reveal ends, so the dark cover
                    // stays on screen until the next activity has been started.
                    activity.finish();
                }
            });
        } else {
            startActivity(openIntent);
            activity.finish();
        }
    }



    /**
     * Starts a new instance of this activity and closes the current one, so onCreate and init run
     * again with fresh state.
     */
    private void reloadIntent(){
        Intent restartIntent = new Intent(this, Activity_Init.class);
        startActivity(restartIntent);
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


    /**
     * Sets the databases for the current project and opens the splash activity.
     */
    private void gotoSplash(){
        // When a project id was stored by an earlier run, its databases become active, and notes
        // follow that project instead of the users project.
        if (!currentID.equals("")) {
            //  Database swapped if there are a memory of a current project
            dbSwapper.setDatabasesTo(spHolder.getString("currentProjectID"));
            RESTManager.PROJID_FOR_NOTES = spHolder.getString("currentProjectID");
        }
        // PROJID is checked after the optional swap above; if it names the lobby database, the
        // databases are pointed back at the main event, as onCreate did.
        if(RESTManager.PROJID.equalsIgnoreCase("lobby" + RESTManager.PROJID_FINAL + ".db")){
            //  Set databases to main event
            dbSwapper.setDatabasesTo(RESTManager.PROJID_FINAL);
            RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS;
        }
        // finish() removes this activity, so back from the splash does not return to the loading
        // screen.
        Intent intent = new Intent(this, Activity_Splash.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a one-element JSON array of landing-page button fields and writes it through
     * DBWriter.updateLandingButtons. A JSONException is only logged.
     */
    private void FAKE_DATA_INSERT(){
        //  Lets here pack in some dummy air...
        try {
            JSONArray buttons = new JSONArray();

            //3rd dummy button JSON object
            JSONObject button3 = new JSONObject();
            button3.put("IntroLinkID", "4");
            button3.put("Topic", "Destinationz");
            button3.put("StyleCode", "#da6425");
            button3.put("btnImage", "");
            button3.put("ContentType", "4");
            button3.put("Content","1");

            // The array holds just this one button, so updateLandingButtons receives a single
            // entry.
            buttons.put(button3);

            //  Build db writer class
            DBWriter db = new DBWriter(this);
            //  updateLandingButtons the landing page buttons
            db.updateLandingButtons(buttons);

        } catch (JSONException e) {
            EzLog.d(TAG, "FAILED TO JSONIFY FAKE DATA FOR LANDING PAGE BUTTONS!");
            e.printStackTrace();
        }
    }

    //  Fuctions
    //  **********************************************************************************************
    private class GetData extends AsyncTask<String, String, String> {
        /**
         * Used by the updateFromAPI step that fills the new-members data; the new-members rows are
         * read back through db in onPostExecute.
         */
        MembersNewUserDAO memberNewDAO = new MembersNewUserDAO(Activity_Init.this);
        private FrameLayout progressBarHolder;
        private AppCompatButton loadingCancelButton;
        private TextView loadingPercentage, loadingScreenTitle, loadingScreenDesc;
        private ProgressBar progressBar;

        //  Use the utils to assist project specific stuff
        Utils utils = new Utils(Activity_Init.this);
        /**
         * Counts failed attempts for this task only and is never reset by a success. Three
         * failures in a row raise it from 0 to 3, and the fourth shows the restart dialog and sets
         * it back to 0. A new GetData starts again from 0.
         */
        int downloadRetryCounter = 0;

        @Override
        protected void onPreExecute() {
            //  Assign the activity views to local object
            progressBarHolder = findViewById(R.id.progressBarHolder);
            // These views belong to the horizontal progress overlay, which is separate from the
            // spinner shown in init.
            progressBarHolder.setVisibility(View.VISIBLE);
            progressBar = findViewById(R.id.loading_progress_bar_horizontal);
            loadingScreenTitle = findViewById(R.id.loading_title_update);
            loadingScreenDesc = findViewById(R.id.loading_desc_update);
            loadingPercentage = findViewById(R.id.loading_percentage);
            loadingCancelButton = findViewById(R.id.loading_cancel);


            progressBarHolder.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadingPercentage.setVisibility(View.VISIBLE);
            loadingScreenTitle.setVisibility(View.VISIBLE);
            loadingScreenDesc.setVisibility(View.GONE);
            loadingPercentage.setText("0%");

            // Progress runs on a 0 to 100 scale, so the values published from doInBackground are
            // percentages.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            //  TODO: consider canceling download
            loadingCancelButton.setVisibility(View.GONE);
            loadingScreenTitle.setText("Download Progress");

            //  A database version increase forces a new download;
            //  the progress is hidden once the settings have been downloaded before
            if(SPConstants.DATABASEVERSIONINCREASED) {
                // After a database version increase the marker is cleared, so the member download
                // below runs again even if it finished before.
                utils.saveData("","InitDownloadSettings");
            }
            // A non-empty marker means an earlier run completed, so the progress overlay is hidden
            // for this run.
            if(!utils.loadData("InitDownloadSettings").equalsIgnoreCase("")) {
                progressBarHolder.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            int progressToDisplay;
            // Without a network nothing is downloaded and the HasLoadedOnce flag is not set. For a
            // member app with no marker, onPostExecute then finds the flags false and shows the
            // restart dialog.
            if (restMgr.networkAvailable()) {
                utils.loadData("InitDownloadSettings");

                // Member apps download nine steps, but only while the InitDownloadSettings marker
                // is empty. Other apps run the four landing steps on every start.
                if (memberApp.equals("true")) {
                    if(utils.loadData("InitDownloadSettings").equalsIgnoreCase("")) {
                        // Each pass runs only the first step whose flag is still false, so one
                        // failure uses up a pass without moving on. With nine passes for nine
                        // steps, any failure leaves at least one step undone when the loop ends.
                        for (int i = 0; i < 9; i++) {
                            if (membersInfo == false) {
                                membersInfo = restMgr.getMembersInfo();

                                if (!membersInfo) {
                                    // At the limit the restart dialog is posted from the
                                    // background thread while the loop keeps going.
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;

                                    } else {
                                        downloadRetryCounter++;
                                    }

                                }

                            } else if (membersAgenda == false) {
                                membersAgenda = restMgr.getMembersAgenda();

                                if (!membersAgenda) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (membersUsers == false) {
                                membersUsers = restMgr.getMembersUser();

                                if (!membersUsers) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (membersOffer == false) {
                                membersOffer = restMgr.getMembersAutomatch();

                                if (!membersOffer) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (membersAutoMatch == false) {
                                membersAutoMatch = restMgr.getOffers();

                                if (!membersAutoMatch) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (isMemberNewUpdated == false) {
                                // Loads the new-members data through the DAO.
                                isMemberNewUpdated = restMgr.updateFromAPI(memberNewDAO, false, "ARRAY");

                                if (!isMemberNewUpdated) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (isProjectSettingsUpdated == false) {
                                // The project-settings step, followed by the landing-page data
                                // step and the landing-page buttons step, which are the steps the
                                // non-member branch also runs.
                                isProjectSettingsUpdated = restMgr.setProjectSettings();

                                if (!isProjectSettingsUpdated) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (isLandingPageUpdated == false) {
                                isLandingPageUpdated = restMgr.getLandingpage();

                                if (!isLandingPageUpdated) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }

                            } else if (isLadingPageButtonUpdate == false) {
                                isLadingPageButtonUpdate = restMgr.getLandingPageButtons();

                                if (!isLadingPageButtonUpdate) {
                                    if (downloadRetryCounter >= 3) {
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else {
                                        downloadRetryCounter++;
                                    }
                                }
                            }

                            /**
                             *  The ProgressBar is split into 100 / 9 parts per step.
                             */
                            progressToDisplay = Math.round((i + 1) * (100f / 9));
                            // Progress after each pass is round((i + 1) * 100 / 9), giving 11, 22,
                            // 33, 44, 56, 67, 78, 89 and 100.
                            publishProgress("" + progressToDisplay);
                        }
                    }
                    //  ******************************************************************************
                } else {
                    // Four passes for the four landing steps; as in the member loop, a failed step
                    // is retried in the next pass rather than skipped.
                    for (int i=0; i<4; i++){

                            // 100 / 9 is integer division here and gives 11, and progress is
                            // published before each step, so the bar shows 11, 22, 33 and 44.
                            progressToDisplay = Math.round((i + 1) * (100 / 9));
                            publishProgress("" + progressToDisplay);

                        // Same order and retry rule as the last four member steps, sharing the
                        // same flags and counter.
                        if (isMemberNewUpdated == false) {
                            isMemberNewUpdated = restMgr.updateFromAPI(memberNewDAO, false, "ARRAY");

                            if (!isMemberNewUpdated) {
                                if (downloadRetryCounter >= 3) {
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else {
                                    downloadRetryCounter++;
                                }
                            }
                        } else if (isProjectSettingsUpdated == false) {
                            isProjectSettingsUpdated = restMgr.setProjectSettings();

                            if (!isProjectSettingsUpdated) {
                                if (downloadRetryCounter >= 3) {
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else {
                                    downloadRetryCounter++;
                                }
                            }
                        } else if (isLandingPageUpdated == false) {
                            isLandingPageUpdated = restMgr.getLandingpage();

                            if (!isLandingPageUpdated) {
                                if (downloadRetryCounter >= 3) {
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else {
                                    downloadRetryCounter++;
                                }
                            }
                        } else if (isLadingPageButtonUpdate == false) {
                            isLadingPageButtonUpdate = restMgr.getLandingPageButtons();

                            if (!isLadingPageButtonUpdate) {
                                if (downloadRetryCounter >= 3) {
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else {
                                    downloadRetryCounter++;
                                }
                            }
                        }

                    }
                }

                EzLog.d(TAG, "LANDING - GOT FROM REST");
                // Set whenever a network was present, whatever the steps returned; init uses this
                // flag to allow later starts while offline.
                spHolder.putBoolean("HasLoadedOnce", true);
            }
            // The result is not used; onPostExecute works from the step flags and the marker.
            return null;
        }

        private void onDownloadRetryFail(){

            // Dialog_Question_YN must be created on the UI thread, and doInBackground calls this
            // method from a worker thread. The answer comes back through questionAnswer on the
            // activity.
            Activity_Init.this.runOnUiThread(new Runnable() {
                public void run() {
                    Dialog_Question_YN restartDownload = new Dialog_Question_YN(Activity_Init.this,
                            "landing",
                            "",
                            "Download failed! Do you want to restart download?",
                            Activity_Init.this);
                    restartDownload.show();
                }
            });

        }

        @Override
        protected void onProgressUpdate(String... values) {

            // values[0] is the percentage string built in doInBackground, parsed back to an int
            // for both the bar and the label.
            progressBar.setProgress(Integer.parseInt(values[0]));
            loadingPercentage.setText(Integer.parseInt(values[0]) + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            // On a first download for a member app, all nine step flags must be true.
            // Otherwise the restart dialog is shown and the method returns before the marker is
            // saved, so the next run downloads again.
            if(memberApp.equals("true") && utils.loadData("InitDownloadSettings").equalsIgnoreCase("")
                    && !(membersAutoMatch && membersInfo && membersAgenda && membersUsers && membersOffer
                    && isMemberNewUpdated && isProjectSettingsUpdated && isLandingPageUpdated && isLadingPageButtonUpdate)) {
                // Shows the restart dialog and returns, so the marker stays empty, no navigation
                // happens, and the member loop runs again on the next attempt.
                onDownloadRetryFail();
                return;
            }
            // Saving "true" marks the initial download as complete; from then on onPreExecute
            // hides the progress overlay and the member loop is skipped.
            utils.saveData("true","InitDownloadSettings");

            // Clearing the version flag stops a later GetData in this process from clearing the
            // marker again.
            SPConstants.DATABASEVERSIONINCREASED = false;
            /**
             * Go to landing or to splash
             */
            EzLog.d(TAG, "CURRENT ID = " + currentID);
            // Only a run with no stored project goes to the landing page; every other case passes
            // through gotoSplash to set up the databases.
            if (currentID.equals("") ) {
                if (landingPage.equals("true")) {
                    Intent landingIntent = new Intent(Activity_Init.this, Activity_Landing.class);
                    open(landingIntent);
                } else {
                    EzLog.d(TAG, "START SPLASH FROM INIT");
                    gotoSplash();
                }
            } else{
                gotoSplash();
            }

            // These lines still run after navigation has been requested, because finish() only
            // schedules closing. In the open() path the activity finishes later, at the end of the
            // reveal.
            Cursor originalQuery = db.getAllNewMembersData();
            db.updateMembersUserDao(originalQuery);
            db.close();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            //  removes save of download
            utils.saveData("","InitDownloadSettings");

        }
    }
    //  **********************************************************************************************

    @Override
    public void questionAnswerLogin(boolean pressedYes) {

    }

    /**
     * Left empty; this screen only acts on the restart-download answer that reaches
     * questionAnswer.
     */
    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes){

    }

    /**
     * Restarts the download when the user answers yes, otherwise closes the activity.
     *
     * @param pressedYes
     */
    @Override
    public void questionAnswer(boolean pressedYes) {
        if(pressedYes) {
            // A new task is needed because an AsyncTask runs only once. Flags already true stay
            // set on the activity, so this run begins at the first step that failed.
            new GetData().execute();

        }else{
            Activity_Init.this.finish();
        }
    }

    @Override
    public void questionAnswerMemberlogout(boolean pressedYes) {

    }
}
