/*
 * Shows location names as checkboxes and remembers which ones the user has ticked. getView binds
 * each recycled checkbox to its row and tags it with the location string, and onCheckedChanged
 * adds that string to checkedLocations or removes it. getClickedArray joins the ticked names with
 * commas for the caller. Because checkedLocations outlives any single row view, each bind restores
 * the box's state from it.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Locations extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {
    private final String TAG = this.getClass().getSimpleName();
    View itemView;

    private LayoutInflater inflater = null;

    String[] selectedLocations = null;
    Context context;
    public ViewHolder holder;

    private ArrayList<String> locations;
    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so onCheckedChanged can remove entries
     * inside its for-each loop without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<String> checkedLocations; // Will hold a list with locations that have been checked
    int theme;

    public class ViewHolder {
        public CheckBox location;
    }

    public Adapter_Locations(Context context, ArrayList<String> locations) {

        this.context = context;
        this.locations = locations;
        checkedLocations = new CopyOnWriteArrayList<String>();
        theme = new EzSPHolder(context).getInt("theme");

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public String getItem(int position) {
        return locations.get(position);
    }

    // Returns the checked locations as a comma-separated string.
    public String getClickedArray() {
        // Each name is added with a leading comma, and the first character is then dropped:
        // checked "Hall A" and "Hall B" give ",Hall A,Hall B" and then "Hall A,Hall B"; with
        // nothing checked the result is the empty string.
        String checkstring = "";

        for (int i = 0; i < checkedLocations.size(); i++) {
            checkstring = checkstring + "," + checkedLocations.get(i);
        }

        if (checkstring.length() > 0)
            checkstring = checkstring.substring(1);

        EzLog.d(TAG, "Checkstring = " + checkstring);
        return checkstring;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        itemView = convertView;

        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_list_checkbox, null);

            holder = new ViewHolder();
            holder.location = (CheckBox) itemView
                    .findViewById(R.id.item_list_checkbox_checkbox);

            itemView.setTag(holder);
            holder = (ViewHolder) itemView.getTag();
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Setting the text
        holder.location.setText(locations.get(position));
        // The listener is detached while the recycled box is reset to this row's state,
        // so the reset does not change checkedLocations.
        holder.location.setOnCheckedChangeListener(null);
        // The box is checked only when this row's location is already in checkedLocations.
        holder.location.setChecked(checkedLocations.contains(locations.get(position)));
        // The tag carries the location string that onCheckedChanged reads to know which row
        // changed, and it is set before the listener is reattached.
        holder.location.setTag(locations.get(position));
        holder.location.setOnCheckedChangeListener(this);
        // If there were any selected locations.
        if (selectedLocations != null) {
            for (String location : selectedLocations) {
                EzLog.d(TAG,
                        "Location being checked is = " + locations.get(position));
                EzLog.d(TAG, "Value being checked is = " + location);
                if (locations.get(position).equals(location)) {
                    // This runs with the listener attached, so turning a box on here also adds its
                    // location to checkedLocations through onCheckedChanged.
                    holder.location.setChecked(true);
                    EzLog.d(TAG, "value and category matched.");
                }
            }
        }

        switch (theme) {
            default:
                break;
        }

        return itemView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (checked) {
            EzLog.d(TAG,
                    "checkedCategoryArray size before add = "
                            + checkedLocations.size());
            // No membership check is made before adding, so each check event appends one entry.
            checkedLocations.add(buttonView.getTag().toString());
            EzLog.d(TAG, "Added " + buttonView.getTag().toString()
                    + " to checkedCategoryArray..");
            EzLog.d(TAG,
                    "checkedCategoryArray size after add = "
                            + checkedLocations.size());
        } else {
            EzLog.d(TAG,
                    "checkedCategoryArray size before remove = "
                            + checkedLocations.size());
            // Every entry equal to the tag is removed, so all duplicate entries for one location
            // go when its box is unchecked.
            for (String s : checkedLocations) {
                if (s.equals(buttonView.getTag().toString())) {
                    checkedLocations.remove(s);
                }
            }
            EzLog.d(TAG,
                    "checkedCategoryArray size after remove = "
                            + checkedLocations.size());
        }

    }

}
