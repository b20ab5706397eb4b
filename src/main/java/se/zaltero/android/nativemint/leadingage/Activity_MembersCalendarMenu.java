/*
 * Shows a tabbed member screen for a user type given in the launching intent, and loads that
 * type's people from local storage through AdapterContentLoader. The intent extras drive
 * everything. "menu" decides whether the back button returns to the landing screen or just closes.
 * "userType" picks sponsor or person handling, and an "automatch" JSON string switches to a match
 * list that extractCorrectDataFromJSON builds from the local person table. The list's click
 * handling and the search box filtering share the adapter fields, so the adapter for the chosen
 * branch must exist before any search text is typed.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.Fragment_List_Automatch;
import se.zaltero.android.nativemint.fragments.Fragment_List_Members;
import se.zaltero.android.nativemint.fragments.Fragment_List_MembersFriends;
import se.zaltero.android.nativemint.fragments.Fragment_List_Messages;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;

public class Activity_MembersCalendarMenu extends BaseMenuActivity implements InterestingEvent
{
	private FragmentTabHost mTabHost;
	private ProfileManager profileMgr;
	
	private ListView list;
	/**
	 * Never null after onCreate, because a failed load is replaced by an empty list, so the
	 * sponsor and person adapters always receive a list.
	 */
	private ArrayList<Person> peopleArray;
	/**
	 * setupContent creates only one of these three adapters, chosen by the same extras that the
	 * search watcher checks before filtering.
	 */
	private Adapter_Sponsor sAdapter;
	private Adapter_Person pAdapter;
	private Adapter_Automatch_Person aAdapter;
	
	private EditText search;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberspeople);
		
		// The extra defaults to true, so only an explicit false gives the back-button variant with
		// 2, 2 as the last arguments.
		if(getIntent().getBooleanExtra("menu", true))
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 0, 0);
		else 
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);//Backbtn
				
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		
		profileMgr = new ProfileManager(this);

		//get arrayList with objects of correct type
		AdapterContentLoader aLoader = new AdapterContentLoader(this);
		peopleArray = aLoader.getPeopleByUserType(getIntent().getStringExtra("userType"), getIntent().getStringExtra("userTypeName"));
		
		//check success
		if(peopleArray != null){
			// Only an empty list triggers the reset; a null result is simply swapped for an empty
			// list below.
			if(peopleArray.size() < 1)
			{
				//nothing loaded: reset last changed
				UserDAO uDao = new UserDAO(this);
				uDao.resetLastChanged();
			}
		}
		else{
			peopleArray = new ArrayList<Person>();
		}
		
	    new Intent().setClass(this, Activity_Landing.class);
	    
	    //fragment tab host
	    mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, and R.id.realtabcontent is the container the tab
        // fragments are placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        //load fragments
        mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator("Search"), Fragment_List_Members.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("match").setIndicator("Match"), Fragment_List_Automatch.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("friends").setIndicator("Friends"), Fragment_List_MembersFriends.class, null);
        // The Notes and Other tabs both show Fragment_List_Messages; only their tags tell them
        // apart.
        mTabHost.addTab(mTabHost.newTabSpec("notes").setIndicator("Notes"), Fragment_List_Messages.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("other").setIndicator("Other"), Fragment_List_Messages.class, null);
        
        // setupContent binds its adapter to this field, so the view has to be looked up here
        // first.
        list = (ListView)findViewById(R.id.list);
	}
	
	@Override
	protected View.OnClickListener getMenuButtonListener(final String button)
	{
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The extra is read at click time, with the same default of true as in onCreate.
				// In menu mode, left opens a fresh Activity_Landing and finishes this one.
				// Otherwise left only finishes, and right does nothing.
				if(getIntent().getBooleanExtra("menu", true))
				{
					if(button.equals("left"))
					{
						Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Landing.class);
						startActivity(intent);
						finish();
					}
					else if(button.equals("right"))
					{
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				}
				else
				{
					if(button.equals("left"))
						finish();
				}
			}
		};
		
		return listener;
	}
	
	/**
	 * Wires the search box and the clear button. The watcher dereferences whichever adapter
	 * matches the extras, so setupContent must have run before the first keystroke or the adapter
	 * field is still null.
	 */
	private void setupSearchBar()
	{
		search = (EditText) findViewById(R.id.search);
    	search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(getIntent().getStringExtra("automatch") == null){
					// userType must be present here because equals is called on it; "2" selects
					// the sponsor adapter, like in setupContent.
					if(getIntent().getStringExtra("userType").equals("2")){
						sAdapter.getFilter().filter(s);
					}else{
						pAdapter.getFilter().filter(s);
					}
				}
				else
					aAdapter.getFilter().filter(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	
    	search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Only the search action is consumed: it hides the keyboard and returns true so
		        // the default handling is skipped. Other actions return false and keep their
		        // normal behaviour.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		            handled = true;
		        }
				return handled;
			}
		});
    	
    	
    	Button clear = (Button)findViewById(R.id.clear);
    	// Tints the clear button's background grey with SRC_ATOP. Any failure, such as a button
    	// without a background, is only logged, and the click listener below is still attached.
    	try
		{
			 ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			   clear.getBackground().setColorFilter(filter);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    	clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, so the active adapter is re-filtered
				// with an empty string.
				search.setText("");
			}
    	 });
    	
	}
	
	/**
	 * Chooses one of three adapters from the extras. With no automatch, userType "2" gives the
	 * sponsor list and any other userType gives the person list. An automatch string gives the
	 * match list. The chosen adapter is stored in the field the search watcher filters.
	 */
	private void setupContent(){
		//if no automatch use this
		if(getIntent().getStringExtra("automatch") == null){
			if(getIntent().getStringExtra("userType").equals("2")){
				sAdapter = new Adapter_Sponsor(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"));
				list.setAdapter(sAdapter); 
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> l, View v, int position, long id)
					{
						Person sponsor = (Person)l.getAdapter().getItem(position);
						// Rows whose id is the literal "header" and the signed-in user's own row
						// do nothing when tapped.
						if(!sponsor.getId().equals("header") && !sponsor.getId().equals(profileMgr.getID())){
							Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Sponsor.class);
							intent.putExtra("header", sponsor.getCompany());
							intent.putExtra("sponsor", sponsor);
							startActivity(intent);
						}
					}
				});
			}
			else{
				pAdapter = new Adapter_Person(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, false, getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"),0);
				list.setAdapter(pAdapter); 
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> l, View v, int position, long id)
					{
						Person person = (Person)l.getAdapter().getItem(position);
						// Same guard as the sponsor list, but the details screen receives the id
						// and module colour instead of the whole Person.
						if(!person.getId().equals("header") && !person.getId().equals(profileMgr.getID())){
							Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Person_Details.class);
							intent.putExtra("header", person.getName_first());
							intent.putExtra("personID", person.getId());
							
							intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
	                        
							startActivity(intent);
						}
					}
				});
			}
		}
		else{ //if automatch is set pass ID to Detail Person
			//create JSONObject from JSONString
			JSONObject automatch = null;
			// If the string is not valid JSON, the error is only logged, and automatch is still
			// null when it is passed to extractCorrectDataFromJSON.
			try
			{
				automatch = new JSONObject(getIntent().getStringExtra("automatch"));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			//filter out the ids
			final ArrayList<NameValuePair> visitorMatches = extractCorrectDataFromJSON(automatch);
			// The final flag is true only for userType "2"; comparing from the literal side means
			// a missing extra gives false instead of throwing.
			aAdapter = new Adapter_Automatch_Person(this, R.layout.item_list_automatch_person, R.layout.activity_people, visitorMatches, "2".equals(getIntent().getStringExtra("userType")));
			list.setAdapter(aAdapter); 
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> l, View v, int position, long id)
				{
					// position indexes visitorMatches directly, so the adapter's rows must line up
					// one to one with that list. The placeholder pair ("no", "match") added for an
					// empty result fails the key check here and would also fail the value check
					// below.
					if(!((Person)l.getItemAtPosition(position)).getId().equals(profileMgr.getID()) && !visitorMatches.get(position).getName().equals("no")){
                        if(!visitorMatches.get(position).getValue().equals("match")){ //if its match, no person behind the ID
							Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Person_Details.class);
							intent.putExtra("header", ((Person)l.getItemAtPosition(position)).getName_first());
							intent.putExtra("personID", ((Person)l.getItemAtPosition(position)).getId());
							startActivity(intent);
                        }
                    }
				}
			});
		}
	}
	
	/**
	 * Turns the "UserMatches" array into (user id, match percent) pairs. It keeps only users other
	 * than the signed-in one whose local Roles value equals the userType extra exactly. For
	 * example, with userType "3", an entry {Userid "17", Matchpercent "80"} with Roles "3" and an
	 * entry {Userid "9"} with Roles "2" give just ("17", "80"). If nothing survives, a single
	 * ("no", "match") pair is returned, so the result is never empty.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch){
		//get the array of visitor matches
		JSONArray matchvisitors = new JSONArray();
		// A missing or wrongly typed "UserMatches" is logged and leaves the empty array, which
		// leads to the placeholder result.
		try
		{
			matchvisitors = automatch.getJSONArray("UserMatches");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		ArrayList<NameValuePair> visitorMatchesPercent = new ArrayList<NameValuePair>();
		DBWriter db = new DBWriter(this);
		for(int i = 0; i < matchvisitors.length(); i++){
			//get an ID and the matchpercentage
			
			String userID = "";
			String matchPercent = "";
			// If a field is missing, the error is logged and that entry keeps an empty string. An
			// id read before a failing percent is kept, paired with an empty percent.
			try
			{
				userID = matchvisitors.getJSONObject(i).getString("Userid");
				matchPercent = matchvisitors.getJSONObject(i).getString("Matchpercent");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			//dont add own profiles
			if(!userID.equals(profileMgr.getID())){
				//get profiles for the roles you want to display
				Cursor cursor = db.getPersonByID(userID);
				// Ids with no local row are dropped as well.
				if(cursor.moveToFirst()){ //only keep the requested role
					if(cursor.getString(cursor.getColumnIndex("Roles")).equals(getIntent().getStringExtra("userType"))){
						visitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
					}
				}
				// Each cursor is closed inside the loop, and the single DBWriter is closed once
				// after the loop.
				cursor.close();
			}
		}
		db.close();
		if(visitorMatchesPercent.isEmpty())
			visitorMatchesPercent.add(new BasicNameValuePair("no", "match"));
		return visitorMatchesPercent;
	}

	/**
	 * Required by InterestingEvent; it has no effect on this screen.
	 */
	@Override
	public void interestingEvent() {
	}

	/**
	 * Required by InterestingEvent; the answer is ignored here.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}
}
