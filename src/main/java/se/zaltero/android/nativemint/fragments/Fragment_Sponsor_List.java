/*
 * Shows a list of people of one user type and opens a detail dialog when a row is tapped.
 * newInstance stores the type in the arguments, and onCreateView reads it back, loads the people,
 * decides whether headers are shown and wires the adapter and click listener. The hosting activity
 * must be an Activity_ContentDisplayer, because its moduleColor is read through a cast.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Sponsor;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Sponsor_List extends FragmentMother {
	private Adapter_Sponsor adapter;
	private String 			color, userType;
	private ListView 		listView;
	
	/**
	 * Creates the fragment this way because onCreateView reads the "userType" argument and has no
	 * fallback when it is missing.
	 */
	public static Fragment newInstance(String userType) {
		Fragment_Sponsor_List 	fragment 	= new Fragment_Sponsor_List();
		
		Bundle 	args	= new Bundle();
		
		args.putString("userType", userType);
		
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup 				root;
	
		root		= (ViewGroup)inflater.inflate(R.layout.fragment_list_search,null);
		
		userType	= getArguments().getString("userType");
		
		color		= ((Activity_ContentDisplayer)getActivity()).moduleColor;
		
		listView	= (ListView)root.findViewById(R.id.listView);
		
		ArrayList<Person>		sponsorArray; // The persons of the requested user type
		
		// The list comes from local storage. A null result skips the empty check below and is
		// still handed to the adapter.
		sponsorArray	= new AdapterContentLoader(getActivity()).getPeopleByUserType(userType, "");
		
		if(sponsorArray != null){
			// An empty list creates a RESTManager and calls resetLastChanged on a UserDAO. Rows
			// are not reloaded here, so this view stays empty.
			if(sponsorArray.size()<1){
				new RESTManager(getActivity());
				new UserDAO(getActivity()).resetLastChanged();
				
			}
		}
		
		// Headers are included only when automatch is disabled
		boolean includeHeaders	= new EzSPHolder(getActivity()).getBoolean("automatch");
		
		// Negates the stored flag: a stored true gives false (no headers), and false gives true.
		if(includeHeaders){
			includeHeaders	= false;
		}else{
			includeHeaders	= true;
		}
		String adapterUserTypeName	="";
		// Only user type "2" gets the adapter name "sponsor". Every other type passes an empty
		// string.
		if(userType.equals("2")){
			adapterUserTypeName		="sponsor";
		}
		
		adapter	= new Adapter_Sponsor(getActivity(), sponsorArray, color, includeHeaders, adapterUserTypeName, userType);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				Person 	sponsor = (Person)parent.getAdapter().getItem(position);
				
				// Header rows (id "header") and the row whose id equals the current profile's ID
				// do nothing. Any other row opens a Dialog_Sponsor in the module color.
				if(!sponsor.getId().equals("header") && !sponsor.getId().equals(new ProfileManager(getActivity()).getID())){
					Dialog_Sponsor dialogSponsor	= new Dialog_Sponsor(getActivity(), sponsor, color);
					
					dialogSponsor.show();
				}
				
				
			}
			
		});
		
		return root;
	}

	/**
	 * Button presses are ignored by this fragment.
	 */
	@Override
	public void exeButtonPress() {
		// Not used
	}
}
