/*
 * Shows the text of each Item_Pin as a titled row, reusing inflated rows through a ViewHolder tag.
 * getItem returns a constant string and every row ID is 0, so callers read a row's data through
 * getPinItem instead. The theme is read once from preferences but does not change any row.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_PinContent extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();

	private LayoutInflater inflater = null;

	Context context;
	/**
	 * Used as passed in, without a null check, so a null list makes getCount throw.
	 */
	private ArrayList<Item_Pin> pinItems;
	int theme;
	View vi;

	public Adapter_PinContent(Context context, ArrayList<Item_Pin> pinItems) {
		theme = new EzSPHolder(context).getInt("theme");
		this.context = context;
		this.pinItems = pinItems;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return pinItems.size();
	}

	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	public String getItem(int position) {
		// Returns the same constant for every position.
		return "DONT CALL THIS";
	}

	public Item_Pin getPinItem(int position) {
		// Returns the stored Item_Pin at the position, which throws if the position is out of
		// range.
		return pinItems.get(position);
	}


	public ViewHolder holder;

	public View getView(int position, View convertView, ViewGroup parent) {

		vi = convertView;


		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_infolist, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.item_list_info_title);
			holder.background = (LinearLayout) vi.findViewById(R.id.item_list_info_background);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();


		// Only the title is set; the background view is held but left unchanged.
		holder.title.setText(pinItems.get(position).getPinText());

		// No cases are defined, so the theme value has no effect.
		switch (theme) {
			default:
				break;

		}

		return vi;
	}

	public class ViewHolder {
		public TextView title;
		public LinearLayout background;
	}

}
