/*
 * Shows a full-screen loading screen with a percentage bar, then runs a background task that pulls
 * the event's data into the local database and picks the next screen from what was stored.
 * onCreate sets up push notifications, the REST manager and the preference holder, arranges the
 * loading views, and starts Download. Download's doInBackground does the network work and
 * publishes progress. onProgressUpdate draws that progress on the UI thread. onPostExecute reads
 * the menu modules back from the database to choose Activity_Fail, Activity_Login or
 * Activity_Home, then finishes this screen.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.dao.AgendaDAO;
import se.zaltero.android.nativemint.database.dao.CategoryDAO;
import se.zaltero.android.nativemint.database.dao.DAOBase;
import se.zaltero.android.nativemint.database.dao.GamificationDAO;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.GeofenceDAO;
import se.zaltero.android.nativemint.database.dao.IBeaconDAO;
import se.zaltero.android.nativemint.database.dao.IBeaconGroupDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.InterestDAO;
import se.zaltero.android.nativemint.database.dao.LocationDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.database.dao.PositionEventDAO;
import se.zaltero.android.nativemint.database.dao.ProjectDAO;
import se.zaltero.android.nativemint.database.dao.SelfieTicketDAO;
import se.zaltero.android.nativemint.database.dao.ShoppingSettingsDAO;
import se.zaltero.android.nativemint.database.dao.SponsorDAO;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.FragmentGenerator;

/**
 * The second stage of the start: on the loading screen of Activity_Init it downloads the chosen
 * event (settings, modules, agenda, people, info, home contents, sponsors, map, ...), then opens
 * the login page when the event requires it, else the home screen, or Activity_Fail when the event
 * has no modules. After "firstTimeRun" (a new database, or the menu's update) everything is
 * fetched again rather than only what changed.
 */
public class Activity_Splash extends AppCompatActivity {

    public static final String TAG = "ACTIVITY SPLASH";
    /**
     * Created in onCreate before Download starts, because doInBackground reads restMgr and
     * spHolder from its worker thread.
     */
    private RESTManager restMgr;
    private EzSPHolder spHolder;
    /**
     * The bar and its label are touched only from onProgressUpdate, which runs on the UI thread.
     */
    private ProgressBar progressBar;
    private TextView percentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The notification handlers are registered before the download starts, so they are in
        // place while the data is fetched.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new MessageNotificationReceivedHandler())
                .setNotificationOpenedHandler(new MessageNotificationOpenedHandler())
                .init();

        restMgr = new RESTManager(this);
        spHolder = new EzSPHolder(this);

