package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The children of a module opened from the home screen (agenda days, tracks, info pages), one
 * row each, in the order BaseMenuActivity.gotoModuleChild counts them.
 */
public class Adapter_Home_Child_List extends ArrayAdapter<String> {

    public Adapter_Home_Child_List(Activity activity, ArrayList<String> childNames) {
        super(activity, android.R.layout.simple_list_item_1, childNames);
    }
}
