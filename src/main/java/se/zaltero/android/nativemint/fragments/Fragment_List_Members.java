/*
 * Shows a searchable list of people that the content loader returns for user type "1" and category
 * "members", and opens a details screen for the tapped person. onCreateView loads the list once
 * and binds it to an Adapter_MemberPerson. It connects the search box to the adapter's filter, the
 * clear button to empty that box, and row taps to remember the person and start
 * Activity_MembersPerson_Details. When the user comes back, onResume reloads the people, finds the
 * remembered person by id and gives that fresh record to the adapter, so the row can show edits
 * made on the details screen.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPerson_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_List_Members extends FragmentMother {

	private final String TAG = this.getClass().getSimpleName();
	ListView listView;
	/**
	 * Holds the last tapped row. It is written by the item click and read in onResume. Until the
	 * first tap it is null, so onResume changes nothing on the first show.
	 */
	Person updatedPerson = null;
	Adapter_MemberPerson adapter;
	private EditText search;

	/**
	 * This is set to false in onCreateView and passed to the adapter as its friend flag, so this
	 * list always builds the adapter in non-friend mode.
	 */
	boolean isFriend;
	private ProfileManager profileMgr;

	public Fragment_List_Members() {

	}

	/**
	 * The arguments Bundle is empty. The fragment reads no arguments; it takes what it needs from
	 * the host activity's intent and the content loader.
	 */
	public static Fragment newInstance() {
		Fragment_List_Members f = new Fragment_List_Members();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list,
				null);  

		listView = (ListView) root.findViewById(R.id.listView);
		isFriend = false;


		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		// The list is loaded once here. Later loads in onResume only refresh the single remembered
		// person, not the whole list.
		ArrayList<Person> peopleArray = contentLoader.getPeopleByUserType("1", "members");
		adapter = new Adapter_MemberPerson(getActivity(), peopleArray, "", true, isFriend,"","1");


		// ****************************************************************** //
		// ************************ Filter in List textview  ************** //
		// *******************************************************searchlist* //
		search = (EditText) root.findViewById(R.id.searchList);
		search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every branch passes the typed text to the adapter's filter, so the list is
				// filtered the same way whatever the "automatch" and "userType" intent extras
				// hold.
				if(getActivity().getIntent().getStringExtra("automatch") == null){
					if("4".equals(getActivity().getIntent().getStringExtra("userType"))){
						adapter.getFilter().filter(s);
					}else {
						adapter.getFilter().filter(s);
					}
				}else {
					adapter.getFilter().filter(s);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// ****************************************************************** //
		// ************************ Hides the soft keyboard on search action //
		// **************************************************************************//
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;
				// Only the search action hides the keyboard and returns true. Any other action
				// returns false, so the default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
							.getSystemService(
									getActivity().INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(search
							.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		// **************************************************************************//
		Button clear = (Button) root.findViewById(R.id.clear);

		// The grey tint is applied inside try/catch. If the button has no background the call
		// throws, and the exception is only printed, so the view is still returned.
		try {
			ColorFilter colorFilter = new PorterDuffColorFilter(
					Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			clear.getBackground().setColorFilter(colorFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		clear.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher's onTextChanged, which filters with "" and
				// brings back the whole list.
				search.setText("");

			}
		});

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Person person = (Person) adapter.getAdapter().getItem(position);

				// This is recorded before the header check, so tapping a header row also sets it.
				// A header has no matching id on resume.
				updatedPerson = (Person) adapter.getAdapter().getItem(position);

				// Rows whose id is "header" are section labels and open nothing. Any other row
				// starts the details activity with its first name and id.
				if (!person.getId().equals("header")) {

					Intent intent = new Intent(getActivity(),
							Activity_MembersPerson_Details.class);
					intent.putExtra("header", person.getName_first());
					intent.putExtra("personID", person.getId());

					Utils utils = new Utils(getActivity());
					// The theme colour is read through Utils and passed on, so the details screen
					// can use the same colour as the module.
					intent.putExtra("moduleColor", utils.getThemeColor("ThemeColor"));

					startActivity(intent);


				}

			}
		});

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();		
		
		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		ArrayList<Person> peopleArray = contentLoader.getPeopleByUserType("1", "members");		
		// The lookup is by id. For example, if the tapped person had id "42", the loop stops at
		// the reloaded entry with id "42" and uses that fresh copy. If no id matches, the object
		// tapped earlier is passed on unchanged.
		if(updatedPerson != null ){
			for(int xx = 0; xx < peopleArray.size(); xx++){
			
				if(updatedPerson.getId().equals(peopleArray.get(xx).getId())){
					updatedPerson = null;
					updatedPerson = peopleArray.get(xx);
					break;
				}
			}
			// updatedPerson is not cleared afterwards, so each later resume reloads and updates
			// the same person again.
			adapter.updateList(updatedPerson);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void exeButtonPress() {

	}

}
