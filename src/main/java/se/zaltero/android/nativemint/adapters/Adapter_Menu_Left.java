/*
 * Backs an expandable left-side menu in which each header string is a group, its child labels come
 * from a map keyed by that header text, and its icon comes from a list indexed by group position.
 * getChildrenCount reports no children for a group with exactly one entry, so that group behaves
 * as a plain item. getGroupView re-expands any group whose position appears in the shared
 * SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION list, then styles the row as expanded or collapsed.
 * Rows are recycled through convertView, so each bind resets every style it touches.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Menu_Left extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Order defines group positions, and each header must be a key in children, or lookups on it
	 * fail with a NullPointerException.
	 */
	private List<String> headers;
	/**
	 * Keyed by header text, so two equal headers share one child list.
	 */
	private HashMap<String, List<String>> children;
	/**
	 * May be shorter than headers or hold nulls; either case hides the group's icon.
	 */
	private List<Bitmap> icons;



	public Adapter_Menu_Left(Context context, List<String> headers, HashMap<String, List<String>> children, List<String> pinContents,
			List<Bitmap> icons) {
		this.context = context;
		this.headers = headers;
		this.icons = icons;
		this.children = children;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the child through the header text at groupPosition, not through the position
		// itself.
		return this.children.get(this.headers.get(groupPosition)).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent only when there is no recycled view; otherwise the
			// recycled child row is refilled.
			convertView = inflater.inflate(R.layout.menu_left_item_child, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setTextColor(this.context.getResources().getColor(R.color.Black));
		tv.setText(childText);
		return convertView;
	}
	public void updateLeftMenu(){}

	// A group with a single child is shown as a plain item without children
	public int getChildrenCount(int groupPosition) {
		// The list size is returned unchanged except when it is 1; for example, a header with 3
		// labels gives 3, and a header with 1 label gives 0 and so shows no arrow.
		return this.children.get(this.headers.get(groupPosition)).size() == 1 ? 0 : this.children.get(this.headers.get(groupPosition))
				.size();
	}

	public Object getGroup(int groupPosition) {
		return this.headers.get(groupPosition);
	}

	public int getGroupCount() {
		return this.headers.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {

		final String headerText = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_left_item, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.text);

		View color = (View) convertView.findViewById(R.id.color);
		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final ImageView menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
		// Re-expand groups that were stored as expanded
		if (SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION != null) {
			for (int xx = 0; xx < SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size(); xx++) {
				if (Integer.parseInt(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.get(xx)) == groupPosition) {
					// The parent is cast to ExpandableListView, so this adapter only works when
					// attached to one.
					ExpandableListView mExpandableListView = (ExpandableListView) parent;
					// Forcing isExpanded keeps this bind's styling in step with the expandGroup
					// call made just below.
					isExpanded = true;
					mExpandableListView.expandGroup(groupPosition);
					break;
				}
			}
		}

		// The arrow image shows only for groups with more than one child.
		if (getChildrenCount(groupPosition) > 0) {
			menuImage.setVisibility(View.VISIBLE);
			menuImage.setColorFilter(this.context.getResources().getColor(R.color.GrayMedium));
		} else {
			menuImage.setVisibility(View.INVISIBLE);
		}
		if(getChildrenCount(groupPosition) == 1) {
			menuImage.setVisibility(View.INVISIBLE);
			isExpanded =false;
		}
		// The bounds check comes before get, because positions past the end of icons would
		// otherwise throw.
		if (groupPosition < icons.size())
			if (icons.get(groupPosition) != null) {
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(icons.get(groupPosition));
				image.setColorFilter(this.context.getResources().getColor(R.color.GrayMedium));
			} else {
				image.setVisibility(View.INVISIBLE);
			}
		else
			image.setVisibility(View.INVISIBLE);
		tv.setText(headerText.toUpperCase());
		tv.setTextColor(this.context.getResources().getColor(R.color.Black));

		// Expanded styling also needs children, so single-child groups always get the collapsed
		// look, even if their position was stored as expanded.
		if ((isExpanded) && (getChildrenCount(groupPosition) > 0)) {
			convertView.setBackgroundColor(this.context.getResources().getColor(R.color.GrayLight));
			color.setVisibility(View.VISIBLE);
			// The theme color is looked up through a new Utils for each use.
			color.setBackgroundColor(new Utils(context).getThemeColor("ThemeColor"));
			if (groupPosition < this.icons.size() && this.icons.get(groupPosition) != null) {
				image.setColorFilter(new PorterDuffColorFilter(new Utils(context).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
			}
			tv.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
			menuImage.setImageResource(R.drawable.menu_up);
			menuImage.setColorFilter(new PorterDuffColorFilter(new Utils(context).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
		} else {
			// Every property set in the expanded branch is reset here, because a recycled view may
			// still carry another group's expanded styling.
			convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.item_list_selector_white));
			color.setBackgroundColor(this.context.getResources().getColor(R.color.Black));
			color.setVisibility(View.INVISIBLE);
			if (groupPosition < this.icons.size() && this.icons.get(groupPosition) != null) {
				image.setColorFilter(new PorterDuffColorFilter(this.context.getResources().getColor(R.color.GrayMedium), PorterDuff.Mode.SRC_ATOP));
			}
			tv.setTextColor(this.context.getResources().getColor(R.color.Black));
			menuImage.setImageResource(R.drawable.menu_down);
			menuImage.setColorFilter(new PorterDuffColorFilter(this.context.getResources().getColor(R.color.GrayMedium),
					PorterDuff.Mode.SRC_ATOP));
		}

		return convertView;
	}
	/**
	 * Ids are positions and shift when headers change, so they are not declared stable.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
