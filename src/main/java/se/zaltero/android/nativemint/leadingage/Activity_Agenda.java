/*
 * Shows a list of agenda events (one day's sessions, the user's own agenda, one track's sessions,
 * or automatch results passed in as JSON) and opens a detail screen when an event is tapped.
 * onCreate picks the top bar from the "menu" and "fromHomePage" extras, loads agendaArray, may
 * narrow it to the track named by "header", then calls setupContent and setupSearchBar in that
 * order, because the search watcher filters the adapter that setupContent creates. The "automatch"
 * extra decides throughout whether Adapter_Agenda or Adapter_Automatch_Agenda is in use. The track
 * dialog and onActivityResult reload agendaArray and rebuild the adapter, and the plain adapter is
 * also published in the static SPConstants.ADAPTERAGENDA, which is cleared on create and on
 * destroy.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;

public class Activity_Agenda extends BaseMenuActivity implements InterestingEvent {

	/**
	 * Used when the "automatch" extra is absent; the search watcher filters it in that case.
	 */
	private Adapter_Agenda aAdapter;

	/**
	 * Used instead of aAdapter when the "automatch" extra is present.
	 */
	private Adapter_Automatch_Agenda aAutoAdapter;

	private ListView list;

	private EzUnixTime unixConverter;

	/**
	 * Request code for details opened from "my agenda", so that onActivityResult can reload the
	 * list when an event was added or removed there.
	 */
	private static final int MY_AGENDA = 0;

	private boolean isMyAgenda;

	private EditText search;

	private ArrayList<Agenda> agendaArray;

	/**
	 * Pairs of track name (name) and TrackID (value) backing the track dialog; the dialog's click
	 * handler maps the chosen index back into this list and then clears it.
	 */
	ArrayList<NameValuePair> tracksName = new ArrayList<NameValuePair>();

	/**
	 * Forwarded as "moduleID" to every detail screen this activity opens.
	 */
	String moduleid=null;

	boolean isFromAgendaTracks=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda);


		// Only the exact string "true", in any letter case, counts; a missing or different value
		// leaves track mode off.
		if(getIntent().getStringExtra("cameFromAgendaTracks")!=null && getIntent().getStringExtra("cameFromAgendaTracks").equalsIgnoreCase("true")){
			isFromAgendaTracks=true;
		}
		else{
			isFromAgendaTracks=false;
		}

		DBWriter db = new DBWriter(this);
		Cursor cc = db.getAllTracks();


		// Clears any adapter left over from an earlier instance before setupContent publishes a
		// new one.
		SPConstants.ADAPTERAGENDA = null;

		// Menu mode needs "menu" true (the default when absent) and "fromHomePage" false;
		// otherwise the left button becomes Back, and getMenuButtonListener and onBackPressed test
		// the same condition.
		if (getIntent().getBooleanExtra("menu", true)
				&& !getIntent().getBooleanExtra("fromHomePage", false)) {
			enableAgendaTracksOnTopBar(true);
			setupTopBar(getIntent().getStringExtra("header"),
					BaseMenuActivity.ButtonType.MENU,
					getMenuButtonListener("left"),
					BaseMenuActivity.ButtonType.PROFILE,
					getMenuButtonListener("right"), 0, 0);

			// The track picker is offered only when not already showing a single track and at
			// least one track exists in the database.
			if(!isFromAgendaTracks) {
				if (cc.getCount() > 0) {
					addSecondaryTopBarMenu(BaseMenuActivity.ButtonType.AGENDATRACK, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onAgendaTrackIsClick();
						}
					});
				}
			}
		} else {
						
			setupTopBar(getIntent().getStringExtra("header"),
					BaseMenuActivity.ButtonType.BACK,
					getMenuButtonListener("left"),
					BaseMenuActivity.ButtonType.PROFILE,
					getMenuButtonListener("right"), 0, 0);
			
		}

		cc.close();




		moduleid=getIntent().getStringExtra("moduleID");
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));

		unixConverter = new EzUnixTime();


		// agendaDay -1 means "my agenda"
		if (getIntent().getIntExtra("agendaDay", -57) == -1) {
			agendaArray = new AdapterContentLoader(this).getAgendaMy();
			isMyAgenda = true;
		} else {
			agendaArray = new AdapterContentLoader(this)
					.getAgenda(Integer.toString(getIntent().getIntExtra(
							"agendaDay", -57)));
			isMyAgenda = false;
		}

		list = (ListView) findViewById(R.id.list);


		// Runs after the default load, so in track mode its result replaces the day or "my agenda"
		// list.
		if(isFromAgendaTracks){
			generateAgendaFromTracks();

		}

		setupContent();




		setupSearchBar();
	}

	/**
	 * Scans every track and keeps the TrackID of the last one whose name matches the "header"
	 * extra, ignoring case; if none matches, tracksid stays null and is passed on as it is.
	 */
	private void generateAgendaFromTracks() {
		String tracksid=null;
		DBWriter db = new DBWriter(this);
		Cursor c = db.getAllTracks();
		if (c.moveToFirst()){
			do{
				String tracksName = c.getString(c.getColumnIndex("Name"));
				if(getIntent().getStringExtra("header").equalsIgnoreCase(tracksName)) {
					tracksid = c.getString(c.getColumnIndex("TrackID"));
				}
            }while(c.moveToNext());
		}
		c.close();
		db.close();
		agendaArray = new AdapterContentLoader(this).getAgendaByTrackId(tracksid);

	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button opens the sliding menu in menu mode and closes the screen
				// otherwise; the right button always builds and opens the secondary menu.
				if (getIntent().getBooleanExtra("menu", true)
						&& !getIntent().getBooleanExtra("fromHomePage", false)) {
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
				// Hides the soft keyboard whichever button was pressed, so it does not stay over
				// the opened menu.
				View view = getCurrentFocus();
			    if (view != null) {  
			        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			    }
			}
		};

		return listener;
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("menu", true)
				&& !getIntent().getBooleanExtra("fromHomePage", false)) {
			getSlidingMenu().showMenu(true);
		} else {
			this.finish();
		}

	}

	/**
	 * Builds a dialog of the form [show all, track 1..n sorted by name ignoring case, cancel].
	 * With three tracks the array has five entries: which 0 reloads everything, which 2 loads
	 * tracksName.get(1), and which 4 is cancel. With no tracks the array is [show all, cancel],
	 * and which 1 equals tracksName.size()+1, so it is treated as cancel.
	 */
	public void onAgendaTrackIsClick(){


		DBWriter db = new DBWriter(this);

		tracksName.clear();
		Cursor cc = db.getAllTracks();


		if (cc.moveToFirst()){
			do{
				String trackName = cc.getString(cc.getColumnIndex("Name"));
				String trackID = cc.getString(cc.getColumnIndex("TrackID"));
				tracksName.add(new BasicNameValuePair(trackName,trackID));

			}while(cc.moveToNext());

		}
		Collections.sort(tracksName, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair nameValuePair, NameValuePair t1) {
				return nameValuePair.getName().compareToIgnoreCase(t1.getName());
			}
		});


		CharSequence[] choice;
		if(cc.getCount()<=0){
			choice = new CharSequence[2];
			choice[0] = getResources().getString(R.string.com_itmmobile_mint_agenda_show_all);
			choice[1] = getResources().getString(R.string.com_itmmobile_mint_cancel);

		}
		else {

			choice = new CharSequence[tracksName.size()+2];
			choice[0] = getResources().getString(R.string.com_itmmobile_mint_agenda_show_all);

			for (int x = 1; x < tracksName.size()+1; x++) {
				choice[x] = tracksName.get(x - 1).getName();
			}
			choice[tracksName.size() + 1] = getResources().getString(R.string.com_itmmobile_mint_cancel);
		}
		cc.close();



		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);


		builder.setTitle(getResources().getString(R.string.com_itmmobile_mint_agenda_track_list));
		builder.setItems(choice, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// In "my agenda" mode, both show all and any track choice reload the user's own
				// agenda; the track is ignored.
				if(which ==0){
					if (getIntent().getIntExtra("agendaDay", -57) == -1) {
						agendaArray = new AdapterContentLoader(Activity_Agenda.this).getAgendaMy();
						isMyAgenda = true;
					} else {
						agendaArray = new AdapterContentLoader(Activity_Agenda.this).getAllAgenda();
						isMyAgenda = false;
					}

				}

				else if (which !=tracksName.size()+1){
					if (getIntent().getIntExtra("agendaDay", -57) == -1) {
						agendaArray = new AdapterContentLoader(Activity_Agenda.this).getAgendaMy();
						isMyAgenda = true;
					} else {
						agendaArray = new AdapterContentLoader(Activity_Agenda.this).getAgendaByTrackId(tracksName.get(which-1).getValue());
						isMyAgenda = false;
					}

				}

				// Runs for cancel too, rebuilding the adapter from the unchanged agendaArray.
				setupContent();

				tracksName.clear();

			}
		});


		builder.show();


	}


	private void setupSearchBar(){

		


		search = (EditText) findViewById(R.id.search);
		search.setHint(getResources().getString(R.string.com_itmmobile_mint_search));
		search.addTextChangedListener(new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Chooses the adapter by the same test setupContent used, so the one being
				// filtered is the one it created.
				if (getIntent().getStringExtra("automatch") == null) {
					aAdapter.getFilter().filter(s);
				}else {
					aAutoAdapter.getFilter().filter(s);
				}
		    }
		   
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    
		    }
		   
		    public void afterTextChanged(Editable s) {
		    }
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Only the keyboard's search action is consumed, to close the keyboard; other
		        // actions return false and keep their default handling.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            InputMethodManager i = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		i.hideSoftInputFromWindow(search.getWindowToken(), 0);
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		Button clear = (Button) findViewById(R.id.clear);
		// Tints the clear button grey; any failure, for example a button with no background
		// drawable, is printed and leaves the button untinted.
		try {
			ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			clear.getBackground().setColorFilter(c);
		} catch (Exception e) {
			e.printStackTrace();
		}

		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search.setText("");
				
			}
		});
	}

	public void onPause(){
		super.onPause();
	}

	public void onDestroy(){
		super.onDestroy();

		SPConstants.ADAPTERAGENDA = null;

	}

	/**
	 * Plain mode lists agendaArray and opens details on tap, with a result request only in "my
	 * agenda" mode. Automatch mode parses the JSON, loads the matched events, sorts them by day,
	 * and inserts day headers, keeping a parallel list of match pairs aligned by position for
	 * Adapter_Automatch_Agenda.
	 */
	private void setupContent() {
		if (getIntent().getStringExtra("automatch") == null) {
			aAdapter = new Adapter_Agenda(this, agendaArray, isMyAgenda,getIntent().getStringExtra("moduleColor"));
			getIntent().getBooleanExtra("isFromRightMenu", false);
			aAdapter.setIsFromRightMenuMyAgenda(getIntent().getBooleanExtra("isFromRightMenu", false));

			SPConstants.ADAPTERAGENDA = aAdapter;

			list.setAdapter(aAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Reads the item through parent's adapter rather than the aAdapter field, so
					// this listener keeps working after onActivityResult swaps in a new adapter.
					Agenda agenda = (Agenda) parent.getAdapter().getItem(
							position);

					// Day header rows carry the id "header" and ignore taps.
					if (!agenda.getId().equals("header")) {
						if (isMyAgenda == true) {
							agenda.getCategory();
							Intent intent = new Intent(Activity_Agenda.this,
									Activity_Agenda_Details.class);
							intent.putExtra("header", "");
							intent.putExtra("eventID", agenda.getId());
							intent.putExtra("eventDate", getIntent()
									.getStringExtra("header"));
							intent.putExtra("category", agenda.getCategory());
							intent.putExtra("position", position);
							intent.putExtra("moduleID",moduleid);
							startActivityForResult(intent, MY_AGENDA);
						} else {
							agenda.getCategory();
							Intent intent = new Intent(Activity_Agenda.this,
									Activity_Agenda_Details.class);
							intent.putExtra("header", "");
							intent.putExtra("eventID", agenda.getId());
							intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
							intent.putExtra("eventDate", getIntent()
									.getStringExtra("header"));
							intent.putExtra("category", agenda.getCategory());
							intent.putExtra("position", position);
							intent.putExtra("moduleID",moduleid);
							startActivity(intent);
						}
					}
				}
			});
		} else {
			JSONObject automatch = null;
			// If the JSON cannot be parsed, automatch stays null and is still passed to
			// extractCorrectDataFromJSON.
			try {
				automatch = new JSONObject(
						getIntent().getStringExtra("automatch"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<NameValuePair> initialMatches = extractCorrectDataFromJSON(automatch);
			ArrayList<Agenda> agendas = getAgendas(initialMatches);

			if (agendas != null && agendas.size() > 0) {
				// Day numbers are compared as strings, ignoring case.
				Collections.sort(agendas, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						Agenda a1 = (Agenda) o1;
						Agenda a2 = (Agenda) o2;
						return a1.getDayNo().compareToIgnoreCase(a2.getDayNo());
					}

				});

				// Rebuilds the match list in the sorted agenda order, taking for each event the
				// first pair whose name equals its id; pairs with no loaded event are dropped.
				ArrayList<NameValuePair> sortedMatches = new ArrayList<NameValuePair>();
				for (Agenda a : agendas) {
					for (NameValuePair m : initialMatches) {
						if (m != null && m.getName().equals(a.getId())) {
							sortedMatches.add(m);
							break;
						}
					}
				}
				initialMatches = sortedMatches;

				ArrayList<Agenda> agendasWithHeaders = new ArrayList<Agenda>();
				int currentDay = -1;
				int itemsInList = 0;

				// Insert a day header before each new day; matches get a null placeholder to stay aligned
				for (int i = 0; i < agendas.size(); i++) {
					int day = Integer.valueOf(agendas.get(i).getDayNo());
					if (day != currentDay) {
						currentDay = day;

						try {
							// A header row's title is the day text derived from the first event's
							// start time on that day.
							Agenda header = new Agenda("header",
									unixConverter.getNextDayFromunix(agendas
											.get(i).getStartTime()), "header",
									String.valueOf(System.currentTimeMillis()),
									String.valueOf(System.currentTimeMillis()),
									"header", "[]", "[]", "header", "header",
									false);
							agendasWithHeaders.add(header);
							initialMatches.add(itemsInList, null);
							itemsInList++;
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}

					agendasWithHeaders.add(agendas.get(i));
					itemsInList++;
				}
				agendas = agendasWithHeaders;
			}

			final ArrayList<NameValuePair> eventMatches = initialMatches;
			final ArrayList<Agenda> finalAgendas = agendas;

			aAutoAdapter = new Adapter_Automatch_Agenda(this,
					R.layout.item_list_agenda, R.layout.activity_agenda,
					eventMatches, agendas);
			list.setAdapter(aAutoAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {

						// Looks the row up in the same list given to the adapter, so positions
						// include the header rows.
						if (!finalAgendas.get(position).getId()
								.equals("header")) {

							Intent intent = new Intent(Activity_Agenda.this,
									Activity_Agenda_Details.class);
							intent.putExtra("header", unixConverter
									.getNextDayFromunix(finalAgendas
											.get(position).getStartTime()));
							intent.putExtra("eventID", finalAgendas
									.get(position).getId());
							intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
							intent.putExtra("eventDate", getIntent()
									.getStringExtra("header"));
							intent.putExtra("moduleID",moduleid);
							startActivity(intent);
						}

					
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only "my agenda" details are started for a result; the list is reloaded only when they
	    // report "update" as true.
	    if(requestCode == MY_AGENDA && resultCode == RESULT_OK){
	    	if (data.getBooleanExtra("update", false) == true) {
				agendaArray = new AdapterContentLoader(this).getAgendaMy();
				aAdapter = new Adapter_Agenda(this, agendaArray, isMyAgenda,getIntent().getStringExtra("moduleColor"));

				SPConstants.ADAPTERAGENDA = aAdapter;

				list.setAdapter(SPConstants.ADAPTERAGENDA);
			}
	    }
    }

	/**
	 * Runs one database query per match id and adds an Agenda only when a row is found, so the
	 * result can be shorter than the input. Each event is built with the flag set to false.
	 */
	private ArrayList<Agenda> getAgendas(ArrayList<NameValuePair> initialMatches) {
		ArrayList<Agenda> agendas = new ArrayList<Agenda>();
		DBWriter db = new DBWriter(Activity_Agenda.this);
		db.open();

		for (int i = 0; i < initialMatches.size(); i++) {
			Cursor c = db.getAgendaByID(initialMatches.get(i).getName());

			if (c.moveToFirst()) {
				String categories = c.getString(c
						.getColumnIndex("Categories"));
				String category = c.getString(c
						.getColumnIndex("Category"));
				String header = c.getString(c
						.getColumnIndex("ShortName"));
				String startTime = c.getString(c
						.getColumnIndex("StartTime"));
				String endTime = c.getString(c
						.getColumnIndex("EndTime"));
				String description = c.getString(c
						.getColumnIndex("Description"));
				String location = c.getString(c
						.getColumnIndex("Location"));
				String interests = c.getString(c
						.getColumnIndex("Interests"));
				String dayNo = c.getString(c
						.getColumnIndex("DayNumber"));

				agendas.add(new Agenda(initialMatches.get(i).getName(), header,
						description, startTime, endTime, location, interests,
						categories, category, dayNo, false));
			}
			c.close();
		}
		db.close();

		return agendas;
	}

	@Override
	public void interestingEvent() {

	}

	/**
	 * Turns each "EventMatches" entry into a pair of Eventid (name) and Matchpercent (value). A
	 * missing array leaves an empty one; an entry that fails to parse still adds a pair, with
	 * empty strings for any field not yet read.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch) {
		JSONArray eventMatches = new JSONArray();
		try {
			eventMatches = automatch.getJSONArray("EventMatches");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> eventMatchesPercent = new ArrayList<NameValuePair>();
		for (int i = 0; i < eventMatches.length(); i++) {
			String eventID = "";
			String matchPercent = "";
			try {
				eventID = eventMatches.getJSONObject(i).getString("Eventid");
				matchPercent = eventMatches.getJSONObject(i).getString("Matchpercent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			eventMatchesPercent.add(new BasicNameValuePair(eventID,
					matchPercent));
		}
		// An empty result gets one pair named "no", so callers always receive at least one
		// element; getAgendas then looks it up like any other id.
		if (eventMatchesPercent.isEmpty()) {
			eventMatchesPercent.add(new BasicNameValuePair("no", "match"));
		}
		return eventMatchesPercent;
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
		
	}
	
}
