/*
 * Shows a list of agenda sessions as one page of a paged automatch view. setContent, setPosition
 * and setFraments must all be called before onCreateView: the fragment list sets how many page
 * dots appear and which arrow the title shows, and position picks the highlighted dot. When the
 * automatch text is null, the list shows either the agenda for the day in the intent or the user's
 * own agenda. Otherwise the JSON's EventMatches become id/percent pairs, which are looked up in
 * the database, sorted and deduplicated by header, and then shown. Tapping a row opens the session
 * details.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import se.zaltero.android.nativemint.leadingage.Activity_Agenda_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_Agenda extends Fragment {

	/**
	 * Request code for the details screen opened from the user's own agenda. onActivityResult
	 * reloads the list only for this code.
	 */
	private static final int MY_AGENDA = 0;
	private Adapter_Agenda aAdapter;
	private Adapter_Automatch_Agenda aAutoAdapter;
	private ListView list;
	/**
	 * Rows for the plain agenda list. They are filled in onCreateView from the day loader or the
	 * own-agenda loader, and replaced after an update result.
	 */
	private ArrayList<Agenda> agendaArray;
	/**
	 * True when the intent's agendaDay extra is -1. It decides whether a tap waits for a result
	 * and how the adapter shows rows.
	 */
	private boolean isMyAgenda;
	private EzUnixTime unixConverter = new EzUnixTime();
	private EditText search;
	private LinearLayout headerLayout1 = null;
	private LinearLayout headerLayout2 = null;
	private ImageView dotImage = null;
	private ArrayList<Fragment> fragments;
	/**
	 * Page index within fragments, and -1 until setPosition runs. onCreateView uses it to index
	 * dotImages, so it must be set to a page that has a dot.
	 */
	int position = -1;
	private ArrayList<ImageView> dotImages = new ArrayList<ImageView>();
	View viewRoot;

	TextView textView;
	Activity activity;
	/**
	 * Raw JSON text. When it is null, setupContent builds the plain agenda list instead of the
	 * match list.
	 */
	String automatch;
	String moduleID;
	String moduleColor;
	String title;

	/**
	 * Stores the page content. It must run before onCreateView, which reads title directly and
	 * reads automatch and moduleColor through setupContent.
	 */
	public void setContent(String automatch, String moduleID, String moduleColor, String title) {
		this.automatch = automatch;
		this.moduleID = moduleID;
		this.moduleColor = moduleColor;
		this.title = title;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Only the size of this list is used here: it gives the last page index and the number of
	 * dots.
	 */
	public void setFraments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the viewRoot
		viewRoot = inflater.inflate(R.layout.fragment_automatch_result, container, false);
		// find the textView from viewRoot
		textView = (TextView) viewRoot.findViewById(R.id.titleText);
		activity = getActivity();

		// The first page gets only a forward arrow and the last page only a back arrow, while
		// middle pages get neither. With a single fragment, position 0 takes the first branch.
		if(position == 0)
			// set the compound drawables of the textview
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nextarrow, 0);
		else if(position == fragments.size()-1)
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backarrow, 0, 0, 0);

		LinearLayout headerLayout1 = (LinearLayout) viewRoot.findViewById(R.id.header_layout_1);
		LinearLayout headerLayout2 = (LinearLayout) viewRoot.findViewById(R.id.header_layout_2);

		//Setting themecolor;
		Utils utils = new Utils(activity);
		// Both header backgrounds are tinted with the theme color using SRC_ATOP at alpha 40 of
		// 255, which gives a faint tint.
		int themeColor = utils.getThemeColor("ThemeColor");
		ColorFilter colorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
		Drawable headerDrawable1 = headerLayout1.getBackground();
		headerDrawable1.setColorFilter(colorFilter);
		headerDrawable1.setAlpha(40);
		Drawable headerDrawable2 = headerLayout2.getBackground();
		headerDrawable2.setColorFilter(colorFilter);
		headerDrawable2.setAlpha(40);

		// The list is emptied first because onCreateView can run again on the same instance, and
		// dots from the old view would otherwise remain.
		dotImages.removeAll(dotImages);
		// Only the first five pages have a dot view. With seven fragments, dots 0 to 4 are
		// collected and pages 5 and 6 have none, so dotImages.get(position) needs position below
		// 5.
		for (int x=0;x<fragments.size();x++){
			ImageView dot = null;
			switch (x){
			case 0:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_1);
				break;
			case 1:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_2);
				break;
			case 2:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_3);
				break;
			case 3:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_4);
				break;
			case 4:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_5);
				break;
			}
			if(dot!=null)
				dotImages.add(dot);
		}

		for (int xx=0;xx<dotImages.size();xx++){
			dotImages.get(xx).setVisibility(View.VISIBLE);
		}
		// The current page's dot is tinted white at half opacity to mark it among the visible
		// dots.
		dotImage = dotImages.get(position);
		int parseColor = Color.parseColor("#ffffff"); 
		ColorFilter c = new PorterDuffColorFilter(parseColor,PorterDuff.Mode.SRC_ATOP);
		dotImage.setColorFilter(c);
		dotImage.setAlpha((float) 0.5);
		dotImage.setVisibility(View.VISIBLE);

		// An agendaDay value of -1 selects the user's own agenda. Any other value, including the
		// default used when the extra is missing, is passed to the loader as a day number string.
		if (activity.getIntent().getIntExtra("agendaDay", -57) == -1){
			AdapterContentLoader contentLoader = new AdapterContentLoader(activity);
			agendaArray = contentLoader.getAgendaMy();
			isMyAgenda = true;
		} else {
			AdapterContentLoader contentLoader = new AdapterContentLoader(activity);
			agendaArray = contentLoader.getAgenda(Integer.toString(activity.getIntent().getIntExtra("agendaDay", -57)));
			isMyAgenda = false;
		}

		textView.setText(title);

		list = (ListView) viewRoot.findViewById(R.id.list);

		// setupContent depends on list, agendaArray and isMyAgenda being set above, so it has to
		// run after them.
		setupContent();
		setupSearchBar();

		return viewRoot;
	}

	/**
	 * Wires the search field and the clear button, but both start hidden. Pressing the keyboard's
	 * search action is reported as handled and does nothing more, and clear empties the field.
	 */
	private void setupSearchBar() {

		search = (EditText) viewRoot.findViewById(R.id.search);

		String searchHint = getResources().getString(R.string.com_itmmobile_mint_search);

		search.setHint(searchHint);
		search.setVisibility(View.GONE);

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (activity.getIntent().getStringExtra("automatch") == null) {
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
				if (actionId==EditorInfo.IME_ACTION_SEARCH){
					return true;
				}
				return false;
			}
		});

		Button clear = (Button) viewRoot.findViewById(R.id.clear);
		clear.setVisibility(View.GONE);

		// If tinting the clear button's background fails, the error is only logged and setup
		// continues.
		try {
			int parseColor = Color.parseColor("#808080"); 
			ColorFilter c = new PorterDuffColorFilter(parseColor,PorterDuff.Mode.SRC_ATOP);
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

	/**
	 * Chooses between two lists: the plain agenda list with its own tap handling, or the match
	 * list built from the automatch JSON.
	 */
	private void setupContent() {

		if (automatch == null) {
			aAdapter = new Adapter_Agenda(activity, agendaArray, isMyAgenda, moduleColor);
			list.setAdapter(aAdapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The item is read from the adapter, so the positions follow the adapter's
					// rows. Rows whose id is "header" do not open anything.
					final Agenda agenda = (Agenda) parent.getAdapter().getItem(position);

					if(!agenda.getId().equals("header")) {

						// For the user's own agenda, the details screen is started for a result
						// with MY_AGENDA so that changes made there can refresh the list. Day
						// lists also pass moduleColor.
						if(isMyAgenda){
							Intent intent = new Intent(activity, Activity_Agenda_Details.class);
							intent.putExtra("header", unixConverter.getNextDayFromunix(agenda.getStartTime()));
							intent.putExtra("eventID", agenda.getId());
							startActivityForResult(intent, MY_AGENDA);
						} else {
							Intent intent = new Intent(activity, Activity_Agenda_Details.class);
							intent.putExtra("header", unixConverter.getNextDayFromunix(agenda.getStartTime()));
							intent.putExtra("eventID", agenda.getId());
							intent.putExtra("moduleColor", moduleColor);
							startActivity(intent);					
						}	

					}
				}
			});

		} else {

			// If the JSON cannot be parsed, the error is only logged and the local value stays
			// null.
			JSONObject automatch = null;
			try {
				automatch = new JSONObject(this.automatch);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The pair list always has at least one entry. With no matches it holds only ("no",
			// "match"), which getAgendas skips, so agendas ends up empty.
			final ArrayList<NameValuePair> eventMatches = extractCorrectDataFromJSON(automatch);
			final ArrayList<Agenda> agendas = getAgendas(eventMatches);

			final ArrayList<Agenda> finalAgendas = new ArrayList<>();

			if (agendas != null && agendas.size() > 0) {

				// Sorting by header, ignoring case, keeps matching headers next to each other. The
				// loop below then keeps only the first agenda for each header. For example,
				// "Keynote", "keynote" and "Lunch" reduce to the first "Keynote" and "Lunch".
				Collections.sort(agendas, new Comparator<Agenda>() {

					@Override
					public int compare(Agenda lhs, Agenda rhs) {
						return lhs.getHeader().compareToIgnoreCase(rhs.getHeader());
					}

				});

				// Each candidate is compared against every agenda kept so far, so the work grows
				// with the square of the number of matches.
				for (int i = 0; i < agendas.size(); i++) {
					boolean alreadyAdded = false;
					if (finalAgendas.size() > 0) {
						for (int ii = 0; ii < finalAgendas.size(); ii++) {
							if (finalAgendas.get(ii).getHeader().equalsIgnoreCase(agendas.get(i).getHeader())) {
								alreadyAdded = true;
								break;
							}
						}

						if (!alreadyAdded)
							finalAgendas.add(agendas.get(i));	}

					else
						finalAgendas.add(agendas.get(i));

				}

			}

			// The adapter is also published through the static SPConstants.ADAPTERAGENDA. It
			// receives the match pairs through setIsAutomatch.
			aAdapter = new Adapter_Agenda(activity, finalAgendas, false, moduleColor);
			SPConstants.ADAPTERAGENDA = aAdapter;
			aAdapter.setIsAutomatch(true, eventMatches);
			list.setAdapter(aAdapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The click position indexes finalAgendas directly, which relies on the
					// adapter listing rows in the same order. The position is also passed on as an
					// extra.
					if(!finalAgendas.get(position).getId().equals("header")) {

						Intent intent = new Intent(activity, Activity_Agenda_Details.class);
						intent.putExtra("header", unixConverter.getNextDayFromunix(finalAgendas.get(position).getStartTime()));
						intent.putExtra("eventID", finalAgendas.get(position).getId());
						intent.putExtra("position", position);
						intent.putExtra("moduleColor", moduleColor);
						startActivity(intent);

					}

				}
			});
		
		}
		}

	/**
	 * This is not a Fragment callback. When something calls it, it closes the host activity.
	 */
	public void onBackPressed() {
		activity.finish();

	}

	/**
	 * The own agenda is reloaded and the adapter rebuilt only when the request is MY_AGENDA, the
	 * result is RESULT_OK and the "update" extra is true. Any other result leaves the list
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case MY_AGENDA:
			if (resultCode == android.app.Activity.RESULT_OK) {

				if (data.getBooleanExtra("update", false)) {

					AdapterContentLoader contentLoader = new AdapterContentLoader(activity);
					agendaArray = contentLoader.getAgendaMy();

					aAdapter = new Adapter_Agenda(activity, agendaArray, isMyAgenda, moduleColor);
					list.setAdapter(aAdapter);
				}
			}
			break;
		}
	}

	/**
	 * Looks up each matched event id in the database. It skips the "no" placeholder and ids that
	 * have no row, and keeps the order of eventMatches. The database is opened once for the whole
	 * loop and closed at the end. Match percentages are not carried into the Agenda objects.
	 */
	private ArrayList<Agenda> getAgendas(ArrayList<NameValuePair> eventMatches) {
		ArrayList<Agenda> returnList = new ArrayList<Agenda>();

		DBWriter db = new DBWriter(activity);
		db.open();
		if (eventMatches.size() > 0) {
			for (int i = 0; i < eventMatches.size(); i++) {
				if (!eventMatches.get(i).getName().equals("no")) {

					Cursor c = db.getAgendaByID(eventMatches.get(i).getName());

					if (c.moveToFirst()) {
						String categories = c.getString(c.getColumnIndex("Categories"));
						String category = c.getString(c.getColumnIndex("Category"));
						String header = c.getString(c.getColumnIndex("ShortName"));
						String startTime = c.getString(c.getColumnIndex("StartTime"));
						String endTime = c.getString(c.getColumnIndex("EndTime"));
						String description = c.getString(c.getColumnIndex("Description"));
						String location = c.getString(c.getColumnIndex("Location"));
						String interests = c.getString(c.getColumnIndex("Interests"));
						String dayNo = c.getString(c.getColumnIndex("DayNumber"));

						returnList.add(new Agenda(eventMatches.get(i).getName(), header, description, startTime, endTime, location , interests, categories, category, dayNo, false));

					}
					c.close();

				}

			}

		}
		db.close();
		return returnList;
	}

	/**
	 * Converts EventMatches entries into (Eventid, Matchpercent) pairs. For example,
	 * [{"Eventid":"12","Matchpercent":"80"}] gives [("12","80")]. If a field is missing, the error
	 * is logged and that part stays "". A missing array leaves the list empty, which produces the
	 * ("no","match") placeholder.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch) {
		JSONArray eventMatches = new JSONArray();

		try {
			eventMatches = automatch.getJSONArray("EventMatches");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<NameValuePair> eventMatchesPercent = new ArrayList<NameValuePair>();

		for (int i=0; i < eventMatches.length(); i++) {

			String eventID = "";
			String matchPercent = "";

			try {
				eventID = eventMatches.getJSONObject(i).getString("Eventid");
				matchPercent = eventMatches.getJSONObject(i).getString("Matchpercent");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			eventMatchesPercent.add(new BasicNameValuePair(eventID, matchPercent));

		}

		if (eventMatchesPercent.isEmpty())
			eventMatchesPercent.add(new BasicNameValuePair("no", "match"));

		return eventMatchesPercent;	
	}

}
