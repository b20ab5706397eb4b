/*
 * Shows the signed-in member's friends and refreshes them each time the fragment resumes.
 * onCreateView loads the friends through the content loader and binds them to an
 * Adapter_MemberPerson in friend mode. It wires row taps to the person details screen and clears
 * the shared "fulhaxxMessagesIsVisible" preference. It also applies the stored theme, where only
 * theme 1 changes anything. The action button records an "updateadapters" flag in shared
 * preferences and starts a barcode scan. interestingEvent and notifyAdapter let the host activity
 * redraw the list from outside.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Person;
import com.google.zxing.integration.android.IntentIntegrator;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPerson_Details;

public class Fragment_List_MembersFriends extends FragmentMother implements InterestingEvent {

	private final String TAG = this.getClass().getSimpleName();
	Adapter_MemberPerson adapter;
	int theme;
	/**
	 * Set to the tapped person's id on every row click, including header rows.
	 */
	String updatedPersonID = null;

	public static Fragment newInstance() {
		Fragment_List_MembersFriends f = new Fragment_List_MembersFriends();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	public Fragment_List_MembersFriends(){

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The QR button image is set before and after inflation and again for theme 1. Each call
		// passes the same "qr_code_size" name.
		setButtonImage("qr_code_size");
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_list_friends, null);
		setButtonImage("qr_code_size");

		final ListView listView = (ListView) root.findViewById(R.id.listView);

		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		// The adapter is built with friend mode true, the "people" label and "0", unlike the
		// member list, which passes false, "" and "1".
		ArrayList<Person> friendsArray = contentLoader.getMembersFriends();

		adapter = new Adapter_MemberPerson(getActivity(),
				friendsArray, "", true, true, "people","0");

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Person person = (Person) adapter.getAdapter().getItem(position);

				updatedPersonID  = person.getId();

				// Header rows open nothing. Other rows pass their first name and id to the details
				// activity.
				if (!person.getId().equals("header")) {

					Intent intent = new Intent(getActivity(),
							Activity_MembersPerson_Details.class);
					intent.putExtra("header", person.getName_first());
					intent.putExtra("personID", person.getId());

					startActivity(intent);
				}

			}
		});

		// ******************************************************//
		EzSPHolder spHolder = new EzSPHolder(getActivity());
		// Another fragment sets this preference to true while it is resumed. It is cleared here
		// when the friends list is built.
		spHolder.putBoolean("fulhaxxMessagesIsVisible", false);
		theme = spHolder.getInt("theme");
		
		// ****************************************************** //
		switch (theme) {
		case 1:
			setButtonImage("qr_code_size");
			RelativeLayout layout = (RelativeLayout) root
					.findViewById(R.id.fragment_list_friends_layout);
			// Only theme 1 has an effect: a white background and the QR button image. Themes 2 to
			// 5, and any other value, leave the layout unchanged.
			layout.setBackgroundColor(Color.parseColor(getString(R.color.White)));

			break;
		case 2:
			break;
		case 3:
			break;
		case 4:

			break;

		case 5:
			break;
		}
		// ****************************************************** //
		
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();		
			
		// The whole friend list is reloaded and handed to the adapter, so friends added while
		// away, for example by a scan, show up on return.
		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		ArrayList<Person> friendsArray = contentLoader.getMembersFriends();		
		adapter.setNewListForMemberFriends(friendsArray);			
		adapter.notifyDataSetChanged();
	}


	/**
	 * The cast requires the host to be an Activity_ContentDisplayer. Under any other activity it
	 * throws ClassCastException after the local refresh.
	 */
	@Override
	public void interestingEvent() {
		adapter.notifyDataSetChanged();
		((Activity_ContentDisplayer)getActivity()).updateAdapters();
		
	}

	/**
	 * This only shows a short toast. It does not read the request code, result code or intent.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentShouldBeNull) {
		Toast.makeText(getActivity(), "ON ACTIVITY RESULT IN FRAGMENT", Toast.LENGTH_SHORT).show();
	}

	public void notifyAdapter(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows msg as a toast and logs it under this class's tag.
	 */
	public void test(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		EzLog.d(TAG, "Fragment got called from contentdisplayer!.. msg = "+msg);
	}
	
	@Override
	public void exeButtonPress() {
		// The flag is written before the scan starts, so it is already stored by the time the scan
		// returns.
		new EzSPHolder(getActivity()).putBoolean("updateadapters", true);
		IntentIntegrator integrator = new IntentIntegrator(getActivity());
		integrator.initiateScan();
	}
	
	

}
