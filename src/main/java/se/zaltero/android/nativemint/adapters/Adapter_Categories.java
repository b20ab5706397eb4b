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
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * Checkbox list of categories. Checked ids are collected in checkedcategories and read back as a
 * comma-separated string.
 */
public class Adapter_Categories extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	
	private final String TAG = getClass().getSimpleName();

	private ArrayList<Item_Checkbox> categories;
	public ViewHolder holder;
	private LayoutInflater inflater = null;
	View vi;
	Context context;
	String[] selectedcategories = null;
	int theme;
	
	/**
	 * Copy-on-write, so onCheckedChanged can remove entries while iterating the same list without
	 * a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<String> checkedcategories ;

	/** Ids from the constructor array that have already been applied to their row once. */
	private HashSet<String> appliedselected = new HashSet<String>();

	public Adapter_Categories(Context context,
			ArrayList<Item_Checkbox> categories, String[] categoriesArr) {
		this.context = context;
		this.categories = categories;
		checkedcategories = new CopyOnWriteArrayList<String>();
		selectedcategories = categoriesArr;
		EzSPHolder prefs = new EzSPHolder(context);
		theme = prefs.getInt("theme");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public String getItem(int position) {
		return categories.get(position).getLabel();
	}

	/**
	 * Joins checked ids with commas in check order, e.g. "3" and "7" give "3,7". With none checked
	 * it returns "".
	 */
	public String getClickedArray() {
		String checkstring = "";
		for (int i = 0; i < checkedcategories.size(); i++) {
			checkstring += "," + checkedcategories.get(i);
		}
		if (checkstring.length() > 0) {
			checkstring = checkstring.substring(1);
		}
		EzLog.d(TAG, "Checkstring = " + checkstring);
		return checkstring;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_checkbox, null);
			holder = new ViewHolder();
			holder.category = (CheckBox) vi
					.findViewById(R.id.item_list_checkbox_checkbox);
			vi.setTag(holder);
			holder = (ViewHolder) vi.getTag();
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		holder.category.setText(categories.get(position).getLabel());
		holder.category.setTag(categories.get(position).getId());
		holder.category.setOnCheckedChangeListener(null);
		// Each row starts unchecked, then is checked if the user checked its id or the id is in
		// the constructor's array. The listener is detached while the stored state is restored,
		// and reattached before the constructor's ids are applied so those reach onCheckedChanged.
		holder.category.setChecked(false);

		
		// CheckBox uses View tag to store categories id, we need to verify here
		// which value is alerady stored to correctly set button state
		for (String value : checkedcategories) {
			EzLog.d(TAG, "CATEGORYADAPTER --- Checked ID = " + value);
			EzLog.d(TAG, "CATEGORYADAPTER --- getId() = " + categories.get(position).getId());
			if (value.equals(categories.get(position).getId())) {
				EzLog.d(TAG, "CATEGORYADAPTER --- Setting checked = true");
				holder.category.setChecked(true);
			}
		}

		
		holder.category.setOnCheckedChangeListener(this);
		if (selectedcategories != null) {
			for (String value : selectedcategories) {
				
				EzLog.d(TAG,
						"Category being checked is = "
								+ categories.get(position).getId());
				EzLog.d(TAG, "Value being checked is = " + value);
				// Ids from the constructor array are checked the first time their row is drawn.
				if (categories.get(position).getId().equals(value) && appliedselected.add(value)) {
					holder.category.setChecked(true);
					EzLog.d(TAG, "value and category matched.");
				}
			}
		}
		
		int swtch = theme;

		return vi;
	}

	public class ViewHolder {
		public CheckBox category;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkedcategories.add(buttonView.getTag().toString());
		} else {
			// Removes every equal entry.
			for (String categoryStr : checkedcategories) {
				if (categoryStr.equals(buttonView.getTag().toString())) {
					checkedcategories.remove(categoryStr);
				}
			}
		}
	}
	
}
