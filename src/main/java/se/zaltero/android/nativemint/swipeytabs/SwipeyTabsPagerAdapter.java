/*
 * Builds every page fragment once from a ModuleSetting and hands them to a ViewPager, while also
 * producing the clickable title views that SwipeyTabs shows. The constructor fills fragmentHolder
 * and titles. getItem then reads fragmentHolder and getCount reads titles, so the fragment list
 * must be at least as long as the header list. A tap on a title moves the shared ViewPager to that
 * page.
 */
package se.zaltero.android.nativemint.swipeytabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.FragmentCreator;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;

public class SwipeyTabsPagerAdapter extends FragmentPagerAdapter implements SwipeyTabsAdapter {
    private final String TAG = this.getClass().getSimpleName();

    private final Context mContext;
    private ModuleSetting moduleSettings;
    private ArrayList<String> titles;
    private FragmentCreator fragmentCreator;
    private ArrayList<Fragment> fragmentHolder;
    private ViewPager viewPager;

    public SwipeyTabsPagerAdapter(Context context, FragmentManager fragmentManager, ViewPager viewPager, ModuleSetting moduleSetting) {
        super(fragmentManager);
        this.mContext = context;
        this.viewPager = viewPager;
        this.moduleSettings = moduleSetting;
        this.fragmentCreator = new FragmentCreator();
        // A NullPointerException from the settings is printed and titles is left null, so
        // getCount reports zero tabs.
        try{
            titles = moduleSetting.getHeaders();
            fragmentHolder = new ArrayList<>();
            for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {
                // Each fragment setting yields one fragment, stored at index i so that getItem(i)
                // returns the fragment built from setting i.
                fragmentHolder.add(i, fragmentCreator.createFragment(moduleSetting.getFragmentSetting(i)));
                EzLog.d(TAG, "Added a fragment to arrayList");
            }
        }catch (NullPointerException e){
            e.printStackTrace();
            titles = null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same pre-built instance on every call. Positions beyond the number of built
        // fragments throw IndexOutOfBoundsException.
        return fragmentHolder.get(position);
    }

    public Fragment getCurrentFragment(int position){
        return null;
    }

    public ArrayList<Fragment> getFragments () {
        return fragmentHolder;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.size() : 0;
    }

    @Override
    public TextView getTab(final int position, SwipeyTabs root) {
        // Passing root with attachToRoot false applies its layout params without adding the view,
        // which leaves attaching the tab to SwipeyTabs.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.swipey_tab_indicator, root, false);
        view.setText(titles.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per listener, so each tab jumps to its own page.
                viewPager.setCurrentItem(position);
            }
        });

        return view;
    }

    public void cleanUp(){
        // After this, getItem fails for every position while getCount still reports the header
        // count.
        fragmentHolder.clear();
    }
}
