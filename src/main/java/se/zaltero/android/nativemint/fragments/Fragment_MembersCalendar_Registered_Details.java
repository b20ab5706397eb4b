/*
 * Lists the people registered for the calendar event whose id was last saved in shared
 * preferences. onCreateView opens a DBWriter and then calls three steps in order. loadAgenda reads
 * the event row and turns its JSON list of registered ids into Person objects held in an adapter.
 * bindViews then finds the views, and fillData attaches that adapter and a click handler. The
 * database is closed only after all three steps have run. Tapping a person opens
 * Activity_MembersPerson_Details for that person.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPerson_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_MembersCalendar_Registered_Details extends FragmentMother {

	private final String TAG = getClass().getSimpleName();
	private Adapter_MemberPerson adapterMemberPerson;
	private ViewHolder viewHolder;
	private ViewGroup root;
	private DBWriter db;
	private EzSPHolder spHolder;
	private String header;
	private String description;
	private String registered;
	/**
	 * Stays null when the Registered text cannot be parsed as JSON, and loadAgenda then treats it
	 * like an empty list.
	 */
	private JSONArray peopleArray = null;
	
	public static Fragment newInstance(){
		Fragment f = new Fragment_MembersCalendar_Registered_Details();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied. The root is kept in a field because bindViews looks up its children.
		this.root = (ViewGroup)inflater.inflate(R.layout.fragment_memberscalendar_registered_details, null);
		
		db = new DBWriter(getActivity());
		
		// loadAgenda needs db to be open and must run before fillData, which hands the list the
		// adapter that loadAgenda builds.
		loadAgenda();
		bindViews();
		fillData();
		
		db.close();
		
		return this.root;
	}

	private void bindViews(){
		viewHolder = new ViewHolder();
		viewHolder.header = (TextView)root.findViewById(R.id.header);
		viewHolder.content = (TextView)root.findViewById(R.id.content);
		viewHolder.listView = (ListView)root.findViewById(R.id.list_registered);
		
	}
	
	
	/**
	 * Reads one agenda row, then runs one person query per registered id and copies each person
	 * row's columns into a Person.
	 */
	private void loadAgenda(){
		spHolder = new EzSPHolder(getActivity());
		
		ArrayList<Person> people = new ArrayList<Person>();
		
		// The event comes from the "currentCalendarEventID" preference, not from arguments, since
		// newInstance puts nothing in the Bundle.
		String eventid = spHolder.getString("currentCalendarEventID");
		Cursor c = db.getMembersAgendaByID(eventid);
		if(c.moveToFirst()){
			this.header = c.getString(c.getColumnIndex("Name"));
			this.description = c.getString(c.getColumnIndex("Description")).trim();
			this.registered = c.getString(c.getColumnIndex("Registered"));
			
		}else{
			// When no agenda row matches, header, description and registered keep their previous
			// values and only a short toast is shown.
			Toast.makeText(getActivity(), "Failed to load calendar details!", Toast.LENGTH_SHORT).show();
		}
		c.close();
		
		try {
			// Registered holds a JSON array of person ids. For example, "[12,40]" leads to two
			// getPersonByID lookups.
			this.peopleArray = new JSONArray(this.registered);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(this.peopleArray != null && this.peopleArray.length()>0){
			for(int xx=0; xx< this.peopleArray.length(); xx++){
				try {
					// toString turns each element, number or string, into the text id the query
					// takes, so 12 becomes "12".
					Cursor cc = db.getPersonByID(this.peopleArray.get(xx).toString());
					// An id with no matching person row is skipped, so the list can be shorter
					// than the array.
					if(cc.moveToFirst()){
						Person person = new Person();
						person.setName_first(cc.getString(cc.getColumnIndex("FirstName")));
						person.setAddress(cc.getString(cc.getColumnIndex("Address")));
						person.setIsFriend(cc.getString(cc.getColumnIndex("isFriend")));
						person.setCity(cc.getString(cc.getColumnIndex("City")));
						person.setCompany(cc.getString(cc.getColumnIndex("CompanyName")));
						person.setCountry(cc.getString(cc.getColumnIndex("Country")));
						person.setDescription(cc.getString(cc.getColumnIndex("Description")));
						person.setEmail(cc.getString(cc.getColumnIndex("Email")));
						person.setExhibitorLogotype(cc.getString(cc.getColumnIndex("ExhibitorLogotype")));
						person.setFacebook(cc.getString(cc.getColumnIndex("UserFacebook")));
						person.setFacebookPicture(cc.getString(cc.getColumnIndex("FbUserID")));
						person.setGrade(cc.getString(cc.getColumnIndex("Grade")));
						person.setHomepage(cc.getString(cc.getColumnIndex("UserHomepage")));
						person.setId(cc.getString(cc.getColumnIndex("UserID")));
						person.setLinkedIn(cc.getString(cc.getColumnIndex("LinkedInID")));
						person.setLinkedinPage(cc.getString(cc.getColumnIndex("LinkedInPage")));
						person.setLocalID(cc.getString(cc.getColumnIndex("_id")));
						person.setName_last(cc.getString(cc.getColumnIndex("LastName")));
						person.setPhone(cc.getString(cc.getColumnIndex("Phone")));
						person.setPhoneAreaCode(cc.getString(cc.getColumnIndex("PhoneAreaCode")));
						person.setRoles(cc.getString(cc.getColumnIndex("Roles")));
						person.setStandNo(cc.getString(cc.getColumnIndex("StandNo")));
						person.setState(cc.getString(cc.getColumnIndex("USstate")));
						person.setTitle(cc.getString(cc.getColumnIndex("Title")));
						person.setZipCode(cc.getString(cc.getColumnIndex("ZipCode")));
						person.setTwitter(cc.getString(cc.getColumnIndex("UserTwitter")));
						// The Roles column feeds both setRoles and setUserType.
						person.setUserType(cc.getString(cc.getColumnIndex("Roles")));
						
						people.add(person);
					}
					cc.close();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		// The adapter is built even when people is empty, so fillData always has one to attach.
		this.adapterMemberPerson = new Adapter_MemberPerson(getActivity(), people, "", false, false, "0", "member");
	}
	
	private void fillData(){
		
		this.viewHolder.listView.setAdapter(this.adapterMemberPerson);
		this.viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Person person = (Person)adapter.getAdapter().getItem(position);
				// Rows whose id is the literal "header" are not opened. Every other row starts the
				// details activity with the first name as its header.
				if(!person.getId().equals("header")){
					Intent intent = new Intent(getActivity(), Activity_MembersPerson_Details.class);
					intent.putExtra("header", person.getName_first());
					intent.putExtra("personID", person.getId());
					new Utils(getActivity());
					// The module color is read from the theme color stored under "ThemeColor".
					intent.putExtra("moduleColor", Utils.getThemeColor("ThemeColor"));
					startActivity(intent);
				}
				
			}
			
		});
	}
	
	/**
	 * Holds the views found once in bindViews, so fillData can reach the list without looking it
	 * up again.
	 */
	private class ViewHolder{
		private TextView header;
		private TextView content;
		private ListView listView;
	}
	
	
	@Override
	public void exeButtonPress() {

	}
		
}
