/*
 * Lets the user choose interests for matchmaking and then runs a match request. Interest IDs and
 * labels are read from the local database into two parallel lists that feed Adapter_Automatch,
 * whose choosenInterests entries share the same indexes. Three preset buttons (from settings, all
 * on, all off) reset the list's toggles and highlight the chosen preset. "Match now" joins the
 * selected IDs into a comma-separated string and stores it on the profile. A MatchNow task then
 * pushes the profile to the server and fetches matches, and opens Activity_Automatch_Results when
 * any user or event match comes back.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Automatch extends BaseMenuActivity {
    private ListView automatchList;
    private TextView interestsTitle,interestsInfo;
    private Button matchNow;
    private Button btnFromSettings,btnAllOn, btnAllOff;
    LinearLayout ll;
    ProfileManager pm;
    RESTManager rm;
    String[] interestsCategories;
    ArrayList<NameValuePair> interestsArray;
    GradientDrawable gd;
    Adapter_Automatch adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One drawable instance, a transparent fill with a 2px theme-colored stroke and 5px
        // corners, is used as the background of both the settings layout and the "from settings"
        // button.
        gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(5);
        gd.setStroke(2, new Utils(this).getThemeColor("ThemeColor"));
        pm = new ProfileManager(this);
        rm = new RESTManager(this);
        setContentView(R.layout.activity_automatch);

        // The "fromHomePage" extra decides whether the left top-bar button is Back or Menu; the
        // same flag drives the left listener and onBackPressed.
        if(getIntent().getBooleanExtra("fromHomePage",false))
            setupTopBar(getIntent().getStringExtra("header"),ButtonType.BACK,getMenuButtonListener("left"),ButtonType.PROFILE,getMenuButtonListener("right"),0,0);
        else
            setupTopBar(getIntent().getStringExtra("header"),ButtonType.MENU,getMenuButtonListener("left"),ButtonType.PROFILE,getMenuButtonListener("right"),0,0);

        setupSponsorContainer(getIntent().getStringExtra("moduleID"));

        // Order matters: views must be resolved before the adapter is attached to automatchList,
        // and interests must be loaded before the adapter is built from them.
        resolveViews();
        getInterests();
        setAdapterAutomatch();
        bindViews();
        // Needs the adapter set just above, because onApplyAction casts
        // automatchList.getAdapter(); the screen opens in the "from settings" preset.
        onApplyAction("from_settings");

        // The screen stays usable when signed out; the dialog only offers a way to log in.
        if(!pm.isSignedIn()) {
            homeNewDialog(getResources().getString(R.string.com_itmmobile_mint_automatch_not_logged_in), getResources().getString(R.string.com_itmmobile_mint_automatch_you_need_to_be_logged_in));
        }
    }

    private void homeNewDialog(String title, String errorMsg) {
        AlertDialog.Builder alert;

        alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);

        alert.setTitle(title)
                .setMessage(errorMsg)
                .setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_login), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The Login button opens the secondary (profile) menu rather than a
                        // separate login screen.
                        showSecondaryMenu();
                    }
                });
        // The empty listener is enough to close the dialog, since AlertDialog buttons dismiss it
        // on click.
        alert.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }

    @Override
    protected OnClickListener getMenuButtonListener(final String button) {
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                if(button.equals("left")) {
                    if(getIntent().getBooleanExtra("fromHomePage",false))
                        finish();
                    else
                        getSlidingMenu().showMenu(true);
                }
                else if(button.equals("right")) {
                    // The right menu is rebuilt each time, just before it is shown.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
        return listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restart) {}

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("fromHomePage",false)){

            finish();}

        else
            getSlidingMenu().showMenu(true);
    }

    /**
     * Builds a new adapter from the lists already in memory; the database is not re-read here.
     */
    public void updateInterests() {
        setAdapterAutomatch();
    }
    private void setAdapterAutomatch(){
        // interestsArray and interestsCategories are passed together and must keep the same order
        // and length.
        adapter = new Adapter_Automatch(  this
                ,R.layout.edit_profile_info_interest
                ,R.id.automatch_list
                ,interestsArray, interestsCategories );
        automatchList.setAdapter (adapter);
    }

    private void bindViews() {
        matchNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a toast is shown, and nothing is saved or
                // sent.
                if(rm.networkAvailable()) {
                    String interests = null;

                    // Index i walks interestsCategories, interestsArray and
                    // adapter.choosenInterests in step, so all three must have the same size and
                    // order. A toggle counts as selected only when its value is the string "true".
                    for (int i = 0;i<interestsCategories.length;i++)
                        if (adapter.choosenInterests.get(i).getValue().equals("true")){
                            // Each selected ID gets a trailing comma: selecting IDs 12 and 40
                            // builds "12,40,".
                            if (interests == null)
                                interests = interestsArray.get(i).getName()+",";
                            else
                                interests = interests+ interestsArray.get(i).getName()+",";
                        }

                    // A null string means nothing was selected, so no request is made.
                    if(interests == null)
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_automatch_choose_interest), Toast.LENGTH_SHORT).show();
                    else {
                        // Drops the final comma, turning "12,40," into "12,40".
                        interests = interests.substring(0, interests.length()-1);
                        // Saved before the task starts, because doInBackground sends the profile
                        // to the server before asking for matches.
                        pm.setInterests(interests);
                        new MatchNow().execute();
                    }
                }
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each row becomes a pair whose name is ProfileSettingValueID and whose value is ValueLabel.
     * The labels are copied in the same order into interestsCategories. An empty cursor leaves
     * both empty.
     */
    public ArrayList<NameValuePair> getInterests() {
        interestsArray = new ArrayList<>();
        DBWriter db = new DBWriter(this);
        Cursor c = db.getInterests();

        if (c.moveToFirst()) {
            do {
                interestsArray.add(new BasicNameValuePair(c.getString(c.getColumnIndex("ProfileSettingValueID")), c.getString(c.getColumnIndex("ValueLabel"))));
            } while (c.moveToNext());
        }

        interestsCategories = new String[interestsArray.size()];
        for(int i =0; i < interestsArray.size();i++) {
            interestsCategories[i] = interestsArray.get(i).getValue();
        }
        // The cursor is closed before the database that produced it.
        c.close();
        db.close();
        return interestsArray;
    }

    /**
     * Shows a blocking progress dialog, performs the two network calls off the UI thread, then
     * either reports no matches or opens the results screen.
     */
    private class MatchNow extends AsyncTask<Void, Void, JSONObject> {

        private final ProgressDialog pg = new ProgressDialog(Activity_Automatch.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        private boolean loadIsDone = false;

        protected void onPreExecute() {
            super.onPreExecute();
            pg.setMessage(getResources().getString(R.string.com_itmmobile_mint_automatch_loading_message));
            // Back and outside taps cannot dismiss the dialog, so the Cancel button is the only
            // way out before the task completes.
            pg.setCancelable(false);

            pg.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    pg.dismiss();
                    // When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so no
                    // toast or results screen follows.
                    MatchNow.this.cancel(true);
                }
            });
            pg.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Sends the profile, including the interests saved on click, to the server first, so
            // the match request uses the new selection.
            pm.updateUserInREST(1);
            JSONObject automatch = new RESTManager(Activity_Automatch.this).getAutomatch();
            return automatch;
        }

        @Override
        protected void onPostExecute(JSONObject automatch) {
            super.onPostExecute(automatch);

            pg.dismiss();
            loadIsDone = true;

            // Only UserMatches and EventMatches decide whether results are shown; OfferMatches is
            // not checked here.
            if(automatch == null || (automatch.optJSONArray("UserMatches").length() == 0 && automatch.optJSONArray("EventMatches").length() == 0))
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message), Toast.LENGTH_LONG).show();
            else {
                Intent i = new Intent(Activity_Automatch.this, Activity_Automatch_Results.class);
                // The whole response is passed as a JSON string, which the results activity parses
                // again.
                i.putExtra("automatch",automatch.toString());
                // Only moduleColor and moduleID are forwarded; the header extra is not.
                i.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                i.putExtra("moduleID", getIntent().getStringExtra("moduleID"));
                startActivity(i);
            }
        }
    }

    private void resolveViews() {
        interestsInfo = (TextView)findViewById(R.id.text);
        interestsInfo.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_choose_interest_info));
        interestsTitle = (TextView)findViewById(R.id.interestsTitle);
        interestsTitle.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.AUTOMATCH_INTERESTS).toUpperCase());
        automatchList = (ListView) findViewById(R.id.automatch_list);
        // A light-gray SRC_ATOP filter tints the match button's existing background instead of
        // replacing it.
        ColorFilter colorFilterBanner = new PorterDuffColorFilter(Color.parseColor("#d1d1d1"), PorterDuff.Mode.SRC_ATOP);
        matchNow = (Button) findViewById(R.id.automatchBtn);
        matchNow.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_match_button));
        matchNow.getBackground().setColorFilter(colorFilterBanner);
        ll = (LinearLayout) findViewById(R.id.layout_automatch_settings);
        ll.setBackgroundDrawable(gd);

        btnFromSettings = (Button) findViewById(R.id.btnAutomatchFromSettings);
        btnFromSettings.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_from_settings));
        btnFromSettings.setBackgroundDrawable(gd);

        btnFromSettings.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

        btnAllOn = (Button) findViewById(R.id.btnAutomatchAllOn);
        btnAllOn.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_all_on));
        btnAllOn.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

        btnAllOff = (Button) findViewById(R.id.btnAutomatchAllOff);
        btnAllOff.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_all_off));
        btnAllOff.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

        // The preset is applied on ACTION_UP. Returning false lets the button's normal press and
        // click handling continue.
        btnFromSettings.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    onApplyAction("from_settings");
                }
                return false;
            }
        });

        btnAllOn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    onApplyAction("all_on");
                }
                return false;
            }
        });



        btnAllOff.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    onApplyAction("all_off");
                }
                return false;
            }
        });
    }


    /**
     * The toggle listener is reinstalled on each call, so flipping any single interest clears
     * every preset highlight. An unknown action string only installs the listener.
     */
    private void onApplyAction(String action) {
        ((Adapter_Automatch)automatchList.getAdapter()).setToggleListener(new Adapter_Automatch.OnAutomatchPresetChanged() {
            @Override
            public void doAction() {
                removeAllHightlights();
            }
        });
        if(action.equals("from_settings")) {
            ((Adapter_Automatch)automatchList.getAdapter()).setFromSettings();
            // The white text must be set after hightlight, because hightlight calls
            // removeAllHightlights, which resets every button's text to the theme color.
            hightlight(btnFromSettings);
            btnFromSettings.setTextColor(Color.WHITE);
        }
        else if(action.equals("all_on")) {
            ((Adapter_Automatch)automatchList.getAdapter()).setAllValue(true);
            hightlight(btnAllOn);
            btnAllOn.setTextColor(Color.WHITE);
        }
        else if(action.equals("all_off")) {
            ((Adapter_Automatch)automatchList.getAdapter()).setAllValue(false);
            hightlight(btnAllOff);
            btnAllOff.setTextColor(Color.WHITE);
        }
    }

    /**
     * Clears all three preset buttons first, so at most one keeps the theme-colored background.
     */
    public void hightlight(Button btn) {
        removeAllHightlights();
        btn.setBackgroundColor(new Utils(this).getThemeColor("ThemeColor"));

    }

    /**
     * Returns all three preset buttons to a transparent background with theme-colored text.
     */
    public void removeAllHightlights() {
        btnFromSettings.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnAllOff.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnAllOn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnFromSettings.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        btnAllOn.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        btnAllOff.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
    }
}
