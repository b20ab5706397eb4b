/*
 * Lists the people of one user type, read from the local database, and opens a detail screen when
 * a row is tapped. The intent extras choose the content. With an "automatch" JSON extra, the list
 * shows match results filtered by role. With userType "4" it shows sponsors, and otherwise it
 * shows a plain person list. The "menu" and "fromHomePage" extras decide whether the left button
 * and Back open the sliding menu or finish the activity. While the "isLoadingUsers" preference is
 * "true" only a spinner is shown and no adapter is set. The search field filters whichever adapter
 * exists, and the person adapter is published in SPConstants.ADAPTERPERSON until this activity is
 * destroyed.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;

public class Activity_People extends BaseMenuActivity implements InterestingEvent{

	private ProgressBar loading;
	private ListView list;
	private Adapter_Person pAdapter;
	private Adapter_Sponsor sAdapter;
	private Adapter_Automatch_Person aAdapter;
	
	/**
	 * Holds the module ID as a number, 0 when it cannot be parsed, and is passed to
	 * Adapter_Person.
	 */
	private int act = 0;
	
	private ArrayList<Person> peopleArray;
	private DBWriter db;
	private EditText search;
	private ProfileManager profileMgr;
	private FrameLayout searchlayout;
	
	String moduleID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);

		// The static reference is cleared before this activity may publish its own adapter in
		// setupContent.
		SPConstants.ADAPTERPERSON = null;
		
		db = new DBWriter(this);
		
		try {
			// A missing or non-numeric extra throws, and the catch turns that into 0. For example
			// "17" gives 17, while "abc" or null gives 0.
			act = Integer.parseInt(getIntent().getStringExtra("moduleID"));
		} catch(Exception e){
			act = 0;
		}
		
		// If this activity runs from the side menu, use a menu button. Otherwise use a back button.
		if(getIntent().getBooleanExtra("menu", true) && !getIntent().getBooleanExtra("fromHomePage", false)){
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.MENU, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		} else {
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}
		
		// Module "17" gets no sponsor container, and every other module ID gets one.
		if(getIntent().getStringExtra("moduleID").equalsIgnoreCase("17")){// no sponsor container for module 17
			
		}else{
			setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		}
		
		moduleID = getIntent().getStringExtra("moduleID");	
		
		profileMgr = new ProfileManager(this);
		
		getIntent().getStringExtra("userType");
		peopleArray = new AdapterContentLoader(this).getPeopleByUserType(getIntent().getStringExtra("userType"), getIntent().getStringExtra("userTypeName"));	
		// A null result is replaced with an empty list so the adapters get a list. An empty result
		// from the loader instead calls resetLastChanged.
		if (peopleArray!=null) {
			if (peopleArray.size()<1) {
				new UserDAO(this).resetLastChanged();
			}
		} else {
			peopleArray = new ArrayList<Person>();
		}
		
		list = (ListView) findViewById(R.id.list);
		loading = (ProgressBar) findViewById(R.id.uiLoading);
		spHolder.getString("isLoadingUsers");
		// While users are still loading, setupContent is skipped and the list has no adapter. This
		// is why the search listeners check each adapter for null.
		if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("true")){
			loading.setVisibility(View.VISIBLE);
		}else{
			loading.setVisibility(View.GONE);
			setupContent();
		}

		setupSearchBar();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If this activity runs from the side menu, use a menu button. Otherwise use a back button.
				if(getIntent().getBooleanExtra("menu", true) && !getIntent().getBooleanExtra("fromHomePage", false)){
					if (button.equals("left")) {
						getSlidingMenu().showMenu(true);
					} else if (button.equals("right")) {
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				} else {
					if (button.equals("left")) {
						finish();
					} else if (button.equals("right")) {
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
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
	public void onBackPressed(){
		// In side-menu mode, Back opens the sliding menu instead of leaving the screen.
		if(getIntent().getBooleanExtra("menu", true) && !getIntent().getBooleanExtra("fromHomePage", false)){
			getSlidingMenu().showMenu(true);
		} else {
			finish();
		}
	}
	
	private void setupSearchBar() {
		searchlayout = (FrameLayout) findViewById(R.id.search_layout);
		
		// For sponsors the search bar is hidden and search stays null, so none of the search or
		// clear listeners are attached.
		if (getIntent().getStringExtra("userType").equals("4")) { // Sponsors
			searchlayout.setVisibility(View.GONE);
		} else {
			// Search field
			searchlayout.setVisibility(View.VISIBLE);
			search = (EditText) findViewById(R.id.search);
			search.setHint(getResources().getString(R.string.com_itmmobile_mint_search));
			search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The adapter is picked by the same rules as setupContent: automatch first,
					// then sponsor versus person by userType.
					if (getIntent().getStringExtra("automatch") == null) {
						
						if (getIntent().getStringExtra("userType").equals("4")) {
							if (sAdapter != null) sAdapter.getFilter().filter(s);
						} else {
							if (pAdapter != null) pAdapter.getFilter().filter(s);
						}
						
					} else {
						if (aAdapter != null) aAdapter.getFilter().filter(s);
					}
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
	
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// The keyboard's search key only hides the keyboard, since filtering already
					// happens on each text change. Returning true consumes that action, and any
					// other action is left unhandled.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager i = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						i.hideSoftInputFromWindow(search.getWindowToken(), 0);
						handled = true;
					}
					return handled;
				}
			});
			// Search clear button
			Button clear = (Button) findViewById(R.id.clear);
			try {
				// The clear button is tinted gray with SRC_ATOP, and any failure while tinting is
				// printed without stopping the search-bar setup.
				ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
				clear.getBackground().setColorFilter(c);
			} catch(Exception e) {
				e.printStackTrace();
			}
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting empty text fires onTextChanged, which resets the active filter to
					// the full list.
					search.setText("");
				}
			});
		}
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}

	@Override
	public void onDestroy() {
		// The static reference is cleared only if it still points at this activity's adapter, so
		// an adapter published by another instance stays in place.
		if (SPConstants.ADAPTERPERSON == pAdapter) {
			SPConstants.ADAPTERPERSON = null;
		}
		// The database is closed only when its handle was opened.
		if (db.dataBase != null) db.close();
		super.onDestroy();
	}

	private void setupContent() {
		if (getIntent().getStringExtra("automatch") == null){
			if (getIntent().getStringExtra("userType").equals("4")) { // Sponsors
				sAdapter = new Adapter_Sponsor(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"));
				list.setAdapter(sAdapter);
	
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent;
	
						// The item is taken from the adapter rather than peopleArray, so the
						// position matches the filtered list.
						Person sponsor = ((Person) parent.getAdapter().getItem(position));
	
						// Rows with the id "header" and the user's own row are ignored for
						// sponsors.
						if (!sponsor.getId().equals("header") && !sponsor.getId().equals(profileMgr.getID())) {
							Cursor c = db.getPersonByID(sponsor.getId());
							if (c.moveToFirst()) {
								// Interests in a single string
								String interests = c.getString(c.getColumnIndex("UserProfileSettings"));
								// The first and last characters are dropped before the string is
								// used as a list of interest IDs. For example "[3,7]" becomes
								// "3,7".
								interests = interests.substring(1, interests.length()-1);
								// Get names
								Cursor c2 = db.getInterestNamesByArray(interests);
								String interestsNames = "";
								// Labels are joined with a trailing comma, which is trimmed
								// afterwards. For example "A,B," becomes "A,B" and splits into two
								// interests, while no labels split into a single empty string.
								if (c2.moveToFirst()) {
									do
										interestsNames = interestsNames + c2.getString(c2.getColumnIndex("ValueLabel")) + ",";
									while(c2.moveToNext());
								}
								if (!interestsNames.equals("")) {
									interestsNames = interestsNames.substring(0, interestsNames.length()-1);
								}
								c2.close();
								sponsor.setIntrests(interestsNames.split(","));
							} else {
								finish();
							}
							c.close();
	
							intent = new Intent(Activity_People.this, Activity_Sponsor.class);
							intent.putExtra("header", sponsor.getCompany());
							intent.putExtra("sponsor", sponsor);
							intent.putExtra("moduleID", moduleID);
							startActivity(intent);
						}
					}
				});
			} else {
				
				getIntent().getStringExtra("moduleID");
				boolean for_businesscardlist = false;
				
				// The same businesscards flag is passed in two argument positions of
				// Adapter_Person.
				if(getIntent().getStringExtra("userTypeName").equals("businesscards")){
					for_businesscardlist = true;
				}
				
				pAdapter = new Adapter_Person(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, for_businesscardlist, getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"), act, for_businesscardlist);
				// The adapter is shared through SPConstants, and onDestroy clears that reference
				// only if it still points at this adapter.
				SPConstants.ADAPTERPERSON = pAdapter;
				list.setAdapter(pAdapter);
	
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent;
						Person person = ((Person) parent.getAdapter().getItem(position));
	
						// Header rows are skipped. Both the user's own row and anyone else's row
						// open Activity_Person_Details with the same extras.
						if (!person.getId().equals("header")) {
							if (!person.getId().equals(profileMgr.getID())) {
	
								intent = new Intent(Activity_People.this, Activity_Person_Details.class);
								intent.putExtra("header", getIntent().getStringExtra("header") );
								intent.putExtra("personID", person.getId());
								intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
								intent.putExtra("Position", position);
								intent.putExtra("moduleID", moduleID);
								startActivity(intent);
	
							} else {
								intent = new Intent(Activity_People.this, Activity_Person_Details.class);
								intent.putExtra("header", getIntent().getStringExtra("header"));
								intent.putExtra("personID", person.getId());
								intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
								intent.putExtra("Position", position);
								intent.putExtra("moduleID", moduleID);
								startActivity(intent);
							}
						}
					}
				});
			}
		} else {
			
			boolean isExhibitor = false;
			
			// Only userType "2" marks the automatch adapter as showing exhibitors.
			if (getIntent().getStringExtra("userType").equals("2")) {
				isExhibitor = true;
			}
			
			JSONObject automatch = null;
			try {
				automatch = new JSONObject(getIntent().getStringExtra("automatch"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The list is final so the click listener can index it by row position, which assumes
			// the adapter rows line up with these pairs.
			final ArrayList<NameValuePair> visitorMatches = extractCorrectDataFromJSON(automatch);

			aAdapter = new Adapter_Automatch_Person(this, R.layout.item_list_automatch_person, R.layout.activity_people, visitorMatches, isExhibitor);
			SPConstants.ADAPTERAUTOMATCHPERSON = aAdapter;
			list.setAdapter(aAdapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                    // A row opens only if it is not the user's own profile and its paired entry is
                    // neither named "no" nor valued "match".
                    if (!((Person) adapter.getItemAtPosition(position)).getId().equals(profileMgr.getID())
                            && !(visitorMatches.get(position).getName().equals("no"))
                            && !(visitorMatches.get(position).getValue().equals("match"))) {

                        Intent intent = new Intent(Activity_People.this, Activity_Person_Details.class);
                        intent.putExtra("header", ((Person) adapter.getItemAtPosition(position)).getName_first());
                        intent.putExtra("personID", ((Person) adapter.getItemAtPosition(position)).getId());
                        intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                        intent.putExtra("Position", position);
                        intent.putExtra("moduleID", moduleID);
                        startActivity(intent);
                    }
                }

            });
		}
	}
	
	/**
	 * Builds (user ID, match percent) pairs from the "UserMatches" array, keeping only users found
	 * locally whose role fits the requested user type. A missing array leaves an empty JSONArray
	 * and so an empty result.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch) {
		JSONArray matchvisitors = new JSONArray();
		try {
			matchvisitors = automatch.getJSONArray("UserMatches");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ArrayList<NameValuePair> visitorMatchesPercent = new ArrayList<NameValuePair>();
		// This is a local DBWriter that hides the field of the same name and is closed before the
		// method returns.
		DBWriter db = new DBWriter(this);
		
		for (int i = 0; i < matchvisitors.length(); i++) {
			String userID = "";
			String matchPercent = "";
			try {
				// If an entry fails to parse, userID stays "" and is still looked up in the
				// database.
				userID = matchvisitors.getJSONObject(i).getString("Userid");
				matchPercent = matchvisitors.getJSONObject(i).getString("Matchpercent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!userID.equals(profileMgr.getID())) {
				Cursor c = db.getPersonByID(userID);
				if (c.moveToFirst()) {
					// For "members", the Roles column must equal the userType string exactly.
					if (getIntent().getStringExtra("userTypeName").equals("members")) {
						if (c.getString(c.getColumnIndex("Roles")).equals(getIntent().getStringExtra("userType"))) {
							visitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
						}
					} else {
						int roles = 0;
						// Otherwise userType 0, 1, 2 and 3 map to the bits 1, 2, 4 and 8, and any
						// other value leaves roles at 0, so nothing matches. For example, Roles
						// "6" with userType "2" gives 6 & 4 = 4 and is kept, while with userType
						// "0" it gives 6 & 1 = 0 and is dropped.
						switch (Integer.parseInt(getIntent().getStringExtra("userType"))) {
						case 0:
							roles = 1;
							break;
						case 1:
							roles = 2;
							break;
						case 2:
							roles = 4;
							break;
						case 3:
							roles = 8;
						}
						if ((Integer.parseInt(c.getString(c.getColumnIndex("Roles"))) & roles) != 0) {
							visitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
						}
					}
				}
				c.close();
			}
		}
		db.close();
		return visitorMatchesPercent;
	}

	/**
	 * The interface callback does nothing here, so the list is not rebuilt when it fires.
	 */
	@Override
	public void interestingEvent() {
	}
	@Override
    public void onPause(){
        super.onPause();
    }
}
