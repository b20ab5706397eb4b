/*
 * Places one child view per adapter tab by blending two layouts: the one for page current and the
 * one for page current + 1, weighted by offset. Only setAdapter and the pager callbacks write
 * current and offset. layoutTabs runs from both onLayout and the scroll callbacks and reads
 * measured sizes, so onMeasure must have run first. The tabs follow the pager only once this view
 * is set as the ViewPager's OnPageChangeListener.
 */
package se.zaltero.android.nativemint.swipeytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

/**
 * The tab strip over the ViewPager: the current page's title in the middle, the previous one at
 * the left edge, the next one at the right edge, the others out of sight. While the pager is
 * dragged the titles move along; a selected page also refreshes the screen's mint button.
 */
public class SwipeyTabs extends ViewGroup implements ViewPager.OnPageChangeListener {

    private SwipeyTabsAdapter adapter;
    private Activity_ContentDisplayer callBack;
    private int current;
    private float offset;

    public SwipeyTabs(Context context) {
        super(context);
    }

    public SwipeyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeyTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds the children from the adapter, so child i is tab i, and starts again at page 0 with
     * no offset; a null adapter leaves the strip empty.
     */
    public void setAdapter(SwipeyTabsAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        current = 0;
        offset = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getTab(i, this));
        }
        markSelected();
        requestLayout();
    }

    public void setCallBack(Activity_ContentDisplayer callBack) {
        this.callBack = callBack;
    }

    public void clearAnimations() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width; each tab may use at most that width, and the strip's
        // height is the tallest tab plus padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, tab.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutTabs();
    }

    private void layoutTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // Example: current 2 and offset 0.25 on a 400 px strip with a 100 px wide tab 2 give
            // place(2,2)=150 and place(2,3)=0, so x = round(150*0.75 + 0*0.25) = 113, and the tab
            // slides toward the left edge.
            int x = Math.round(place(i, current) * (1 - offset) + place(i, current + 1) * offset);
            int y = (getHeight() - tab.getMeasuredHeight()) / 2;
            tab.layout(x, y, x + tab.getMeasuredWidth(), y + tab.getMeasuredHeight());
        }
    }

    /** The left edge of a tab while the given page is shown. */
    private int place(int tab, int page) {
        int w = getChildAt(tab).getMeasuredWidth();
        int width = getWidth();
        if (tab == page) return (width - w) / 2;
        if (tab == page - 1) return 0;
        if (tab == page + 1) return width - w;
        // Tabs two or more pages away sit just off screen, at -w or at the full width, so they
        // slide in from outside.
        return tab < page ? -w : width;
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == current);
            getChildAt(i).setAlpha(i == current ? 1f : 0.6f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the drag and positionOffset runs from 0 to 1 toward
        // position + 1, so laying out on every callback moves the titles with the finger.
        current = position;
        offset = positionOffset;
        layoutTabs();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        // Offset goes back to 0 so the tabs snap to the selected page's places until the next
        // onPageScrolled call overwrites it.
        offset = 0;
        markSelected();
        layoutTabs();
        // Until setCallBack is called, a page change updates only the tabs.
        if (callBack != null) callBack.setButtonIconAndAutomatch();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
