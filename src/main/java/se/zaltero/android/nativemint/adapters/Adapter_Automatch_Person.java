/*
 * Turns a list of automatch results, each pair holding a person id and a match percent, into rows
 * for a list. The constructor looks up each id through DBWriter in sortList, builds Person objects
 * and orders them into sortedPersons. modifiedPersons starts as that same list and is replaced by
 * the Filter's result. getView reads only modifiedPersons and draws an exhibitor row (company,
 * location, booth) or a person row (name, company, title), or a single message row when no pairs
 * were passed in.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Adapter_Automatch_Person extends BaseAdapter implements Filterable {
	
	private Activity activity;
	private List<NameValuePair> objects;
	/**
	 * A single holder shared by every row; bindViews refills it on each getView call, so its views
	 * belong only to the row being drawn in that call.
	 */
	private ViewHolder holder;
	private boolean isExhibitor = false;
	private DBWriter db;
	/**
	 * Filled once by sortList and not changed afterwards; the filter always searches this full
	 * list, so each new query starts from all matches rather than from the last filtered result.
	 */
	private ArrayList<Person> sortedPersons;
	/**
	 * True whenever the input list had at least one pair, even if no id was found in the database;
	 * in that case getCount returns 0 rather than 1.
	 */
	private boolean matchesFound;
	private ArrayList<Person> modifiedPersons;
	
	public Adapter_Automatch_Person(Activity activity, int resource, int textViewResourceId, List<NameValuePair> objects, boolean exhibitor) {
		this.activity = activity;
		this.objects = objects;
		this.holder = new ViewHolder();
		this.db = new DBWriter(activity);
		this.isExhibitor = exhibitor;
		this.sortedPersons = new ArrayList<Person>();
		
		// An empty input skips the database and puts the adapter into its one-row no-match mode.
		if(objects.size() <= 0){
			matchesFound = false;
		} else{
			sortList();
			matchesFound = true;
		}
		
		// The same list object, not a copy, until publishResults assigns the filtered list.
		modifiedPersons = sortedPersons;
	}
	
	private void sortList(){
		String personID = "";
		Double getPercent;
		int matchPercent;
		List<Person> allPersons = new ArrayList<Person>();;
		String firstName;
		String lastName;
		
		for(int x = 0; x < objects.size(); x++){
			personID = objects.get(x).getName();
			// The pair's value is parsed as a decimal and rounded half up, so "79.5" becomes 80
			// and is stored on the Person as the string "80"; a non-numeric value throws
			// NumberFormatException out of the constructor.
			getPercent = Double.parseDouble(objects.get(x).getValue());
			matchPercent = (int) Math.round(getPercent);
			
			Cursor cursor = db.getPersonByID(personID);

	
			// Ids with no database row are skipped with a console message, so allPersons can be
			// shorter than objects.
			if (cursor.moveToFirst()) {
				firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
				lastName = cursor.getString(cursor.getColumnIndex("LastName"));
				
				Person person = new Person(personID, firstName, lastName, Integer.toString(matchPercent), 0);
				
				person.setCompany(cursor.getString(cursor.getColumnIndex("CompanyName")));
				person.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
				person.setStandNo(cursor.getString(cursor.getColumnIndex("StandNo")));
				person.setCity(cursor.getString(cursor.getColumnIndex("City")));
				person.setRoles(cursor.getString(cursor.getColumnIndex("Roles")));
				person.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
				
				String address = "";
				// Address and AddressLine2 are joined with ", " when both are non-empty, otherwise
				// whichever is non-empty is used alone, and the result is "" when both are null or
				// empty; "Main St 1" and "Floor 2" give "Main St 1, Floor 2".
				if(cursor.getString(cursor.getColumnIndex("Address"))!=null && !cursor.getString(cursor.getColumnIndex("Address")).equalsIgnoreCase("")){
					address = cursor.getString(cursor.getColumnIndex("Address"));
					if(cursor.getString(cursor.getColumnIndex("AddressLine2"))!=null && !cursor.getString(cursor.getColumnIndex("AddressLine2")).equalsIgnoreCase("")){
						address += ", " + cursor.getString(cursor.getColumnIndex("AddressLine2"));
					}
				}else if(cursor.getString(cursor.getColumnIndex("AddressLine2"))!=null && !cursor.getString(cursor.getColumnIndex("AddressLine2")).equalsIgnoreCase("")){
					address = cursor.getString(cursor.getColumnIndex("AddressLine2"));
				}
				person.setAddress(address);
				
				person.setState(cursor.getString(cursor.getColumnIndex("USstate")));
				person.setProfilePicture(cursor.getString(cursor.getColumnIndex("UserPicture")));
				person.setExhibitorLogotype(cursor.getString(cursor.getColumnIndex("ExhibitorLogotype")));
				
				allPersons.add(person);
				
				
			} else {
				System.out.println("No user found for " + personID);
			}
			cursor.close();
			// The database is closed after every lookup, once per pair.
			db.close();
			
		} 
		
		// Nothing to sort; sortedPersons stays empty.
		if(allPersons.isEmpty()){
			return;
		}
		
		//Sort list of all matches
		
		int match = Integer.parseInt(allPersons.get(0).getAutomatchPercent());
		// Groups are runs of consecutive persons with the same percent, in input order, and only
		// the order inside a run changes; with percents 90, 90, 80, 90 the runs are [90, 90],
		// [80], [90], so the last 90 is not moved up next to the first two.
		List<Person> partialList = new ArrayList<Person>();
		
		for(int x = 0; x < allPersons.size(); x++){
			
			// When the percent changes, the finished run is sorted and appended, then a new run
			// starts with the current person.
			if(match == Integer.parseInt(allPersons.get(x).getAutomatchPercent())){
				partialList.add(allPersons.get(x));
			} else {
				Collections.sort(partialList, new Comparator<Person>() {
					public int compare(Person person1, Person person2) {
						// Exhibitor lists sort by company name, others by person id, both ignoring
						// case.
						if(isExhibitor){
							return person1.getCompany().compareToIgnoreCase(person2.getCompany());
						} else {
							return person1.getId().compareToIgnoreCase(person2.getId());
						}
					}
				});
				
				sortedPersons.addAll(partialList);
				
				partialList.clear();
				
				match = Integer.parseInt(allPersons.get(x).getAutomatchPercent());
				partialList.add(allPersons.get(x));
			}
			
		}
		
		// The last run never meets a change of percent inside the loop, so it is sorted and
		// appended here.
		Collections.sort(partialList, new Comparator<Person>() {
			public int compare(Person person1, Person person2) {
				if(isExhibitor){
					return person1.getCompany().compareToIgnoreCase(person2.getCompany());
				} else {
					return person1.getId().compareToIgnoreCase(person2.getId());
				}
			}
		});
		
		
		sortedPersons.addAll(partialList);
		
		partialList.clear();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		if(!matchesFound){
			// No-match mode inflates a fresh info row on every call and ignores convertView.
			convertView = inflater.inflate(R.layout.item_list_info, null);
			TextView databox = (TextView) convertView.findViewById(R.id.item_list_info_title);
			databox.setText(activity.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message));
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_person, null);
				TextView percentView = (TextView) convertView.findViewById(R.id.automatch_percent);
				// getTextSize returns pixels, which is why the restore below passes
				// COMPLEX_UNIT_PX.
				percentView.setTag(percentView.getTextSize());
			}
			
			// Rebinds the shared holder to this row's views on every call, recycled rows included.
			bindViews(convertView);
			Utils help = new Utils(activity);
			int themeColor = help.getThemeColor("ThemeColor");
			
			// SRC_ATOP tints only the banner's opaque pixels with the theme color, keeping its
			// shape; alpha 150 of 255 then makes it partly transparent.
			ColorFilter cfBanner = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
			
			holder.mainLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_list_selector_white));
			holder.name.setText(modifiedPersons.get(position).getName_full());
	
			holder.automatchBanner.setVisibility(View.VISIBLE);
			Drawable bannerImageDrawable = holder.automatchBanner.getBackground();
			bannerImageDrawable.setColorFilter(cfBanner);
			bannerImageDrawable.setAlpha(150);
			
			holder.automatchPercent.setVisibility(View.VISIBLE);
			// Values below 10 and exactly 100 get their own text size; 10 to 99 use the layout's
			// size, kept when the row was inflated.
			int percentCheck = Integer.parseInt(modifiedPersons.get(position).getAutomatchPercent());
			// setTextSize without a unit takes sp: 5 shows at 14sp, 100 at 11sp, and 42 at the
			// stored pixel size.
			if(percentCheck < 10){
				holder.automatchPercent.setTextSize(14);
			} else if(percentCheck == 100){
				holder.automatchPercent.setTextSize(11);
			} else {
				holder.automatchPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) holder.automatchPercent.getTag());
			}
			holder.automatchPercent.setText(percentCheck + "%");
	
			// Reset to the placeholder first so a recycled row does not start out with the
			// previous person's image.
			holder.image.setImageResource(R.drawable.nopic);
			
			holder.image.setTag(modifiedPersons.get(position).getId());
			
			if (isExhibitor) {
				
				try{
					// If loadGeneralImage throws, the same logo is passed to loadProfileImage
					// instead.
					ImageHandler.getInstance(activity).loadGeneralImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getExhibitorLogotype(), modifiedPersons.get(position).getFacebook(), holder.image);
				} catch (Exception e){
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getExhibitorLogotype(), modifiedPersons.get(position).getFacebook(), holder.image);
				}
				
				// Overwrites the full name set above, since exhibitor rows show the company.
				holder.name.setText(modifiedPersons.get(position).getCompany());
				holder.name.setTextColor(Color.BLACK);
				
				String location = "";
				
				holder.attr1Layout.setVisibility(View.VISIBLE);
				
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pin, 0, 0, 0);
				
				// Parts are added in the order address, city, country, state, each one after ", "
				// except the first; an empty address, city "Lund", empty country and state "Skane"
				// give "Lund, Skane".
				if(!modifiedPersons.get(position).getAddress().equals("")){
					location += modifiedPersons.get(position).getAddress();
					if(!modifiedPersons.get(position).getCity().equals("")){
						location += ", " + modifiedPersons.get(position).getCity();
						if(!modifiedPersons.get(position).getCountry().equals("")){
							location += ", " + modifiedPersons.get(position).getCountry();
							if(!modifiedPersons.get(position).getState().equals("")){
								location += ", " + modifiedPersons.get(position).getState();
							}
						}
					} else {
						if(!modifiedPersons.get(position).getCountry().equals("")){
							location += ", " + modifiedPersons.get(position).getCountry();
							if(!modifiedPersons.get(position).getState().equals("")){
								location += ", " + modifiedPersons.get(position).getState();
							}
						} else {
							if(!modifiedPersons.get(position).getState().equals("")){
								location += ", " + modifiedPersons.get(position).getState();
							}
						}
					}
				} else {
					if(!modifiedPersons.get(position).getCity().equals("")){
						location += modifiedPersons.get(position).getCity();
						if(!modifiedPersons.get(position).getCountry().equals("")){
							location += ", " + modifiedPersons.get(position).getCountry();
							if(!modifiedPersons.get(position).getState().equals("")){
								location += ", " + modifiedPersons.get(position).getState();
							}
						} else {
							if(!modifiedPersons.get(position).getState().equals("")){
								location += ", " + modifiedPersons.get(position).getState();
							}
						}
					} else {
						if(!modifiedPersons.get(position).getCountry().equals("")){
							location += modifiedPersons.get(position).getCountry();
							if(!modifiedPersons.get(position).getState().equals("")){
								location += ", " + modifiedPersons.get(position).getState();
							}
						} else {
							if(!modifiedPersons.get(position).getState().equals("")){
								location += modifiedPersons.get(position).getState();
							}
						}
					}
				}
				
				holder.attr2Layout.setVisibility(View.VISIBLE);
				
				holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_2_smaller, 0, 0, 0);
				
				holder.attr1.setText(location);
				holder.attr2.setText(modifiedPersons.get(position).getStandNo());
				
				if (holder.attr1.getText()=="") {
					holder.attr1Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION));
				} else {
					holder.attr1Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION)+": ");
				}
				// The booth label gets a trailing ": " only when a stand number follows it.
				if (holder.attr2.getText().length() == 0) {
					holder.attr2Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH));
				} else {
					holder.attr2Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH)+": ");
				}
			} else {
	
				try{
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getProfilePicture(), modifiedPersons.get(position).getFacebook(), holder.image);
				} catch (Exception e){
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getProfilePicture(), modifiedPersons.get(position).getFacebook(), holder.image);
				}
			
				// Company and title rows appear only when non-empty; the label text and icon are
				// cleared so that only the value shows.
				if(!modifiedPersons.get(position).getCompany().equals("")){
					holder.attr1Layout.setVisibility(View.VISIBLE);
					holder.attr1Label.setText("");
					holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.attr1.setText(modifiedPersons.get(position).getCompany());
				} else {
					holder.attr1Layout.setVisibility(View.GONE);
				}
				
				if(!modifiedPersons.get(position).getTitle().equals("")){
					holder.attr2Layout.setVisibility(View.VISIBLE);
					holder.attr2Label.setText("");
					holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.attr2.setText(modifiedPersons.get(position).getTitle());
				} else {
					holder.attr2Layout.setVisibility(View.GONE);
				}
			
			}
		}

		
		return convertView;
	}
	
	
	private class ViewHolder {
		private TextView automatchPercent, name, attr1, attr2, attr1Label, attr2Label;
		private ImageView automatchBanner, image;
		private LinearLayout attr1Layout, attr2Layout;
		private RelativeLayout mainLayout;
	}
	
	
	private void bindViews(View convertView){
		holder.attr1 = (TextView) convertView.findViewById(R.id.attr_1);
		holder.attr1Label = (TextView) convertView.findViewById(R.id.attr_1_label);
		holder.attr1Layout = (LinearLayout) convertView.findViewById(R.id.attr_1_layout);
		holder.attr2 = (TextView) convertView.findViewById(R.id.attr_2);
		holder.attr2Label = (TextView) convertView.findViewById(R.id.attr_2_label);
		holder.attr2Layout = (LinearLayout) convertView.findViewById(R.id.attr_2_layout);
		holder.automatchBanner = (ImageView) convertView.findViewById(R.id.automatch_banner);
		holder.automatchPercent = (TextView) convertView.findViewById(R.id.automatch_percent);
		holder.image = (ImageView) convertView.findViewById(R.id.image);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
	}


	@Override
	public Filter getFilter() {

		 Filter filter = new Filter() 
		    {
			 
		        @SuppressWarnings("unchecked")
		        @Override
		        protected FilterResults performFiltering(CharSequence constraint) 
		        {
		        	
		            FilterResults results = new FilterResults();
		            ArrayList<Person> filtered = new ArrayList<Person>();

		            // A case-insensitive substring test on the full name; an empty constraint
		            // keeps every person.
		            String wildcard = constraint.toString().toLowerCase();

		            Person temp;
		            // Runs on the Filter's worker thread and reads only sortedPersons, leaving
		            // modifiedPersons to publishResults on the UI thread.
		            for (int i = 0; i < sortedPersons.size(); i++) {
		            	
		            	temp = sortedPersons.get(i);
		            	
		            	
		                if (temp.getName_full().toLowerCase().contains(wildcard)) {
		                	filtered.add(temp);
		                }
		            }


		            results.count = filtered.size();
		            results.values = filtered;
		            return results;
		        }

		        @SuppressWarnings("unchecked")
		        @Override
		        protected void publishResults(CharSequence constraint, FilterResults results) 
		        {

		        	// From here on getCount, getItem and getView use the filtered list, and
		        	// notifyDataSetChanged redraws the rows.
		        	modifiedPersons = (ArrayList<Person>) results.values;
		            notifyDataSetChanged();
		        }

		    };
		    
		    return filter;

	}


	@Override
	public int getCount() {
		int i = 0;
		// The no-match message is the only row.
		if(!matchesFound){
			return 1;
		}
		try{
			i = modifiedPersons.size();
		} catch (NullPointerException e){
			i = 0;
		}
		return i;
	}

	@Override
	public Person getItem(int position) {
		// Positions refer to the filtered list once a filter has been published.
		return modifiedPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The no-match row holds no person, so it takes no clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		return matchesFound;
	}
	
}
