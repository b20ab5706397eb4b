/*
 * Shows a people directory for members. onCreate loads the people of the user type named in the
 * launching intent and builds a four-tab host (search, match, friends, notes) whose pages are
 * fragment classes. It then starts a background task that downloads the user's notes into the
 * database and styles the tabs when it finishes. Intent extras steer most behaviour: "menu" picks
 * the top-bar setup and what each button does, and "userType" and "automatch" pick the list
 * adapter, the row-click target and the adapter the search box filters. The sync choice asks for
 * confirmation, refreshes members from the server into the database, then goes to the landing
 * screen.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.Fragment_List_Automatch;
import se.zaltero.android.nativemint.fragments.Fragment_List_Members;
import se.zaltero.android.nativemint.fragments.Fragment_List_MembersFriends;
import se.zaltero.android.nativemint.fragments.Fragment_List_Notes;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;

/**
 * The InterestingEvent callback is empty; the screen's work happens in onCreate, the button
 * listeners and the two nested tasks.
 */
public class Activity_MembersPeopleMenu extends BaseMenuActivity implements InterestingEvent{

    private ProfileManager profileMgr;
    private EditText search;
    /**
     * Loaded once in onCreate and never null afterwards; setupContent hands this same list to
     * whichever adapter it builds.
     */
    private ArrayList<Person> peopleArray;
    /**
     * Filtered by the search box when the intent carries an "automatch" extra; setupContent only
     * attaches it, it does not build it.
     */
    private Adapter_Automatch_Person aAdapter;
    private ListView list;
    /**
     * Set to this in onCreate before the notes task is constructed, because that task's
     * constructor builds its managers from this field.
     */
    private Context context;
    /**
     * Used when there is no "automatch" extra and "userType" is not "2"; the search box filters
     * it.
     */
    private Adapter_MemberPerson pAdapter;
    /**
     * Used when there is no "automatch" extra and "userType" is exactly "2"; the search box
     * filters it.
     */
    private Adapter_Sponsor sAdapter;
    /**
     * Shared by onCreate, the tab-change listener and UpdateNotesASync, which all restyle its tab
     * widget.
     */
    private FragmentTabHost mTabHost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_memberspeople);
        // An absent "menu" extra counts as true. The two top-bar setups differ only in their last
        // two integer arguments.
        if(getIntent().getBooleanExtra("menu", true)){
            setupTopBar(getIntent().getStringExtra("header"),
                    BaseMenuActivity.ButtonType.BACK,
                    getMenuButtonListener("left"),
                    BaseMenuActivity.ButtonType.PROFILE,
                    getMenuButtonListener("right"),
                    0,
                    0);
        } else {
            setupTopBar(getIntent().getStringExtra("header"),
                    BaseMenuActivity.ButtonType.BACK,
                    getMenuButtonListener("left"),
                    ButtonType.PROFILE,
                    getMenuButtonListener("right"),
                    2,
                    2);
        }
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));

        profileMgr = new ProfileManager(this);
        context = this;
        // The loader may return null or an empty list, and the next block handles both cases.
        peopleArray = new AdapterContentLoader(this).getPeopleByUserType(getIntent().getStringExtra("userType"), getIntent().getStringExtra("userTypeName"));

        // An empty result resets the user table's last-changed marker. A null result is replaced
        // by an empty list so that later adapter construction receives a list.
        if (peopleArray != null) {
            if (peopleArray.size() < 1) {
                UserDAO udao = new UserDAO(this);
                udao.resetLastChanged();
            }
        } else {
            peopleArray = new ArrayList<Person>();
        }
        Intent intent = new Intent();
        intent.setClass(this, Activity_Landing.class);

        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup must run before addTab, because FragmentTabHost needs its fragment manager and
        // content container to create tab fragments.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // The order in which tabs are added fixes their widget indexes 0 to 3, and the tab-change
        // listener maps tab ids back to those same indexes.
        mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator("Search"),
                Fragment_List_Members.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("match").setIndicator("Match"),
                Fragment_List_Automatch.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("friends").setIndicator("Friends"),
                Fragment_List_MembersFriends.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("notes").setIndicator("Notes"),
                Fragment_List_Notes.class, null);

        mTabHost.setBackgroundColor(getResources().getColor(R.color.members_default));
        mTabHost.getTabWidget().setDividerDrawable(null);

        // On every tab switch, all titles are restyled and only the tab matching tabId is
        // highlighted.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId)
            {
                int tabSelectedIndex = 0;

                LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // Resets all four backgrounds first so the previously selected tab loses its
                // highlight. This assumes the widget has exactly four children.
                mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.members_default));
                mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.members_default));
                mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(getResources().getColor(R.color.members_default));
                mTabHost.getTabWidget().getChildAt(3).setBackgroundColor(getResources().getColor(R.color.members_default));

                // Matching ignores case. An unrecognised id keeps index 0, so the first tab gets
                // highlighted.
                if(tabId.equalsIgnoreCase("search"))
                {
                    tabSelectedIndex = 0;

                }
                else if(tabId.equalsIgnoreCase("match"))
                {
                    tabSelectedIndex = 1;

                }
                else if(tabId.equalsIgnoreCase("friends"))
                {
                    tabSelectedIndex = 2;

                }
                else if(tabId.equalsIgnoreCase("notes"))
                {
                    tabSelectedIndex = 3;

                }

                //Change font
                for(int x = 0; x < mTabHost.getTabWidget().getChildCount(); x++)
                {
                    TextView tv;
                    tv = (TextView) mTabHost.getTabWidget().getChildAt(x).findViewById(android.R.id.title);
                    float width = (float)mTabHost.getTabWidget().getChildAt(x).getWidth();
                    // Title size in sp scales with the tab's measured pixel width; a
                    // 300-pixel-wide tab gets 300 × 0.05185 ≈ 15.56 sp.
                    float factor = 0.05185F;
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,(width * factor));

                    if(tv != null)
                    {
                        tv.setTextColor(0xFF009494);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTypeface(null, Typeface.BOLD);
                        tv.setLayoutParams(rllp);

                        // Only the selected tab gets white text and the blue background; the rest
                        // keep the teal text and default background set just above.
                        if(x == tabSelectedIndex)
                        {
                            tv.setTextColor(Color.WHITE);
                            mTabHost.getTabWidget().getChildAt(tabSelectedIndex).setBackgroundColor(getResources().getColor(R.color.blue_mint));
                        }


                    }

                }
            }});


        list = (ListView) findViewById(R.id.list);

        float tabWidth = (float)mTabHost.getTabWidget().getChildAt(0).getWidth();

        // Constructed only after mTabHost and context are set, because the task's constructor
        // reads both.
        UpdateNotesASync updateNotesASync = new UpdateNotesASync();
        updateNotesASync.execute();

    }

    /**
     * Required by InterestingEvent; does nothing on this screen.
     */
    @Override
    public void interestingEvent() {

    }

    /**
     * Back always starts the landing screen and finishes this one instead of simply popping the
     * stack. The left menu button and the end of a member update also come here.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, Activity_Landing.class);
        startActivity(intent);
        finish();


    }
    /**
     * The button name is captured by the listener. The "menu" extra is read again at click time to
     * choose between the two sets of actions.
     */
    @Override
    protected View.OnClickListener getMenuButtonListener(String button) {

        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(getIntent().getBooleanExtra("menu", true)) {
                    // "left" goes through onBackPressed and ends on the landing screen.
                    if (button.equals("left")) {
                        onBackPressed();
                    }else if (button.equals("right")) {
                        // "right" sets up the right-hand menu and then opens the profile editor.
                        setupRightMenu();
                        goToEditProfile();

                    } else if (button.equals("sync")) {

                        // "sync" asks for confirmation first; only "Yes" starts a member update.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_MembersPeopleMenu.this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
                        dialogBuilder.setTitle("Update Members");
                        dialogBuilder.setMessage("Do you really want to update members?");
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A fresh task is created for each confirmation because an
                                // AsyncTask instance can be executed only once.
                                UpdateMembersAsync task = new UpdateMembersAsync();
                                task.execute();

                            }
                        });

                        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        dialogBuilder.show();
                    }
                }
                else {
                    // Without the menu, "left" only finishes this activity and does not start the
                    // landing screen, and "right" has no action here.
                    if(button.equals("left")){
                        finish();
                    }else if(button.equals("sync")){

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_MembersPeopleMenu.this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
                        dialogBuilder.setTitle("Update Members");
                        dialogBuilder.setMessage("Do you really want to update members?");
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateMembersAsync task = new UpdateMembersAsync();
                                task.execute();

                            }
                        });

                        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        dialogBuilder.show();


                    }
                }
            }
        };
        return listener;
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

    }

    /**
     * Opens the profile editor with a flag marking this screen as the caller, using request code
     * 0.
     */
    private void goToEditProfile() {
        Intent intent = new Intent(this, Activity_Edit_Profile.class);
        intent.putExtra("from_membersmenu", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Wires the search box, its keyboard action and the clear button. setupContent must have
     * created the adapter that the extras select, or filtering dereferences a null field.
     */
    private void setupSearchBar() {
        search = (EditText) findViewById(R.id.searchList);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Uses the same extras test as setupContent so that typing filters the adapter
                // that is actually attached to the list.
                if(getIntent().getStringExtra("automatch") == null) {
                    if(getIntent().getStringExtra("userType").equals("2")){
                        sAdapter.getFilter().filter(text);
                    } else {
                        pAdapter.getFilter().filter(text);
                    }
                } else {
                    aAdapter.getFilter().filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Only the keyboard's search action is consumed: it hides the soft keyboard and returns
        // true. Any other action returns false and keeps its default handling.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;


                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) Activity_MembersPeopleMenu.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        Button clear = (Button) findViewById(R.id.clear);


        // A failure while tinting the clear button's background is printed and ignored, so the
        // button still gets its click handler.
        try {
            ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);

            clear.getBackground().setColorFilter(c);
        } catch (Exception e){e.printStackTrace();}

        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which filters with an empty string and
                // so resets the list filter.
                search.setText("");
            }
        });
    }

    /**
     * Chooses the adapter and the row-click target from the extras: "userType" "2" shows sponsors,
     * any other type shows members, and an "automatch" extra shows match results.
     */
    private void setupContent() {
        if(getIntent().getStringExtra("automatch") == null){
            if(getIntent().getStringExtra("userType").equals("2")){
                sAdapter = new Adapter_Sponsor(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"));
                list.setAdapter(sAdapter);

                list.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Rows whose id is "header" and the signed-in user's own row do nothing
                        // when tapped.
                        Person sponsor = (Person) parent.getAdapter().getItem(position );
                        if(!sponsor.getId().equals("header") && !sponsor.getId().equals(profileMgr.getID())){
                            Intent intent = new Intent(Activity_MembersPeopleMenu.this, Activity_Sponsor.class);
                            intent.putExtra("header", sponsor.getCompany());
                            intent.putExtra("sponsor", sponsor);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                pAdapter = new Adapter_MemberPerson(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, false, getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"));
                list.setAdapter(pAdapter);
                list.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Person person = (Person) parent.getAdapter().getItem(position );
                        // Opens the person details screen with the row's id, first name and the
                        // module colour passed through from this screen's intent.
                        if(!person.getId().equals("header") && !person.getId().equals(profileMgr.getID())){
                            Intent intent = new Intent(Activity_MembersPeopleMenu.this, Activity_Person_Details.class);
                            intent.putExtra("header", person.getName_first());
                            intent.putExtra("personID", person.getId());
                            intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            JSONObject automatch = null;
            // If the extra is not valid JSON, the error is printed and automatch stays null.
            try {
                automatch = new JSONObject(getIntent().getStringExtra("automatch"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The click handler uses the list position to index both the adapter and
            // visitorMatches, so both must hold the same users in the same order.
            final ArrayList<org.apache.http.NameValuePair> visitorMatches = extractCorrectDataFromJSON(automatch);
            list.setAdapter(aAdapter);
            list.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
                                        int position, long id) {
                    // Taps on the signed-in user's own row are ignored.
                    if(!((Person)adapter.getItemAtPosition(position)).getId().equals(profileMgr.getID())){
                        // The placeholder pair ("no", "match") means there were no matches, so its
                        // row opens nothing.
                        if(!visitorMatches.get(position).getName().equals("no")){
                            if(!visitorMatches.get(position).getValue().equals("match")){
                                Intent intent = new Intent(Activity_MembersPeopleMenu.this, Activity_Person_Details.class);
                                intent.putExtra("header", ((Person)adapter.getItemAtPosition(position)).getName_first());
                                intent.putExtra("personID", ((Person)adapter.getItemAtPosition(position)).getId());
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns the "UserMatches" array into (Userid, Matchpercent) pairs. It keeps only users other
     * than the signed-in one whose local "Roles" column equals the "userType" extra exactly. For
     * example, [{Userid "12", Matchpercent "80"}] with user 12 stored locally under that role
     * yields [("12", "80")].
     */
    private ArrayList<org.apache.http.NameValuePair> extractCorrectDataFromJSON(JSONObject automatch) {
        // Starts as an empty array so that a missing key makes the loop run zero times.
        JSONArray matchvisitors = new JSONArray();
        try {
            matchvisitors = automatch.getJSONArray("UserMatches");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<org.apache.http.NameValuePair> visitorMatchesPercent = new ArrayList<org.apache.http.NameValuePair>();
        DBWriter db = new DBWriter(this);
        for(int i=0; i < matchvisitors.length(); i++){
            String userID = "";
            String matchPercent = "";
            // An entry that fails to parse keeps both strings empty and is still looked up under
            // the empty id.
            try {

                userID = matchvisitors.getJSONObject(i).getString("Userid");
                matchPercent = matchvisitors.getJSONObject(i).getString("Matchpercent");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(!userID.equals(profileMgr.getID())){

                // Users not found in the local database are skipped, because moveToFirst returns
                // false for an empty cursor.
                Cursor c = db.getPersonByID(userID);
                if(c.moveToFirst()){
                    if(c.getString(c.getColumnIndex("Roles")).equals(getIntent().getStringExtra("userType"))){
                        visitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
                    }
                }

                // Each cursor is closed inside the loop, and the database is closed once after it.
                c.close();
            }
        }

        db.close();
        // An empty result becomes the single pair ("no", "match"), so callers always get at least
        // one element.
        if(visitorMatchesPercent.isEmpty()){
            visitorMatchesPercent.add(new BasicNameValuePair("no", "match"));
        }

        return visitorMatchesPercent;
    }

    /**
     * Pulls member data from the server in the background, copies the new members into the user
     * table, then leaves via onBackPressed.
     */
    private class UpdateMembersAsync extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task is constructed, which happens in the dialog click
         * handler on the UI thread.
         */
        private ProgressDialog pd = new ProgressDialog(Activity_MembersPeopleMenu.this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
        public UpdateMembersAsync(){ }
        @Override
        protected void onPreExecute() {

            // Create a progress dialog
            pd.setCancelable(false);
            pd.setMessage("Updating members, Please wait.");

            //Show progress dialog
            try {
                // If showing the dialog fails, the error is printed and the update still runs.
                pd.show();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {


            RESTManager restMgr = new RESTManager(Activity_MembersPeopleMenu.this);
            // Fetches members only when the network is available; otherwise nothing is downloaded.
            if( restMgr.networkAvailable()){
                restMgr.getMembersUser();
            }else{
                // Displays a no internet connection toast to the user.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Activity_MembersPeopleMenu.this, R.string.com_itmmobile_mint_no_internet_connection, Toast.LENGTH_LONG).show();
                    }
                });
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs even when nothing was fetched, so it copies whatever new-member rows the
            // database holds and then navigates away.
            DBWriter db = new DBWriter(Activity_MembersPeopleMenu.this);
            Cursor newMembers = db.getAllNewMembersData();

            db.updateMembersUserDao(newMembers);

            db.close();
            pd.dismiss();

            // Ends on the landing screen through the same path as the back key.
            onBackPressed();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private class UpdateNotesASync extends AsyncTask<Void, Void, Void> {

        ProfileManager pf;
        RESTManager restManager;
        DBWriter dbnew;

        /**
         * Runs on the thread that constructs the task, here the UI thread in onCreate, so it can
         * use context and mTabHost.
         */
        UpdateNotesASync(){

            pf = new ProfileManager(context);
            restManager = new RESTManager(context);
            dbnew = new DBWriter(context);

            float tabWidth = (float)mTabHost.getTabWidget().getChildAt(0).getWidth();

        }

        /**
         * Downloads the user's notes from the API
         * and stores them in the database.
         */
        @Override
        protected Void doInBackground(Void... params) {
            JSONArray ret = restManager.getAllUserNotesFromAPI();

            // The database is written only when the API returned a non-empty array; a null or
            // empty result leaves stored notes untouched.
            if((ret != null) && (ret.length() > 0)){
                dbnew.updateNoteFromAPI(ret, "2");
            }

            return null;
        }




        /**
         * Styles the tab titles and highlights the first tab.
         **/
        @Override
        protected void onPostExecute(Void result) {

            LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Uses the same width-based size rule as the tab-change listener, so titles match
            // whichever tab is later selected.
            for(int i = 0; mTabHost.getTabWidget().getChildCount() > i; i++) {

                mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.members_default));
                TextView tv;
                tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                float width = (float)mTabHost.getTabWidget().getChildAt(i).getWidth();
                float factor = 0.05185F;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,(width * factor));

                if (tv != null) {
                    tv.setTextColor(0xFF009494);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setLayoutParams(rllp);

                    // Only the first tab (index 0, "search") gets the white text and blue
                    // background, matching the tab host's default selection.
                    if (i == 0) {
                        tv.setTextColor(Color.WHITE);
                        mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.blue_mint));
                    }

                }
            }

        }
    }


}