        // Reuses the shared loading layout: the coloured covers are hidden and the logo, spinner
        // and progress holder are shown instead.
        findViewById(R.id.loading_cover_frame_orange).setVisibility(View.INVISIBLE);
        findViewById(R.id.loading_cover_frame_dark).setVisibility(View.INVISIBLE);
        findViewById(R.id.loading_logo).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_circle).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_progress_bar_circle).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.loading_title)).setText(R.string.com_itmmobile_mint_downloading_data_title);
        ((TextView) findViewById(R.id.loading_desc)).setText(R.string.com_itmmobile_mint_downloading_data_message);
        findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        // The cancel control is removed, so the download cannot be stopped from this screen.
        findViewById(R.id.loading_cancel).setVisibility(View.GONE);
        findViewById(R.id.loading_desc_update).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.loading_title_update)).setText("Download Progress");
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_horizontal);
        // The maximum is 100 because every value passed to publishProgress is already a
        // percentage.
        progressBar.setMax(100);
        percentage = (TextView) findViewById(R.id.loading_percentage);
        percentage.setText("0%");

        new Download().execute();
    }

    private class Download extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // With no network nothing is fetched and "firstTimeRun" is left unchanged.
            // onPostExecute still runs on whatever modules are already stored, so an empty
            // database leads to Activity_Fail.
            if (!restMgr.networkAvailable()) return null;
            boolean fromScratch = spHolder.getBoolean("firstTimeRun");
            // The same fromScratch flag is passed to every updateFromAPI call below, so a
            // from-scratch run resets once and then fetches all DAOs in full mode.
            if (fromScratch) restMgr.resetLastUpdated();

            // Fetched in this order with the "ARRAY" mode. The DAOs in objects use the "OBJECT"
            // mode. There are 13 here and 2 there.
            DAOBase[] arrays = {new ModuleDAO(Activity_Splash.this), new AgendaDAO(Activity_Splash.this),
                    new UserDAO(Activity_Splash.this), new InfoDAO(Activity_Splash.this),
                    new HomeNewContentDAO(Activity_Splash.this), new CategoryDAO(Activity_Splash.this),
                    new InterestDAO(Activity_Splash.this), new LocationDAO(Activity_Splash.this),
                    new PositionEventDAO(Activity_Splash.this), new IBeaconDAO(Activity_Splash.this),
                    new IBeaconGroupDAO(Activity_Splash.this), new GeofenceDAO(Activity_Splash.this),
                    new SelfieTicketDAO(Activity_Splash.this)};
            DAOBase[] objects = {new SponsorDAO(Activity_Splash.this), new GamificationDAO(Activity_Splash.this)};
            // The 3 extra steps cover the project fetch, the settings and the final block. For
            // example, steps = 3 + 13 + 2 = 18. After the settings, 100 * 2 / 18 = 11%. After the
            // last array DAO it is 100 * 15 / 18 = 83%, and after the objects it is 100 * 17 / 18
            // = 94%. Integer division truncates each value.
            int steps = 3 + arrays.length + objects.length, step = 0;

            // the settings first: labels, colours and tracks are needed by what follows
            new ProjectDAO(Activity_Splash.this).getProject();
            restMgr.setProjectSettings();
            // The fragment list is rebuilt and written only after the project settings are stored.
            new DBWriter(Activity_Splash.this).updateFragments(new FragmentGenerator(Activity_Splash.this).getFragments());
            // Counts the project and the settings as two steps at once.
            publishProgress(100 * (step += 2) / steps);
            for (DAOBase dao : arrays) {
                restMgr.updateFromAPI(dao, fromScratch, "ARRAY");
                publishProgress(100 * ++step / steps);
            }
            for (DAOBase dao : objects) {
                restMgr.updateFromAPI(dao, fromScratch, "OBJECT");
                publishProgress(100 * ++step / steps);
            }
            // These last calls are not counted one by one. The bar jumps from 94% to 100% only
            // after all of them return.
            new ShoppingSettingsDAO(Activity_Splash.this).updateSettings();
            restMgr.getPhotosAndSaveToDB();
            restMgr.getMapComplete();
            restMgr.getDelete();
            publishProgress(100);
            // Cleared only at the very end. If the task stops earlier, the next start runs from
            // scratch again.
            spHolder.putBoolean("firstTimeRun", false);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            percentage.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reads the modules from the database that doInBackground just filled.
            ArrayList<Module> modules = new AdapterContentLoader(Activity_Splash.this).getMenuModules();
            EzLog.d(TAG, "Modules after download: " + modules.size());
            Intent next;
            if (modules.isEmpty()) {
                next = new Intent(Activity_Splash.this, Activity_Fail.class);
            } else {
                // the event is now the one the app opens on its next start
                spHolder.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db", "currentProjectID", RESTManager.PROJID);
                spHolder.putString("currentProjectID", RESTManager.PROJID);
                // When this flag is set, the login screen takes priority over home. The intent
                // carries fromSplash = true.
                if (spHolder.getBoolean("RequireLoginPage")) {
                    next = new Intent(Activity_Splash.this, Activity_Login.class);
                    next.putExtra("fromSplash", true);
                } else {
                    // Module "1" is the home module. Its name and colour become extras only when
                    // that module exists.
                    Module home = new AdapterContentLoader(Activity_Splash.this).getModule("1");
                    next = new Intent(Activity_Splash.this, Activity_Home.class);
                    if (home != null) {
                        next.putExtra("header", home.getName());
                        next.putExtra("moduleColor", home.getColor());
                    }
                    // Passed as the string "true", not as a boolean.
                    next.putExtra("firstAppOpen", "true");
                }
            }
            startActivity(next);
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        }
    }
}
