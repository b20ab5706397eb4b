/*
 * Lets the user pick interests, saves them to the profile and fetches automatch results from the
 * server. onCreateView styles the three preset buttons with theme colours, loads the interests
 * from the local database, builds the list adapter and then applies the "from_settings" preset;
 * each step reads state the one before it set. The match button joins the chosen interest IDs into
 * a comma list, stores it through ProfileManager and runs the MatchNow task. That task updates the
 * member remotely, requests matches and either shows a toast or opens
 * Activity_MembersAutomatch_Results with the JSON.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import se.zaltero.android.nativemint.leadingage.Activity_MembersAutomatch_Results;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_List_Automatch extends FragmentMother {
    private final String TAG = getClass().getSimpleName();

    public static Fragment newInstance() {
        Fragment f = new Fragment_List_Automatch();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * Replaced on every setAdapterAutomatch call; the match button reads its choosenInterests to
     * see which interests are picked.
     */
    Adapter_Automatch adapter;
    private ListView automatchList;
    LinearLayout ll;
    private Button matchNow, btnFromSettings, btnAllOn, btnAllOff;
    /**
     * Pairs of ProfileSettingValueID (name) and ValueLabel (value) in cursor order; index i lines
     * up with interestsCategories and with the adapter's choices.
     */
    ArrayList<NameValuePair> interestsArray;
    String[] interestsCategories;
    /**
     * Assigned by the match button just before MatchNow starts; doInBackground uses this same
     * instance.
     */
    ProfileManager profileManager;
    GradientDrawable gd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // One shared outline drawable with a transparent fill, 5px corners and a 2px ThemeColor
        // stroke, used behind the settings panel and the From Settings button.
        gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(5);
        new Utils(getActivity());
        gd.setStroke(2, Utils.getThemeColor("ThemeColor"));

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_automatch, null);
        automatchList = (ListView) root.findViewById(R.id.automatch_list);

        matchNow = (Button) root.findViewById(R.id.automatchBtn);
        new Utils(getActivity());
        matchNow.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        ll = (LinearLayout) root.findViewById(R.id.layout_automatch_settings);
        ll.setBackgroundDrawable(gd);

        btnFromSettings = (Button) root.findViewById(R.id.btnAutomatchFromSettings);
        btnFromSettings.setText("From Settings");
        btnFromSettings.setBackgroundDrawable(gd);
        new Utils(getActivity());
        btnFromSettings.setTextColor(Utils.getThemeColor("ThemeColor"));

        btnAllOn = (Button) root.findViewById(R.id.btnAutomatchAllOn);
        btnAllOn.setText("All On");
        new Utils(getActivity());
        btnAllOn.setTextColor(Utils.getThemeColor("ThemeColor"));

        btnAllOff = (Button) root.findViewById(R.id.btnAutomatchAllOff);
        btnAllOff.setText("All Off");
        new Utils(getActivity());
        btnAllOff.setTextColor(Utils.getThemeColor("ThemeColor"));

        // Each button acts only on ACTION_UP, so once per finished tap, and returns false so the
        // button still receives the event for its own handling.
        btnFromSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onApplyAction("from_settings");
                return false;
            }
        });

        btnAllOn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onApplyAction("all_on");
                return false;
            }
        });
        btnAllOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onApplyAction("all_off");
                return false;
            }
        });

        // Order required: getInterests fills the arrays the adapter is built from, and both
        // onApplyAction and the match button use the adapter set here.
        getInterests();
        setAdapterAutomatch();
        bindViews();

        onApplyAction("from_settings");

        return root;
    }

    /**
     * Applies a preset to the current adapter and marks its button. The toggle listener is
     * registered again on each call, so whenever the adapter calls doAction all preset highlights
     * are cleared. An unknown action string only registers the listener.
     */
    private void onApplyAction(String action) {
        ((Adapter_Automatch) automatchList.getAdapter()).setToggleListener(new Adapter_Automatch.OnAutomatchPresetChanged() {
            @Override
            public void doAction() {
                removeAllHightlights();
            }
        });
        if (action.equals("from_settings")) {
            ((Adapter_Automatch) automatchList.getAdapter()).setFromSettings();
            // hightlight first resets all three buttons, so just this one ends up filled; its text
            // turns white to stand out on the theme fill.
            hightlight(btnFromSettings);
            btnFromSettings.setTextColor(Color.WHITE);
        } else if (action.equals("all_on")) {
            ((Adapter_Automatch) automatchList.getAdapter()).setAllValue(true);
            hightlight(btnAllOn);
            btnAllOn.setTextColor(Color.WHITE);
        } else if (action.equals("all_off")) {
            ((Adapter_Automatch) automatchList.getAdapter()).setAllValue(false);
            hightlight(btnAllOff);
            btnAllOff.setTextColor(Color.WHITE);
        }
    }

    public void hightlight(Button btn) {
        removeAllHightlights();
        new Utils(getActivity());
        btn.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
    }

    /**
     * Gives all three buttons the unselected look: transparent background and ThemeColor text.
     */
    public void removeAllHightlights() {
        btnFromSettings.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnAllOff.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnAllOn.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        new Utils(getActivity());
        btnFromSettings.setTextColor(Utils.getThemeColor("ThemeColor"));
        new Utils(getActivity());
        btnAllOn.setTextColor(Utils.getThemeColor("ThemeColor"));
        new Utils(getActivity());
        btnAllOff.setTextColor(Utils.getThemeColor("ThemeColor"));
    }

    @Override
    public void exeButtonPress() {

    }

    /**
     * Rebuilds the adapter from the interests already held in memory; it does not read the
     * database, so getInterests must run first to pick up new rows.
     */
    public void updateInterests() {
        setAdapterAutomatch();
    }

    private void setAdapterAutomatch() {
        adapter = new Adapter_Automatch(getActivity().getApplicationContext(),
                R.layout.edit_profile_info_interest, R.id.automatch_list, interestsArray, interestsCategories);
        automatchList.setAdapter(adapter);
    }

    private void bindViews() {
        matchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = null;

                // Joins the ID of every interest whose choice value is the string "true", each
                // followed by a comma. Example: IDs 4, 7 and 9 with 4 and 9 chosen give "4,9,"
                // here, trimmed below to "4,9". data stays null when nothing is chosen.
                for (int i = 0; i < interestsCategories.length; i++) {
                    if (adapter.choosenInterests.get(i).getValue().equals("true")) {
                        if (data == null) {
                            data = interestsArray.get(i).getName() + ",";
                        } else {
                            data += interestsArray.get(i).getName() + ",";
                        }
                    }
                }

                // With nothing chosen, neither the profile write nor the network request happens.
                if (data == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Pick Interest", Toast.LENGTH_SHORT).show();
                } else {
                    // cut off the last ","
                    data = data.substring(0, data.length() - 1);

                    profileManager = new ProfileManager(getActivity().getApplicationContext());
                    profileManager.setInterests(data);
                    MatchNow mn = new MatchNow();
                    mn.execute();
                }
            }
        });
    }

    // Get Interests from DB
    public ArrayList<NameValuePair> getInterests() {
        // Both arrays are rebuilt from scratch, so repeated calls do not add duplicates; an empty
        // cursor leaves them empty and the match button then finds nothing to send.
        interestsArray = new ArrayList<NameValuePair>();
        DBWriter db = new DBWriter(getActivity().getApplicationContext());
        Cursor c = db.getInterests();
        if (c.moveToFirst()) {
            do {
                interestsArray.add(new BasicNameValuePair(
                        c.getString(c.getColumnIndex("ProfileSettingValueID")),
                        c.getString(c.getColumnIndex("ValueLabel"))));
            } while (c.moveToNext());
        }

        // Get names from interests
        interestsCategories = new String[interestsArray.size()];
        for (int i = 0; i < interestsArray.size(); i++) {
            // Holds only the labels, in the same order as interestsArray, and is passed to the
            // adapter alongside it.
            interestsCategories[i] = interestsArray.get(i).getValue();
        }

        c.close();
        db.close();

        return interestsArray;
    }

    /**
     * Runs the remote update and match request off the UI thread behind a blocking progress
     * dialog.
     */
    private class MatchNow extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Built from the activity when the task is constructed, so the task must be created while
         * the fragment is attached.
         */
        private final ProgressDialog pg = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg.setMessage("Loading, please wait..");
            // Not cancelable: the user waits until onPostExecute dismisses it.
            pg.setCancelable(false);
            pg.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Update the member in the REST API
            profileManager.updateUserInREST(1);

            // Get JSON that contains the matches
            JSONObject automatch = new RESTManager(context.getApplicationContext()).getMemberAutomatch();
            return automatch;
        }

        @Override
        protected void onPostExecute(JSONObject automatch) {
            super.onPostExecute(automatch);
            // The screen was left or recreated meanwhile: its window, and the dialog, are gone.
            if (getActivity() == null) {
                return;
            }
            pg.dismiss();

            // A null result, or empty UserMatches and EventMatches arrays, counts as no match and
            // shows a message instead of opening the results screen.
            if (automatch == null || (automatch.optJSONArray("UserMatches").length() == 0 && automatch.optJSONArray("EventMatches").length() == 0)) {

                Toast.makeText(getActivity().getApplicationContext(), context.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message), Toast.LENGTH_LONG).show();
            } else {
                // Pass JSON to result activity
                Intent intent = new Intent(getActivity().getApplicationContext(), Activity_MembersAutomatch_Results.class);
                // The JSON is passed as a string extra, and the module colour and ID are copied
                // from this activity's own intent so the results screen gets the same values.
                intent.putExtra("automatch", automatch.toString());
                intent.putExtra("moduleColor", getActivity().getIntent().getStringExtra("moduleColor"));
                intent.putExtra("moduleID", getActivity().getIntent().getStringExtra("moduleID"));
                startActivity(intent);
            }
        }
    }
}
