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
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * Adapter of interest checkboxes. Each checkbox's tag holds the interest id, and this adapter is
 * the listener that keeps checkedinterests in step with the boxes.
 */
public class Adapter_Interests extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {
    private final String TAG = this.getClass().getSimpleName();
    View itemView;

    private LayoutInflater inflater = null;

    String[] selectedinterests = null;
    Context context;
    public ViewHolder holder;

    private ArrayList<Item_Checkbox> interests;
    private CopyOnWriteArrayList<String> checkedinterests; // Will hold a list with id's that have been checked
    int theme;

    public class ViewHolder {
        public CheckBox category;
    }

    public Adapter_Interests(Context context, ArrayList<Item_Checkbox> categories, String[] selectedcategories) {

        this.context = context;
        this.interests = categories;
        checkedinterests = new CopyOnWriteArrayList<String>();
        this.selectedinterests = selectedcategories; // Will hold a list with id's that has been selected in the db.
        if (selectedcategories != null) {
            for (Item_Checkbox item : categories) {
                if (Arrays.asList(selectedcategories).contains(item.getId()) && !checkedinterests.contains(item.getId()))
                    checkedinterests.add(item.getId());
            }
        }
        theme = new EzSPHolder(context).getInt("theme");

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return interests.size();
    }

    @Override
    public String getItem(int position) {
        return interests.get(position).getLabel(); // Will return the name of
        // the category, not its
        // id
    }

    // Returns the ids of the checked checkboxes as a comma-separated string.
    public String getClickedArray() {
        // Ids "3" then "7" build ",3,7", and substring(1) drops the leading comma to give "3,7".
        // An empty list returns "". Ids are in the order they were checked.
        String checkstring = "";

        for (int i = 0; i < checkedinterests.size(); i++) {
            checkstring = checkstring + "," + checkedinterests.get(i);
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
            holder.category = (CheckBox) itemView
                    .findViewById(R.id.item_list_checkbox_checkbox);

            itemView.setTag(holder);
            holder = (ViewHolder) itemView.getTag();
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Setting the text
        holder.category.setText(interests.get(position).getLabel());
        // The tag is set before the listener is reattached.
        holder.category.setTag(interests.get(position).getId());
        holder.category.setOnCheckedChangeListener(null);
        // The listener is detached while binding, so this reset and the re-checks below do not
        // call onCheckedChanged.
        holder.category.setChecked(false);


        for (String id : checkedinterests) {
            EzLog.d(TAG, "CATEGORYADAPTER --- Checked ID = " + id);
            EzLog.d(TAG, "CATEGORYADAPTER --- getId() = " + interests.get(position).getId());

            if (id.equals(interests.get(position).getId())) {
                EzLog.d(TAG, "CATEGORYADAPTER --- Setting checked = true");
                holder.category.setChecked(true);
            }
        }
        // If there were any selected categories.
        if (selectedinterests != null) {
            // Ids preselected from the database. They were copied into checkedinterests in the
            // constructor, so a box is only re-checked while its id is still there.
            for (String category : selectedinterests) {
                EzLog.d(TAG,
                        "Category being checked is = " + interests.get(position).getId());
                EzLog.d(TAG, "Value being checked is = " + category);
                if (interests.get(position).getId().equals(category) && checkedinterests.contains(category)) {
                    holder.category.setChecked(true);
                    EzLog.d(TAG, "value and category matched.");
                }
            }
        }

        holder.category.setOnCheckedChangeListener(this);

        switch (theme) {
            default:
                break;
        }

        return itemView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (checked) {
            checkedinterests.add(buttonView.getTag().toString());
        } else {
            // CopyOnWriteArrayList iterates over a snapshot, so remove inside this loop does not
            // throw ConcurrentModificationException. Every entry equal to the tag is removed.
            for (String s : checkedinterests) {
                if (s.equals(buttonView.getTag().toString())) {
                    checkedinterests.remove(s);
                }
            }
        }

    }

}
