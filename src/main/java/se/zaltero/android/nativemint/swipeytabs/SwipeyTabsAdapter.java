package se.zaltero.android.nativemint.swipeytabs;

import android.widget.TextView;

/**
 * Supplies SwipeyTabs with the number of tabs and a title view for each tab position.
 */
public interface SwipeyTabsAdapter {

    int getCount();

    /**
     * Method called by {@link SwipeyTabs} to retrieve the tab title & view
     *
     * @param root
     *               this layout - the newly inflated tab view should consider this view
     *               the parent (see return view below). All tabs have the same parent. The root
     *               is used only as a reference for layoutParams.
     * @return a TextView to display in the tab as a title.
     */
    TextView getTab(int position, SwipeyTabs root);

}
