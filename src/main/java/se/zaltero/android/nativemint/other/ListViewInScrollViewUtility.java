package se.zaltero.android.nativemint.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Sizes a ListView that sits inside a ScrollView to the total height of its rows. */
public class ListViewInScrollViewUtility {

    /** Measures the rows at their own width. */
    public static void setListViewHeightBasedOnChildren2(ListView listView) {
        setHeight(listView, View.MeasureSpec.UNSPECIFIED);
    }

    /** Measures the rows at the list's width, so wrapped text counts. */
    public static void setListViewHeightBasedOnChildrenFinal(ListView listView) {
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST));
    }

    private static void setHeight(ListView listView, int widthSpec) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
