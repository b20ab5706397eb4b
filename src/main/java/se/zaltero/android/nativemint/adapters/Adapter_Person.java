/*
 * Feeds an Android list view with person and exhibitor rows, plus text-only header rows, and
 * filters them by typed text. refreshItems loads the rows for the configured user type. When
 * nothing was loaded, or the user type is not one this adapter lists, it puts header messages in
 * their place, then publishes the result as the displayed list. getView binds one displayed row at
 * a time: it checks the notes table for a note on that row and picks the name and attribute lines
 * from the row's role bits and modID. The filter builds a narrowed copy of the full list and swaps
 * it in as the displayed list, while removePerson, updateFavorite and updateNote act on the
 * displayed list.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.ProjectSpecifics;

public class Adapter_Person extends BaseAdapter implements Filterable {

	Activity activity;
	/**
	 * people holds the full list from the last refresh and is what the filter searches;
	 * modifiedPeople is what the list shows and indexes by position. After refreshItems both point
	 * to the same list object, so a removal through modifiedPeople also removes from people until
	 * a filter swaps in a separate list.
	 */
	private ArrayList<Person> people, modifiedPeople;
	private LayoutInflater inflater = null;
	/**
	 * Set by getView each time it binds a non-header row, so it refers to the most recently bound
	 * row's views; updateFavorite and updateNote write their icons through it.
	 */
	public ViewHolder holder;
	Drawable def_drawable;
	private String userType, userTypeName;
	private boolean includeHeaders;
	int theme;
	SearchDefinition searchDefinition;
	boolean projectHasInterests;
	private CustomLabels customLabels;

	/**
	 * Holds the view returned by the latest getView call; each call reassigns it before returning.
	 */
	View vi;
	/**
	 * Selects per-module variants in getView: 9, 15 and 35 change the name and attribute lines,
	 * and any other value uses the defaults.
	 */
	private int modID = 0;
	/**
	 * When true, getView leaves row and border backgrounds as the layout or an earlier binding set
	 * them instead of painting them white.
	 */
	private boolean isAutomatch = false;
	boolean isFriends;
	private DBWriter db;
	Activity act;

	String color;

	boolean forBusinessCard = false;

	/**
	 * Convenience form that passes forBusinessCard as false.
	 */
	public Adapter_Person(Activity mainAct, ArrayList<Person> people,
						  String color, boolean includeHeaders, boolean isFriends,
						  String userTypeName, String userType, int modID) {
		Constructor(mainAct, people, color, includeHeaders, isFriends,
				userTypeName, userType, modID, false);
	}

	public Adapter_Person(Activity mainAct, ArrayList<Person> people,
						  String color, boolean includeHeaders, boolean isFriends,
						  String userTypeName, String userType, int modID,
						  boolean forBusinessCard) {
		Constructor(mainAct, people, color, includeHeaders, isFriends,
				userTypeName, userType, modID, forBusinessCard);
	}

	/**
	 * Shared body of both constructors. It sets up the database writer, labels, inflater and
	 * search texts that refreshItems and getView rely on, then calls refreshItems last so the
	 * displayed list is filled before the list view first asks for a count. userType must be
	 * non-null, since equals is called on it here, in refreshItems and in the filter.
	 */
	public void Constructor(Activity mainAct, ArrayList<Person> people,
							String color, boolean includeHeaders, boolean isFriends,
							String userTypeName, String userType, int modID,
							boolean forBusinessCard) {
		db = new DBWriter(mainAct);
		this.isFriends = isFriends;
		this.people = people;
		this.userType = userType;
		this.userTypeName = userTypeName;
		this.includeHeaders = includeHeaders;
		customLabels = new CustomLabels(mainAct);
		this.modID = modID;

		this.act = mainAct;
		if (userType.equals("1") || forBusinessCard) {
			this.forBusinessCard = false;
		}
		inflater = (LayoutInflater) mainAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = mainAct;
		def_drawable = activity.getResources().getDrawable(R.drawable.nopic);
		searchDefinition = new SearchDefinition(mainAct);
		EzSPHolder spHolder = new EzSPHolder(mainAct);
		// theme and HasInterests are read once from the EzSPHolder store here; later changes there
		// are not picked up by this instance.
		theme = spHolder.getInt("theme");
		projectHasInterests = spHolder.getBoolean("HasInterests");
		EzLog.d(TAG, "THEME = " + theme);

		this.color = color;

		this.refreshItems();
	}

	/**
	 * Caches the child views of one item_list_person row so a recycled row is rebound without
	 * repeated findViewById lookups; it is stored as the row view's tag.
	 */
	private class ViewHolder {
		private LinearLayout personlayout;
		private RoundedImageView roundimage;
		private ImageView image;
		private TextView name;
		private TextView attr1;
		private TextView attr2;
		private TextView attr1Label;
		private TextView attr2Label;
		private LinearLayout attr1Layout;
		private LinearLayout attr2Layout;
		private RelativeLayout mainLayout;
		private TextView note;
		private TextView friend;
		private LinearLayout borderLayout;
	}

	private static final String TAG = "LazyAdapter";

	/**
	 * Rebuilds the full and displayed lists from AdapterContentLoader for the stored userType and
	 * userTypeName, then notifies the list view. User type 8, or types 1 and 2 when the project
	 * allows exhibitors without login, show the loaded rows, regrouped under headers when
	 * includeHeaders and forBusinessCard are set. Any other type shows a sign-in header for
	 * non-friend lists, or business card hints for a friends list that loaded nothing.
	 */
	public void refreshItems() {

		ArrayList<Person> peopleArray = new AdapterContentLoader(activity)
				.getPeopleByUserType(userType, userTypeName);

		people = peopleArray;
		ProjectSpecifics pspec = new ProjectSpecifics(activity);
		boolean okToShowExhibitorsWithoutLogin = pspec.noLoginShowExhibitors();
		boolean checkIfLoggedIn = new ProfileManager(activity)
				.isSignedIn();
		if (checkIfLoggedIn && RESTManager.PROJID.equalsIgnoreCase("1451")) {

		}
		if (userType.equals("8")
				|| ((userType.equals("2") || userType.equals("1"))
						&& okToShowExhibitorsWithoutLogin)) {
			if (people != null) {

				// Regrouping needs at least one row and header mode; an empty loaded list is shown
				// as empty, without the hint headers that a null result gets.
				if (!people.isEmpty() && includeHeaders) {
					int size = people.size();
					boolean isFirstPeople = false;
					boolean isFirstExhibitor = false;
					int firstPeopleIndex = -1;
					int firstExhibitorIndex = -1;
					ArrayList<Person> newPeople = new ArrayList<Person>();
					// Roles is parsed as a bit set: bit 1 puts a row in the people group,
					// otherwise bit 2, 4 or 8 puts it in the exhibitor group, and a row with none
					// of these bits is not copied into newPeople. Each group's header is inserted
					// when its first member appears, and the two index counters track the last
					// slot written for each group.
					if (forBusinessCard) {
						for (int i = 0; i < size; i++) {
							try {

								int userRole = Integer
										.parseInt(people.get(i).getRoles());

								String firstLetter = "";
								// Header texts come from the project's custom labels in upper
								// case; the people label heads bit-1 rows and the exhibitor label
								// heads the rest.
								String sortType = customLabels
										.getCustomLabel(
												CustomLabels.FragmentLabel.PEOPLE)
										.toUpperCase();
								String attendeesType = customLabels
										.getCustomLabel(
												CustomLabels.FragmentLabel.EXHIBITORS)
										.toUpperCase();
								// Trace with roles 1 (A), 2 (B), 1 (C): A sets firstPeopleIndex to
								// 0 and inserts the people header there and A at 1; B starts its
								// group after that, header at 2 and B at 3; C goes to
								// firstPeopleIndex 2, giving people header, A, C, exhibitor
								// header, B.
								if ((userRole & 1) != 0) {
									firstLetter = sortType;
									EzLog.d(TAG, "CurrentLetter = "
											+ firstLetter);
									if (!isFirstPeople) {
										if (!isFirstExhibitor) {
											firstPeopleIndex++;
										} else {
											// When the exhibitor group already exists, the people
											// header goes right after the exhibitor row inserted
											// last.
											firstPeopleIndex = firstExhibitorIndex + 1;
										}
										isFirstPeople = true;
										newPeople.add(firstPeopleIndex,
												new Person("header",
														firstLetter, "", "", 0));
										firstPeopleIndex++;
										newPeople.add(firstPeopleIndex,
												people.get(i));
									} else {
										firstPeopleIndex++;
										newPeople.add(firstPeopleIndex,
												people.get(i));
									}

								} else if ((userRole & 2) != 0
										|| (userRole & 4) != 0
										|| (userRole & 8) != 0) {

									firstLetter = attendeesType;
									EzLog.d(TAG, "CurrentLetter = "
											+ firstLetter);
									if (!isFirstExhibitor) {
										if (!isFirstPeople) {
											firstExhibitorIndex++;
										} else {
											// Mirror of the people case: a new exhibitor group
											// starts right after the last inserted people row.
											firstExhibitorIndex = firstPeopleIndex + 1;
										}
										isFirstExhibitor = true;
										newPeople.add(firstExhibitorIndex,
												new Person("header",
														firstLetter, "", "", 0));
										firstExhibitorIndex++;
										newPeople.add(firstExhibitorIndex,
												people.get(i));
									} else {
										firstExhibitorIndex++;
										newPeople.add(firstExhibitorIndex,
												people.get(i));
									}
								}
							} catch (StringIndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
						// The regrouped list replaces the loaded one only in this mode; otherwise
						// rows stay in loader order.
						people = newPeople;
					}
				}
			} else {
				// A null result is replaced by two header rows whose text appears in place of
				// people; which pair is used depends on whether this is a friends list.
				people = new ArrayList<Person>();
				if (!isFriends) {
					people.add(
							0,
							new Person("header", searchDefinition
									.getSearchSpecificationsForPeople(userTypeName),
									"", "", 0));
					people.add(
							1,
							new Person("header", searchDefinition
									.howToGetMorePeopleResults(), "", "", 0));
				} else {
					people.add(
							0,
							new Person("header",
									"Press the plus sign in someone's profile to add their business card ...",
									"", "", 0));
					people.add(
							1,
							new Person(
									"header",
									"... Or press the button below to take a snapshot of someone's QR code.",
									"", "", 0));
				}

			}

		} else {
			// Non-friend lists of any other user type show a single sign-in header, discarding
			// whatever the loader returned.
			if (!isFriends) {
				people = new ArrayList<Person>();
				people.add(0, new Person("header",
						"Please sign in under 'My Profile' to display this list.",
						"", "", 0));
			} else {
				// A friends list keeps its loaded rows; only a null result is swapped for the two
				// business card hints.
				if (people == null) {
					people = new ArrayList<Person>();
					people.add(
							0,
							new Person("header",
									"Press the plus sign in someone's profile to add their business card ...",
									"", "", 0));
					people.add(
							1,
							new Person(
									"header",
									"... Or press the button below to take a snapshot of someone's QR code.",
									"", "", 0));
				}
			}

		}


		// Both fields now share one list object, and any earlier filter result is discarded.
		modifiedPeople = people;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null displayed list counts as zero rows; the NullPointerException from size() is
		// caught for that.
		int size = 0;
		try {
			size = modifiedPeople.size();
		} catch (NullPointerException e) {
		}
		return size;
	}

	/**
	 * Removes from the displayed list only. Before any filtering this is also the full list, but
	 * after a filter the row stays in people and can return on the next filter pass.
	 */
	public void removePerson(int position) {
		modifiedPeople.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Looks up the row by id, ignoring case, and sets the star icon on the shared holder.
	 * notifyDataSetChanged then makes the list rebind its rows, where getView sets the star from
	 * each row's getIsFriend value. With no matching id only the notify happens.
	 */
	public void updateFavorite(String idPerson, boolean isAddedAgenda) {
		for (int x = 0; x < modifiedPeople.size(); x++) {
			if (modifiedPeople.get(x).getId().equalsIgnoreCase(idPerson)) {

				if (isAddedAgenda) {
					holder.friend
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_star_active, 0, 0, 0);
				} else {
					holder.friend
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_star_inactive, 0, 0, 0);
				}
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Same pattern as updateFavorite for the pen icon, active unless the note was deleted; on
	 * rebind getView sets the pen again from the notes table.
	 */
	public void updateNote(String idPerson, boolean isNoteDeleted) {

		for (int x = 0; x < modifiedPeople.size(); x++) {
			if (modifiedPeople.get(x).getId().equalsIgnoreCase(idPerson)) {

				if (!isNoteDeleted) {
					holder.note.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_pen_active, 0, 0, 0);
				} else {
					holder.note.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_pen_inactive, 0, 0, 0);
				}
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	public void setIsAutomatch(boolean isAutomatch) {
		this.isAutomatch = isAutomatch;
	}

	@Override
	public Person getItem(int position) {
		// Positions index the displayed list, so after filtering they differ from positions in
		// people.
		return modifiedPeople.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are filtered or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Scans every stored user note for one whose noteIdParent equals this row's id. Once a
		// match sets noteExist, noteParentID stops updating and keeps comparing equal, so the flag
		// stays true: notes with parents X, A, Y on row A give false, true, true.
		boolean noteExist = false;
		String noteParentID = null;
		// The database is opened and closed for each row bound, with the cursor closed before it.
		db.open();
		Cursor c = db.getUserNotes();
		if (c.moveToFirst()) {
			do {
				if (!noteExist) {
					noteParentID = c.getString(c
							.getColumnIndex("noteIdParent"));
				}
				String idd = modifiedPeople.get(position).getId();
				if (noteParentID.equals(idd)) {
					noteExist = true;
				} else {
					noteExist = false;
				}
			} while (c.moveToNext());
		}
		c.close();
		db.close();

		// Header rows get a freshly inflated category layout each time, ignoring convertView, with
		// the theme colour as background and the header text read through getName_first.
		if (modifiedPeople.get(position).getId() == "header") {
			vi = inflater.inflate(R.layout.businesscard_category, null);

			RelativeLayout bg = (RelativeLayout) vi
					.findViewById(R.id.businesscard_header_bg);
			Utils utils = new Utils(activity);
			bg.setBackgroundColor(utils.getThemeColor("ThemeColor"));
			TextView txt = (TextView) vi
					.findViewById(R.id.txtBusinessCardCategory);
			txt.setText(modifiedPeople.get(position).getName_first());
		}

		else {

			// A recycled header view is recognised by its category text view and dropped, because
			// it has no ViewHolder tag and lacks the person row's children.
			if (convertView != null) {
				TextView txt = (TextView) convertView
						.findViewById(R.id.txtBusinessCardCategory);
				if (txt != null) {
					convertView = null;
				}

			}
			vi = convertView;

			// Only newly inflated rows look up their children; recycled person rows reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.item_list_person, null);

				holder = new ViewHolder();

				holder.attr1 = (TextView) vi.findViewById(R.id.attr_1);
				holder.attr1Label = (TextView) vi.findViewById(R.id.attr_1_label);
				holder.attr1Layout = (LinearLayout) vi.findViewById(R.id.attr_1_layout);
				holder.attr2 = (TextView) vi.findViewById(R.id.attr_2);
				holder.attr2Label = (TextView) vi.findViewById(R.id.attr_2_label);
				holder.attr2Layout = (LinearLayout) vi.findViewById(R.id.attr_2_layout);

				holder.roundimage = (RoundedImageView) vi
						.findViewById(R.id.roundimage);
				holder.image = (ImageView) vi.findViewById(R.id.image);
				holder.name = (TextView) vi.findViewById(R.id.name);
				holder.mainLayout = (RelativeLayout) vi
						.findViewById(R.id.main_layout);
				holder.personlayout = (LinearLayout) vi
						.findViewById(R.id.item_list_person_layout);
				holder.borderLayout = (LinearLayout) vi
						.findViewById(R.id.sponsor_item_border_line);
				holder.note = (TextView) vi.findViewById(R.id.note);
				holder.friend = (TextView) vi.findViewById(R.id.friend);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			// The pen and star are set in both branches on each bind, since a recycled view keeps
			// the icons of the row it last showed.
			if (noteExist) {
				holder.note
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.icon_pen_active, 0, 0, 0);
			} else {
				holder.note
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_inactive, 0, 0,
								0);
			}

			holder.friend.setText("");
			if (modifiedPeople.get(position).getIsFriend()) {
				holder.friend
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.icon_star_active, 0, 0, 0);
			} else {
				holder.friend
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_star_inactive, 0, 0, 0);
			}

			Log.i("CHECK", "i am here 1 " + Integer.parseInt(modifiedPeople.get(position).getRoles()));
			// The round image is hidden; the plain image gets the nopic placeholder and the row id
			// as its tag before ImageHandler is given the row's id, exhibitor logotype and
			// facebook values. Any exception from that call is logged and binding continues.
			holder.roundimage.setVisibility(View.GONE);

			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageResource(R.drawable.nopic);
			holder.image.setTag(modifiedPeople.get(position).getId());
			try {
				ImageHandler.getInstance(activity).loadGeneralImage(
						modifiedPeople.get(position).getId(),
						modifiedPeople.get(position).getExhibitorLogotype(),
						modifiedPeople.get(position).getFacebook(),
						holder.image);
			} catch (Exception e) {
				Log.i("imagehandler error", "error in imagehandler2");
			}

			Utils utils = new Utils(activity);
			holder.name.setTextColor(utils.getThemeColor("ThemeColor"));

			// modID picks the name line: 15 or 9 shows the company, 35 first and last name joined
			// by a space, anything else the full name. Rows with role bit 2 then have it
			// overwritten with the company below.
			if (modID == 15 || modID==9) {
				holder.name
						.setText(modifiedPeople.get(position).getCompany());
			} else if (modID == 35) {
				holder.name.setText(modifiedPeople.get(position)
						.getName_first()
						+ " "
						+ modifiedPeople.get(position).getName_last());

			} else {
				holder.name
						.setText(modifiedPeople.get(position).getName_full());
			}

			EzLog.d(TAG,
					"ADAPTAH - Usertype = "
							+ modifiedPeople.get(position).getUserType());
			// Role bit 2 marks an exhibitor row: attr1 shows the location with a pin and attr2 the
			// stand. Both location branches build the same text from city and country: city Lund
			// with country Sweden gives "Lund, Sweden", only one of them gives just that one, and
			// neither gives empty text.
			if ((Integer.parseInt(modifiedPeople.get(position).getRoles()) & 2) != 0) {
				// Exhibitors
				holder.name.setText(modifiedPeople.get(position).getCompany());
				if (!modifiedPeople.get(position).getLocation().equals("")) {
					holder.attr1Layout.setVisibility(View.VISIBLE);
					holder.attr1Label
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_pin, 0, 0, 0);
					if (modifiedPeople.get(position).getCity().equals("")
							&& !modifiedPeople.get(position).getCountry()
									.equals("")) {
						holder.attr1.setText(modifiedPeople.get(position)
								.getCountry());
					} else if (modifiedPeople.get(position).getCountry()
							.equals("")
							&& !modifiedPeople.get(position).getCity()
									.equals("")) {
						holder.attr1.setText(modifiedPeople.get(position)
								.getCity());
					} else if (!modifiedPeople.get(position).getCountry()
							.equals("")
							&& !modifiedPeople.get(position).getCity()
									.equals("")) {
						holder.attr1.setText(modifiedPeople.get(position)
								.getCity()
								+ ", "
								+ modifiedPeople.get(position).getCountry());
					} else if (modifiedPeople.get(position).getCountry()
							.equals("")
							&& modifiedPeople.get(position).getCity()
									.equals("")) {
						holder.attr1.setText("");
					}
					if (holder.attr1.getText() == "") {
						holder.attr1Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION));
					} else {
						holder.attr1Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION)
										+ ": ");
					}

				} else {
					holder.attr1Layout.setVisibility(View.VISIBLE);
					holder.attr1Label
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_pin, 0, 0, 0);
					if (modifiedPeople.get(position).getCity().equals("")
							&& !modifiedPeople.get(position).getCountry()
									.equals("")) {
						holder.attr1.setText(modifiedPeople.get(position)
								.getCountry());
					} else if (modifiedPeople.get(position).getCountry()
							.equals("")
							&& !modifiedPeople.get(position).getCity()
									.equals("")) {
						holder.attr1.setText(modifiedPeople.get(position)
								.getCity());
					} else if (!modifiedPeople.get(position).getCountry()
							.equals("")
							&& !modifiedPeople.get(position).getCity()
									.equals("")) {
						holder.attr1.setText(modifiedPeople.get(position)
								.getCity()
								+ ", "
								+ modifiedPeople.get(position).getCountry());
					} else if (modifiedPeople.get(position).getCountry()
							.equals("")
							&& modifiedPeople.get(position).getCity()
									.equals("")) {
						holder.attr1.setText("");
					}
					if (holder.attr1.getText() == "") {
						holder.attr1Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION));
					} else {
						holder.attr1Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION)
										+ ": ");
					}
				}

				// With a stand number, attr2 shows it beside the stand icon and the booth label.
				// Without one, the position icon is used and, since the stand text is then empty,
				// the booth label is shown without a colon.
				if (!modifiedPeople.get(position).getStandNo().equals("")) {

					holder.attr2Layout.setVisibility(View.VISIBLE);
					holder.attr2Label
							.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_stand2_small, 0, 0,
									0);
					holder.attr2.setText(modifiedPeople.get(position)
							.getStandNo());

					if (holder.attr2.getText() == "") {
						holder.attr2Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH));
					} else {
						holder.attr2Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH)
										+ ": ");
					}
				} else {
					holder.attr2Layout.setVisibility(View.VISIBLE);
					holder.attr2Label
							.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0,
									0);
					holder.attr2.setText(modifiedPeople.get(position)
							.getStandNo());
					if (holder.attr2.getText().length() == 0) {
						holder.attr2Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH));
					} else {
						holder.attr2Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH)
										+ ": ");
					}
				}
			} else {
				Log.i("CHECK", "i am here 2");
				// Non-exhibitor rows put company and title into the label text itself and clear
				// the value text; a missing company or title hides its whole line.
				if (!modifiedPeople.get(position).getCompany().equals("")) {
					holder.attr1Layout.setVisibility(View.VISIBLE);
					holder.attr1Label
							.setText(customLabels
									.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_COMPANY)
									+ ": "
									+ modifiedPeople.get(position)
											.getCompany());
					holder.attr1Label
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_work_bag, 0, 0, 0);
					holder.attr1.setText("");
				} else {
					holder.attr1Layout.setVisibility(View.GONE);
				}
				if (!modifiedPeople.get(position).getTitle().equals("")) {
					holder.attr2Layout.setVisibility(View.VISIBLE);
					holder.attr2Label
							.setText(customLabels
									.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_POSITION)
									+ ": "
									+ modifiedPeople.get(position).getTitle());
					holder.attr2Label
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_position, 0, 0, 0);
					holder.attr2.setText("");
					if (holder.attr2Label.getText() == "") {
						holder.attr2Label
								.setText(customLabels
										.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH));
					}
				} else {
					holder.attr2Layout.setVisibility(View.GONE);
				}

			}
			Log.i("MODI", "MOD: " + modID);
			// modID 15 overrides both lines with plain resource labels and no icons: attr1 becomes
			// the stand number and attr2 the city and country, combined by the same rules as
			// above, with attr2's line forced visible.
			if (modID == 15) {

				holder.attr1Label.setText(activity.getResources().getString(
						R.string.com_itmmobile_mint_booth));
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				holder.attr1.setText(modifiedPeople.get(position).getStandNo());

				holder.attr2Layout.setVisibility(View.VISIBLE);
				holder.attr2Label.setText(activity.getResources().getString(
						R.string.com_itmmobile_mint_location));
				holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				if (modifiedPeople.get(position).getCity().equals("")
						&& !modifiedPeople.get(position).getCountry()
								.equals("")) {
					holder.attr2.setText(modifiedPeople.get(position)
							.getCountry());
				} else if (modifiedPeople.get(position).getCountry()
						.equals("")
						&& !modifiedPeople.get(position).getCity()
								.equals("")) {
					holder.attr2.setText(modifiedPeople.get(position)
							.getCity());
				} else if (!modifiedPeople.get(position).getCountry()
						.equals("")
						&& !modifiedPeople.get(position).getCity()
								.equals("")) {
					holder.attr2.setText(modifiedPeople.get(position)
							.getCity()
							+ ", "
							+ modifiedPeople.get(position).getCountry());
				} else if (modifiedPeople.get(position).getCountry()
						.equals("")
						&& modifiedPeople.get(position).getCity()
								.equals("")) {
					holder.attr2.setText("");
				}

			} else if (modID == 35) {
				// modID 35 rewrites attr1 as a company label with the work bag icon and the
				// company as the value; it does not change the line's visibility, so a line hidden
				// above for an empty company stays hidden.
				holder.attr1Label
						.setText(customLabels
								.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_COMPANY)
								+ ": ");
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_work_bag, 0, 0, 0);
				holder.attr1.setText(modifiedPeople.get(position).getCompany());
			}

			// Without automatch, row, attribute and name backgrounds are painted white and the
			// border light grey on each bind.
			if (!isAutomatch) {
				holder.mainLayout.setBackgroundColor(Color.WHITE);
				holder.attr1.setBackgroundColor(Color.WHITE);
				holder.attr1Label.setBackgroundColor(Color.WHITE);
				holder.attr1Layout.setBackgroundColor(Color.WHITE);

				holder.attr2.setBackgroundColor(Color.WHITE);
				holder.attr2Label.setBackgroundColor(Color.WHITE);
				holder.attr2Layout.setBackgroundColor(Color.WHITE);

				holder.name.setBackgroundColor(Color.WHITE);
				holder.personlayout.setBackgroundColor(Color.WHITE);
				holder.borderLayout.setBackgroundColor(Color.LTGRAY);

			}

		}
		return vi;
	}

	@Override
	public Filter getFilter() {

		// performFiltering runs on the Filter's worker thread and only reads people;
		// publishResults runs on the UI thread and swaps the result in as the displayed list, so
		// people remains the unfiltered source for the next search.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				modifiedPeople = (ArrayList<Person>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<Person> filteredPersons = new ArrayList<Person>();
				// Matching is a case-insensitive substring test on the lower-cased text, so an
				// empty constraint keeps every row. Header rows are kept unconditionally here and
				// pruned afterwards.
				constraint = constraint.toString().toLowerCase();

				// For user type 2 the full name is not searched; other types check full name, then
				// company, state, city, stand number and country. A row is added at most once, at
				// its first match.
				if (!userType.equals("2")) {
					for (int i = 0; i < people.size(); i++) {

						Person p = people.get(i);

						if (p.getId().equals("header"))
							filteredPersons.add(p);
						else if (p.getName_full().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getCompany().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getState().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getCity().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getStandNo().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getCountry().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);

					}
				} else {
					for (int i = 0; i < people.size(); i++) {

						Person p = people.get(i);

						if (p.getId().equals("header"))
							filteredPersons.add(p);
						else if (p.getCompany().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getCompany().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getState().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getCity().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getStandNo().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);
						else if (p.getCountry().toLowerCase()
								.contains(constraint))
							filteredPersons.add(p);

					}
				}

				// Drop headers that have no entries left under them
				for (int i = 0; i < filteredPersons.size(); i++) {
					// A header followed directly by another header, or standing last, is removed,
					// and i-- rechecks the row that slid into slot i. Example: H1, H2, A, H3 loses
					// H1 at i 0 and then H3 as the last row, leaving H2, A.
					if (filteredPersons.get(i).getId().equals("header")
							&& i + 1 < filteredPersons.size()
							&& filteredPersons.get(i + 1).getId().equals(
									"header")) {
						filteredPersons.remove(i);
						i--;
					} else if (i == filteredPersons.size() - 1
							&& filteredPersons.get(i).getId().equals("header"))
						filteredPersons.remove(i);
				}

				// results.count is filled alongside values, but publishResults reads only the
				// values list.
				results.count = filteredPersons.size();
				results.values = filteredPersons;

				return results;
			}
		};

		return filter;
	}

}
