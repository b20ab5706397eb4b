/*
 * Shows automatch event matches taken directly from the JSON, together with a button that toggles
 * an agenda search. newInstance stores the JSON text and id in the arguments, and onCreateView
 * turns them into id/percent pairs for Adapter_Automatch_Agenda. Tapping a real match opens
 * Dialog_Agenda. The search state is kept both in shared preferences and in searchIsActive:
 * exeButtonPress opens the search dialog, whose callback interestingEvent marks the search active,
 * or it clears the stored criteria when a search is already active. The host must be an
 * Activity_ContentDisplayer, since its moduleColor and updateAdapters are used.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda_Search;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Automatch_Events extends FragmentMother implements InterestingEvent {

	private final String TAG = getClass().getSimpleName();
	
	EzSPHolder spHolder;
	
	Animation fadeIn;
	
	ListView listView;

	JSONObject automatch;
	String id;
	boolean searchIsActive;
	
	int theme;
	String color;

	/**
	 * automatch must not be null because toString is called on it. It is stored as text because a
	 * Bundle cannot hold a JSONObject directly.
	 */
	public static Fragment newInstance(JSONObject automatch, String id) {
		Fragment fragment = new Fragment_Automatch_Events();
		Bundle args = new Bundle();
		args.putString("automatch", automatch.toString());
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		spHolder = new EzSPHolder(getActivity());
		
		id = getArguments().getString("id");

		EzLog.d(TAG, "NEWSEARCH - Words value in create agenda fragment = " + spHolder.getString("userSearchAgendaWords"));
		// The search state is read from preferences so that it survives the fragment being
		// recreated. exeButtonPress resets the same key.
		searchIsActive = spHolder.getBoolean("SearchAgendaActive");

		theme = spHolder.getInt("theme");
		EzLog.d(TAG, "THEME PARK = " + theme);
		
		// The cast requires the host activity to be an Activity_ContentDisplayer. The module color
		// it provides is passed on to the dialogs.
		color = ((Activity_ContentDisplayer)getActivity()).moduleColor;

		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);

		listView = (ListView) root.findViewById(R.id.listView);
		
		try {
			automatch = new JSONObject(getArguments().getString("automatch"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final ArrayList<NameValuePair> eventMatches = extractCorrectDataFromJSON(automatch);
		
		Adapter_Automatch_Agenda adapter = new Adapter_Automatch_Agenda(getActivity(), 
				R.layout.item_list_automatch_agenda, R.id.fragment_list_layout, eventMatches, null);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Placeholder rows are ignored: a "header" id, or the ("no","match") pair added when
			// there are no matches. Any other row opens the dialog with this fragment as its
			// InterestingEvent callback.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//Get correct eventID
				if (!eventMatches.get(position).getName().equals("header") && (!eventMatches.get(position).getName().equals("no")) && (!eventMatches.get(position).getValue().equals("match"))) {
					String eventId = eventMatches.get(position).getName();
					
					Dialog_Agenda dialogAgenda = new Dialog_Agenda(getActivity(), eventId, color, Fragment_Automatch_Events.this);
					dialogAgenda.show();
				}
				
			}
		});

		switch (theme){

		case 0:
			break;

		case 1:
			break;

		}

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();

		EzLog.d(TAG, "MINTBUGG - Agenda fragment onStart()!");

		setButtonIcon();
	}

	@Override
	public void onResume() {

		super.onResume();

		EzLog.d(TAG, "MINTBUGG - Agenda fragment onResume!");

	}

	private void setButtonIcon() {

		// The icon is set only when agenda locations or categories exist, only for theme 1, and
		// only when onStart runs or the search is applied or cleared.
		if (spHolder.getBoolean("HasAgendaLocations") || spHolder.getBoolean("HasCategories")) {

			// Under theme 1, the button shows a minus icon while a search is active and a search
			// icon otherwise. Theme 0 leaves the button unchanged.
			if (searchIsActive) {

				switch (theme) {

				case 0:

					break;

				case 1:

					setButtonImage("btn_circle_icon_minus");

					break;

				}

			} else {

				switch (theme) {

				case 0:

					break;

				case 1:

					setButtonImage("ic_search");

					break;

				}

			}

		}

	}

	/**
	 * When no search is active, this shows the search dialog and refreshes the adapters right
	 * away. When a search is active, it clears the flag both in preferences and in the field,
	 * restores the icon, deletes the three stored criteria, sets "updateadapters", refreshes, and
	 * fades the list in.
	 */
	@Override
	public void exeButtonPress() {

		if (searchIsActive == false) {

			Dialog_Agenda_Search searchAgenda = new Dialog_Agenda_Search(getActivity(), this, color);
			searchAgenda.show();

			((Activity_ContentDisplayer)getActivity()).updateAdapters();

		} else {

			spHolder.putBoolean("SearchAgendaActive", false);
			searchIsActive = false;
			setButtonIcon();

			spHolder.delete("userSearchAgendaCategories");
			spHolder.delete("userSearchAgendaLocations");
			spHolder.delete("userSearchAgendaWords");

			spHolder.putBoolean("updateadapters", true);
			((Activity_ContentDisplayer)getActivity()).updateAdapters();

			listView.startAnimation(fadeIn);

		}

	}

	@Override
	public void interestingEvent() {

		// Called back once a search has been applied, so the next button press clears it. The
		// icon is set first, as updateAdapters repaints the button from it.
		searchIsActive = true;

		setButtonIcon();

		((Activity_ContentDisplayer)getActivity()).updateAdapters();

		listView.startAnimation(fadeIn);

	}
	
	/**
	 * Does the same conversion as the agenda fragment. When there are no entries, the only row is
	 * the ("no","match") pair, which the click handler ignores.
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
