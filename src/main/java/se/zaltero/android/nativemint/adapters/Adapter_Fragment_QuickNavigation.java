/*
 * Lists a module's tabs in one-line system rows labelled with each FragmentSetting's header.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.fragments.FragmentSetting;

/**
 * The tabs of a module in Dialog_Menu_QuickNavigation: each row shows a tab's header, and its
 * item is the tab's number counted from 1 (the dialog opens page number - 1).
 */
public class Adapter_Fragment_QuickNavigation extends BaseAdapter {

    private final Context context;
    private final ArrayList<FragmentSetting> fragmentSettings;

    public Adapter_Fragment_QuickNavigation(Context context, ArrayList<FragmentSetting> fragmentSettings) {
        this.context = context;
        this.fragmentSettings = fragmentSettings;
    }

    @Override
    public int getCount() {
        return fragmentSettings.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the one-based number as text rather than the setting, e.g. position 0 gives "1";
        // the result depends only on the position, not on the list contents.
        return String.valueOf(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated; a recycled one keeps its layout and just gets the new
        // header text.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(fragmentSettings.get(position).getHeader());
        return convertView;
    }
}
