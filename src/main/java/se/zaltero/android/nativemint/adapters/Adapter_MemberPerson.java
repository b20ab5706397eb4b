/*
 * Backs a searchable list of attendee or friend rows, each row a Person showing name, picture,
 * note and friend icons, company and position. The constructor decides from sign-in state, user
 * type and ProjectSpecifics whether to show the given people or placeholder rows whose id is
 * "header". getView reads notes from DBWriter and binds a recycled ViewHolder. getFilter narrows
 * the full people list into modifiedPeople, which is the list getCount, getItem and getView read.
 * setNewListForMemberFriends and updateList edit modifiedPeople in place.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectSpecifics;

public class Adapter_MemberPerson extends BaseAdapter implements Filterable {

	private static final String TAG = "LazyAdapter";

	Activity activity;

	/**
	 * Full list that every filter pass reads from, including any "header" placeholder rows.
	 */
	private ArrayList<Person> people;
	/**
	 * List actually shown. It starts as the same object as people, so in-place edits reach both
	 * until the first filter result replaces it with a new list.
	 */
	private ArrayList<Person> modifiedPeople;
	public ViewHolder holder;
	View vi;

	private LayoutInflater inflater = null;
	private DBWriter db = null;
	int theme;
	Drawable def_drawable;
	SearchDefinition searchDefinition;
	private String userType;
	boolean projectHasInterests;
	String color;
	private ProfileManager profileManager;
	boolean isFriends;

	/**
	 * Placeholder rows are built as Person objects with id "header". A passed-in list is kept as
	 * is unless the non-friends list is hidden behind sign-in.
	 */
	public Adapter_MemberPerson(Activity activity, ArrayList<Person> people, String color, boolean includeHeaders, boolean isFriends, String userTypeName, String userType) {

		this.isFriends = isFriends;
		this.people = people;
		this.userType = userType;
		db = new DBWriter(activity);

		Cursor cc = db.getAllMembers();
		if (cc.getCount() > 0) {
		}
		cc.close();

		profileManager = new ProfileManager(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		def_drawable = activity.getResources().getDrawable(R.drawable.nopic);
		searchDefinition = new SearchDefinition(activity);

		EzSPHolder spHolder = new EzSPHolder(activity);
		theme = spHolder.getInt("theme");
		projectHasInterests = spHolder.getBoolean("HasInterests");
		EzLog.d(TAG, "THEME = " + theme);
		this.color = color;

		ProjectSpecifics haxx = new ProjectSpecifics(activity);
		boolean okToShowExhibitorsWithoutLogin = haxx.noLoginShowExhibitors();

		ProfileManager profileMgr = new ProfileManager(activity);
		boolean isMemberSignedIn = profileMgr.isMemberSignedIn();

		// The list is shown when a member is signed in, for user type "8", or for user type "2"
		// when the project allows showing exhibitors without login. Otherwise the branch below
		// applies.
		if (isMemberSignedIn || userType.equals("8") || (userType.equals("2") && okToShowExhibitorsWithoutLogin)) {

			// A null list gets two hint rows: search hints for the people list, or how-to-add
			// hints for the friends list. A non-null list is shown unchanged.
			if (people == null) {
				this.people = new ArrayList<Person>();

				if (!isFriends) {
					this.people.add(0, new Person("header", searchDefinition.getSearchSpecificationsForPeople(userTypeName), "", "", 0));
					this.people.add(1, new Person("header", searchDefinition.howToGetMorePeopleResults(), "", "", 0));
				}
				else {
					this.people.add(0, new Person("header", "Press the plus sign in someone's profile to add their business card ...", "", "", 0));
					this.people.add(1, new Person("header", "... Or press the button below to take a snapshot of someone's QR code.", "", "", 0));
				}
			}
		}
		else {

			// Without access, the non-friends list is always replaced by one sign-in prompt, even
			// if people were passed. The friends list keeps a passed list and only gets hint rows
			// when it is null.
			if (!isFriends) {
				this.people = new ArrayList<Person>();
				this.people.add(0, new Person("header", "Please sign in under Members on startpage to display the attendee's list.", "", "", 0));
			}
			else if (people == null) {

				this.people = new ArrayList<Person>();
				this.people.add(0, new Person("header", "Press the plus sign in someone's profile to add their business card ...", "", "", 0));
				this.people.add(1, new Person("header", "... Or press the button below to take a snapshot of someone's QR code.", "", "", 0));
			}
		}

		modifiedPeople = this.people;
	}

	/**
	 * Reports 0 instead of failing when modifiedPeople is null.
	 */
	public int getCount() {
		int size = 0;
		try {
			size = modifiedPeople.size();
		} catch (NullPointerException e) {
			size = 0;
		}

		return size;
	}

	/**
	 * Keeps only rows whose id appears in friendsArray. No notifyDataSetChanged is called here.
	 */
	public void setNewListForMemberFriends (ArrayList<Person> friendsArray) {

		// With no friends, only the first row is dropped, if there is one.
		if (friendsArray.size() == 0) {
			if (modifiedPeople.size() != 0) {
				modifiedPeople.remove(0);
			}
		}
		else {
			// A row is removed when the inner loop reaches the last friend without a match, and x
			// is stepped back so the shifted next row is checked. Example: rows [a, c] and friends
			// [a, b] leave [a].
			for (int x = 0; x < modifiedPeople.size(); x++) {
				for (int n = 0; n < friendsArray.size(); n++) {
					if (modifiedPeople.get(x).getId().equals(friendsArray.get(n).getId())) {
						break;
					}
					if (n >= friendsArray.size() - 1) {
						modifiedPeople.remove(x);
						x--;
					}
				}
			}
		}
	}

	@Override
	public Person getItem(int position) {
		return modifiedPeople.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		boolean hasNote = false;
		// Scans every note for each bound row. Once a note's noteIdParent matches this row's id,
		// noteID stops being reread, so hasNote stays true for the rest of the scan.
		db.open();

		Cursor c = db.getUserNotes();
		String noteID = null;
		if (c.moveToFirst()) {
			do {
				if (!hasNote) {
					int userId_note = c.getColumnIndex("noteIdParent");
					noteID = c.getString(userId_note);
				}

				String idd = modifiedPeople.get(position).getId();
				if (noteID.equals(idd)) {
					hasNote = true;
				} else {
					hasNote = false;
				}
			} while (c.moveToNext());
		}
		c.close();
		db.close();

		vi = convertView;

		// Inflates a row and caches its views in a ViewHolder only when no recycled view is
		// offered. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_person, null);

			holder = new ViewHolder();

			holder.attr1 = (TextView) vi.findViewById(R.id.attr_1);
			holder.attr1Label = (TextView) vi.findViewById(R.id.attr_1_label);
			holder.attr1Layout = (LinearLayout) vi.findViewById(R.id.attr_1_layout);
			holder.attr2 = (TextView) vi.findViewById(R.id.attr_2);
			holder.attr2Label = (TextView) vi.findViewById(R.id.attr_2_label);
			holder.attr2Layout = (LinearLayout) vi.findViewById(R.id.attr_2_layout);
			holder.imageRound = (RoundedImageView) vi.findViewById(R.id.roundimage);
			holder.imageSquare = (ImageView) vi.findViewById(R.id.image);
			holder.note = (TextView) vi.findViewById(R.id.note);
			holder.friend = (TextView) vi.findViewById(R.id.friend);
			holder.name = (TextView) vi.findViewById(R.id.name);
			holder.mainLayout = (RelativeLayout) vi.findViewById(R.id.main_layout);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Signed-out users see no note, friend or image controls. These views are not made visible
		// again here for signed-in users.
		if (!profileManager.isMemberSignedIn()) {
			holder.note.setVisibility(View.GONE);
			holder.friend.setVisibility(View.GONE);
			holder.imageRound.setVisibility(View.GONE);
			holder.imageSquare.setVisibility(View.GONE);
		}

		// The round image is hidden for every row, and the square image is reset to the
		// placeholder so a recycled row does not keep the previous person's picture.
		holder.imageRound.setVisibility(View.GONE);
		holder.imageSquare.setImageResource(R.drawable.nopic);
		holder.imageSquare.setTag(modifiedPeople.get(position).getId());

		ImageHandler.getInstance(activity).loadProfileImage (
				modifiedPeople.get(position).getId(),
				modifiedPeople.get(position).getProfilePicture(),
				modifiedPeople.get(position).getFacebook(),
				holder.imageSquare);

		holder.mainLayout.setBackground(activity
				.getResources().getDrawable(R.drawable.item_list_selector_white));

		// Name, note icon and friend icon are set on every bind because recycled rows carry the
		// previous row's state.
		holder.name.setTextColor(new Utils(activity).getThemeColor("ThemeColor"));
		holder.name.setText(modifiedPeople.get(position).getName_full());
		holder.note.setText("");
		if (hasNote) {
			holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_active, 0, 0, 0);
		} else {
			holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_inactive, 0, 0, 0);
		}
		holder.friend.setText("");
		if (modifiedPeople.get(position).getIsFriend()) {
			holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_active, 0, 0, 0);
		} else {
			holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_inactive, 0, 0, 0);
		}

		EzLog.d(TAG, "ADAPTAH - Usertype = " + modifiedPeople.get(position).getRoles());
		// Company is shown only when it is non-null, non-empty and not the literal text "null".
		// Otherwise its whole layout is hidden.
		if (modifiedPeople.get(position).getCompany() != null && !modifiedPeople.get(position).getCompany().isEmpty() && !modifiedPeople.get(position).getCompany().equals("null")) {
			holder.attr1Layout.setVisibility(View.VISIBLE);
			holder.attr1Label.setText("Company: " + modifiedPeople.get(position).getCompany());
			holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_work_bag, 0, 0, 0);
			holder.attr1.setText("");
		} else {
			holder.attr1Layout.setVisibility(View.GONE);
		}

		// Position follows the same rule as company: null, empty or "null" hides the layout.
		if (modifiedPeople.get(position).getTitle() != null && !modifiedPeople.get(position).getTitle().isEmpty() && !modifiedPeople.get(position).getTitle().equals("null")) {
			holder.attr2Layout.setVisibility(View.VISIBLE);
			holder.attr2Label.setText("Position: " + modifiedPeople.get(position).getTitle());
			holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
			holder.attr2.setText("");
		} else {
			holder.attr2Layout.setVisibility(View.GONE);
		}

		return vi;
	}

	private class ViewHolder {
		private TextView attr1;
		private TextView attr1Label;
		private LinearLayout attr1Layout;
		private TextView attr2;
		private TextView attr2Label;
		private LinearLayout attr2Layout;
		private RoundedImageView imageRound;
		private ImageView imageSquare;
		private TextView note;
		private TextView friend;
		private TextView name;
		private RelativeLayout mainLayout;
	}

	/**
	 * Sets the friend flag of the first row whose id matches, passing it as "1" or "0". The view
	 * is not refreshed here.
	 */
	public void updateList(Person updatedPerson) {

		for (int x = 0; x < modifiedPeople.size(); x++) {

			if (modifiedPeople.get(x).getId().equals(updatedPerson.getId())) {
				String isFriend = "0";
				if (updatedPerson.getIsFriend()) {
					isFriend = "1";
				}
				modifiedPeople.get(x).setIsFriend(isFriend);
				break;
			}
		}
	}
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				modifiedPeople = (ArrayList<Person>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();               
				ArrayList<Person> filteredPersons = new ArrayList<Person>();
				// Matching is case-insensitive, because both the query and the compared field are
				// lower-cased.
				String s = constraint.toString().toLowerCase();
				Person p;

				// User type "2" matches on company. Every other type matches on full name. Header
				// rows are always kept at this stage.
				if (!userType.equals("2")) {
					for (int i = 0; i < people.size(); i++) {

						p = people.get(i);

						if (p.getId().equals("header")) {
							filteredPersons.add(p);
						} else if (p.getName_full().toLowerCase().contains(s)) {
							filteredPersons.add(p);
						}
					}
				} else {
					for (int i = 0; i < people.size(); i++) {

						p = people.get(i);

						if (p.getId().equals("header")) {
							filteredPersons.add(p);
						} else if (p.getCompany().toLowerCase().contains(s)) {
							filteredPersons.add(p);
						}
					}
				}

				// Drop headers directly followed by another header, and a trailing header
				for (int i = 0; i < filteredPersons.size(); i++) {

					// Example: [H1, H2, p1] with p1 matching becomes [H2, p1]. If p1 does not
					// match, H1 goes because H2 follows it, then H2 goes as the trailing row,
					// leaving an empty list.
					if (filteredPersons.get(i).getId().equals("header") && i + 1 < filteredPersons.size()
							&& filteredPersons.get(i + 1).getId().equals("header")) {
						filteredPersons.remove(i);
						i--;
					} else if (i == filteredPersons.size() - 1 && filteredPersons.get(i).getId().equals("header")) {
						filteredPersons.remove(i);
					}
				}

				// The result is a new list, so publishResults detaches modifiedPeople from people.
				results.count = filteredPersons.size();
				results.values = filteredPersons;
				return results;
			}
		};

		return filter;
	}
}
