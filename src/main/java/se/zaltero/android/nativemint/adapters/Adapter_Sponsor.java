/*
 * Backs a list of sponsors grouped by sponsor level, with an optional header row before each
 * level, and lets the list be narrowed by company name. The constructor reads the levels from the
 * local database, reorders the given list level by level, inserts header rows and publishes the
 * result through modifiedSponsors. getView draws header rows and sponsor rows from two different
 * layouts. The filter rebuilds modifiedSponsors from the full sponsors list, so each new search
 * starts again from every sponsor. Header rows are ordinary Person objects whose id is "header".
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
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

import java.util.ArrayList;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Sponsor extends BaseAdapter implements Filterable{

	/**
	 * Full ordered list, header rows included, and the list the filter always reads from. When
	 * pSponsors is non-null this is that same list object, so the caller's list is reordered and
	 * gains the header rows too.
	 */
	private ArrayList<Person> sponsors;
	/**
	 * List currently shown, read by getCount, getItem and getView. It starts as the same object as
	 * sponsors and is replaced by each filter result.
	 */
	private ArrayList<Person> modifiedSponsors;

	private LayoutInflater inflater = null;
	private int theme;
	private Activity activity;

	public Adapter_Sponsor(Activity activity, ArrayList<Person> pSponsors, String color, boolean includeHeaders,String userTypeName, String userType) {
		super();
		this.activity = activity;
		if (pSponsors == null) {
			sponsors = new ArrayList<Person>();
		} else {
			sponsors = pSponsors;
		}
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		EzSPHolder spHolder = new EzSPHolder(activity);
		theme = spHolder.getInt("theme");

		ArrayList<String> dynamicsponsorlevels = new ArrayList<>();
		ArrayList<String> dynamicsponsorlevelnames = new ArrayList<>();
		// Level IDs and names are kept in two parallel lists in cursor order. That order sets the
		// order of the groups below, and the shared index maps a grade back to its display name.
		Cursor c = new DBWriter(activity).loadAllSponsorlevels();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					String sponsorlevelid = String.valueOf(c.getString(c.getColumnIndex("SponsorLevelID")));
					String sponsorlevelname = String.valueOf(c.getString(c.getColumnIndex("Name")));
					dynamicsponsorlevels.add(sponsorlevelid);
					dynamicsponsorlevelnames.add(sponsorlevelname);

				} while (c.moveToNext());
			}
		}
		c.close();

		ArrayList<ArrayList<Person>> gradeLists = new ArrayList<ArrayList<Person>>();

		ArrayList<Person> smallList;
		// Moves sponsors into one sub-list per level, in level order, removing each match from
		// sponsors as it goes. For levels A and B and sponsors graded B, A, B, the groups become
		// [A] and [B, B]. Grades are compared with the upper-cased level ID, so a sponsor's grade
		// must already be upper case to match.
		while(!sponsors.isEmpty()) {
			int sizeBefore = sponsors.size();
			for (int x=0; x < dynamicsponsorlevels.size(); x++) {
				String grade = dynamicsponsorlevels.get(x).toUpperCase();
				smallList = new ArrayList<Person>();

				for(int i=0; i<sponsors.size(); i++) {
					if(sponsors.get(i).getGrade().equals(grade)) {
						smallList.add(sponsors.get(i));
						sponsors.remove(i);
						// Step back after the removal so the element that shifted into slot i is
						// checked as well.
						i--;
					}
				}
				if(smallList.size() > 0) {
					gradeLists.add(smallList);
				}
			}
			// Sponsors whose grade matches no known level are left in place
			if (sponsors.size() == sizeBefore) {
				break;
			}
		}

		// Synkronisera sponsors (ArrayList) med input-listan pSponsors
		for (ArrayList<Person> list : gradeLists) {
			// Groups are appended after any sponsors left unmatched, so sponsors with an unknown
			// grade end up first in the list.
			sponsors.addAll(list);
		}

		if (!sponsors.isEmpty()) {
			if (includeHeaders) {
				// Starting value that the first sponsor's grade is compared against.
				String currentHeader = "1337";
				int currentHeaderIndex = 0;
				// Headers are only added when userType is "4". When a sponsor's grade differs from
				// the current header, compared in both upper and lower case, a header carrying the
				// level name is inserted at i. The loop then moves to i+1, which is that same
				// sponsor, so it is not headed twice.
				for (int i = 0; i<sponsors.size(); i++) {
					if (userType.equals("4")) {
						if (!sponsors.get(i).getGrade().equals(currentHeader.toUpperCase()) && !sponsors.get(i).getGrade().equals(currentHeader.toLowerCase())) {
							currentHeader = sponsors.get(i).getGrade().toUpperCase();
							int levelIndex = -1;
							for (int x = 0; x < dynamicsponsorlevels.size(); x++) {
								if (dynamicsponsorlevels.get(x).toUpperCase().equals(currentHeader)) {
									levelIndex = x;
									break;
								}
							}

							try {
								// Header names are looked up by grade. For a grade that matches
								// no level, the exception is swallowed and no header is inserted.
								String sponsorlevelname = dynamicsponsorlevelnames.get(levelIndex).toUpperCase();
								sponsors.add(i, new Person("header", sponsorlevelname, "", "", 0));
								currentHeaderIndex++;
							} catch (Exception e) {

							}
						}
					}
				}
			}

		} else {
			// An empty input list shows a single header row with the no-partners text instead of a
			// blank list.
			sponsors.add(0, new Person("header", activity.getResources().getString(R.string.com_itmmobile_mint_no_partners),"","",0));
		}
		modifiedSponsors = sponsors;
	}

	/**
	 * Counts header rows as well as sponsors, in the currently filtered list.
	 */
	public int getCount() {
		return modifiedSponsors.size();
	}

	public Person getItem(int position) {
		return modifiedSponsors.get(position);
	}

	/**
	 * The id is just the position, so it changes whenever a filter changes the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks the row layout by the type of row. Header ids get the sponsor-header layout and every
	 * other row gets the person layout. Both are inflated anew inside the try, so the view
	 * prepared from convertView above is replaced, not reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_person, null);
			vHolder = new ViewHolder();

			vHolder.attr1 = (TextView)convertView.findViewById(R.id.attr_1); 
			vHolder.attr1Label = (TextView)convertView.findViewById(R.id.attr_1_label); 
			vHolder.attr1Layout = (LinearLayout)convertView.findViewById(R.id.attr_1_layout); 
			vHolder.attr2 = (TextView)convertView.findViewById(R.id.attr_2); 
			vHolder.attr2Label = (TextView)convertView.findViewById(R.id.attr_2_label); 
			vHolder.attr2Layout = (LinearLayout)convertView.findViewById(R.id.attr_2_layout); 
			vHolder.image2 = (ImageView) convertView.findViewById(R.id.image); 
			vHolder.name = (TextView) convertView.findViewById(R.id.name); 
			vHolder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.main_layout);
			convertView.setTag(vHolder);
		}
		else {
			vHolder = (ViewHolder)convertView.getTag();
		}
		String location = "";

		try {
			Person p = modifiedSponsors.get(position);
			if (p.getId().equals("header")) {
				// A header row fills only name and mainLayout in its holder. The other holder
				// fields stay null.
				convertView = inflater.inflate(R.layout.item_list_sponsorheader,null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView.findViewById(R.id.name); 
				vHolder.name.setTextColor(Color.WHITE);
				vHolder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.main_layout);
				convertView.setTag(vHolder);

				vHolder.mainLayout.setPadding(0, 0, 0, 0);
				vHolder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.GrayLightDarkest));

				vHolder.name.setText(p.getName_first());
				vHolder.name.setTextColor(Color.parseColor(activity.getResources().getString(R.color.White)));
				vHolder.name.setTypeface(null, Typeface.BOLD);
				vHolder.name.setGravity(Gravity.CENTER_VERTICAL);
				// The 20 dp left padding is converted to pixels for the screen's density.
				vHolder.name.setPadding( (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()), 0, 0, 0);
			} else {
				convertView = inflater.inflate(R.layout.item_list_person, null);
				vHolder = new ViewHolder();

				vHolder.attr1 = (TextView)convertView.findViewById(R.id.attr_1);
				vHolder.attr1Label = (TextView)convertView.findViewById(R.id.attr_1_label);
				vHolder.attr1Layout = (LinearLayout)convertView.findViewById(R.id.attr_1_layout);
				vHolder.attr2 = (TextView)convertView.findViewById(R.id.attr_2);
				vHolder.attr2Label = (TextView)convertView.findViewById(R.id.attr_2_label);
				vHolder.attr2Layout = (LinearLayout)convertView.findViewById(R.id.attr_2_layout);
				vHolder.image2 = (ImageView) convertView.findViewById(R.id.image);
				vHolder.name = (TextView) convertView.findViewById(R.id.name);
				int color = Color.BLACK;
				vHolder.name.setTextColor(color);
				vHolder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.main_layout);

				vHolder.backgroundLayout = (LinearLayout)convertView.findViewById(R.id.item_list_person_layout);
				vHolder.borderLayout = (LinearLayout)convertView.findViewById(R.id.sponsor_item_border_line);

				vHolder.backgroundLayout.setBackgroundColor(Color.WHITE);
				vHolder.borderLayout.setBackgroundColor(Color.BLACK);

				convertView.setTag(vHolder);

				vHolder.mainLayout.setBackgroundColor(Color.WHITE);
				vHolder.attr2Layout.setVisibility(View.GONE);
				// The image is reset to the placeholder and tagged with the person id before
				// ImageHandler is asked to load the exhibitor logotype into it.
				vHolder.image2.setTag(modifiedSponsors.get(position).getId());

				vHolder.image2.setImageResource(R.drawable.nopic);
				ImageHandler.getInstance(activity).loadProfileImage(modifiedSponsors.get(position).getId(), modifiedSponsors.get(position).getExhibitorLogotype(), modifiedSponsors.get(position).getFacebook(), vHolder.image2);
				modifiedSponsors.get(position).getCompany();
				vHolder.name.setText(modifiedSponsors.get(position).getCompany());
				vHolder.image2.setVisibility(View.VISIBLE);


				vHolder.mainLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_list_selector_white));

				// Builds the location text. City "Lund" and country "Sweden" give "Lund, Sweden".
				// Only a country gives "Sweden". When neither is set, the attribute row is hidden.
				if (!modifiedSponsors.get(position).getCity().equals("")) {
					location += modifiedSponsors.get(position).getCity();
					if (!modifiedSponsors.get(position).getCountry().equals("")) {
						location += ", " + modifiedSponsors.get(position).getCountry();
					}
				}
				else if (!modifiedSponsors.get(position).getCountry().equals("")) {
					location += modifiedSponsors.get(position).getCountry();
				}


				if (!location.equals("")) {
					vHolder.attr1Layout.setVisibility(View.VISIBLE);
					vHolder.attr1Label.setVisibility(View.GONE);
					vHolder.attr1.setText(location);
				} else {
					vHolder.attr1Layout.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			// If anything in the try throws, the row is filled in as a sponsor row on whichever
			// holder was current at that point. This path loads the profile picture instead of the
			// exhibitor logotype.
			vHolder.attr2Layout.setVisibility(View.GONE);
			vHolder.image2.setTag(modifiedSponsors.get(position).getId());

			vHolder.image2.setImageResource(R.drawable.nopic);
			ImageHandler.getInstance(activity).loadProfileImage(modifiedSponsors.get(position).getId(), modifiedSponsors.get(position).getProfilePicture(), modifiedSponsors.get(position).getFacebook(), vHolder.image2);

			vHolder.name.setText(modifiedSponsors.get(position).getCompany());
			vHolder.image2.setVisibility(View.VISIBLE);


			vHolder.mainLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_list_selector_white));

			location = "";
			if (!modifiedSponsors.get(position).getCity().equals("")) {
				location += modifiedSponsors.get(position).getCity();
				if (!modifiedSponsors.get(position).getCountry().equals("")) {
					location += ", " + modifiedSponsors.get(position).getCountry();
				}
			}
			else if (!modifiedSponsors.get(position).getCountry().equals("")) {
				location += modifiedSponsors.get(position).getCountry();
			}


			if (!location.equals("")) {
				vHolder.attr1Layout.setVisibility(View.VISIBLE);
				vHolder.attr1Label.setVisibility(View.GONE);
				vHolder.attr1.setText(location);
			} else {
				vHolder.attr1Layout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the views found in one inflated row. backgroundLayout and borderLayout exist only in
	 * the sponsor row layout.
	 */
	private class ViewHolder {
		private TextView name;

		private TextView attr1;
		private TextView attr1Label;
		private LinearLayout attr1Layout;
		private TextView attr2;
		private TextView attr2Label;
		private LinearLayout attr2Layout;
		private ImageView image2;
		private RelativeLayout mainLayout;

		private LinearLayout backgroundLayout;
		private LinearLayout borderLayout;
	}


	/**
	 * Each call builds a new Filter over the full sponsors list.
	 */
	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Only the shown list is replaced and sponsors is left as it was, so an empty
				// search brings every row back.
				modifiedSponsors = (ArrayList<Person>) results.values; 
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<Person> FilteredArrList = new ArrayList<Person>();

				// Case-insensitive substring match on the company name. Every header is kept at
				// first and pruned below. An empty constraint keeps every sponsor.
				String s = constraint.toString().toLowerCase();
				for (int i = 0; i < sponsors.size(); i++) {
					Person s1 = sponsors.get(i);
					if (s1.getId().equals("header")) {
						FilteredArrList.add(s1);
					} else {
						if (s1.getCompany().toLowerCase().contains(s)) {
							FilteredArrList.add(s1);
						}
					}
				}
				// Ta bort dubbla och sista rubriker (Lite lurigt...)
				for (int i = 0; i < FilteredArrList.size(); i++) {
					// Drops headers with nothing under them. For [H1, A, H2, H3, B] where only B
					// matches, the first pass gives [H1, H2, H3, B]. H1 is then removed because H2
					// follows it, and H2 because H3 follows it, leaving [H3, B]. A header in the
					// last slot is removed as well.
					if (FilteredArrList.get(i).getId().equals("header")) {
						// Om det finns en till rubrik direkt efter, ta bort den första (nuvarande)
						if ((i+1 < FilteredArrList.size()) && FilteredArrList.get(i+1).getId().equals("header")) {
							FilteredArrList.remove(i);
							i--;
						} 
						// Om rubriken är sist i arrayen (och alltså utan efterföljande sponsorer) tas den bort
						else if (i == FilteredArrList.size()-1 && FilteredArrList.get(i).getId().equals("header")) {
							FilteredArrList.remove(i);
						}
					} 
				}
				results.count = FilteredArrList.size();
				results.values = FilteredArrList;
				return results;
			}
		};

		return filter;
	}
}
