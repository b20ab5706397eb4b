package se.zaltero.android.nativemint.leadingage;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import se.zaltero.android.nativemint.expofinca2018.R;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ZzScratchTest.RealTabHost.class, ZzScratchTest.RealTabSpec.class})
public class ZzScratchTest {
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {}
    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Test
    public void t() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.setContentView(R.layout.activity_memberspeople);
        FragmentTabHost h = (FragmentTabHost) a.findViewById(R.id.tabhost);
        h.setup(a, a.getSupportFragmentManager(), R.id.realtabcontent);
        System.out.println("ZZ tabs id " + android.R.id.tabs + " found " + a.findViewById(android.R.id.tabs) + " widget " + h.getTabWidget());
        h.addTab(h.newTabSpec("search").setIndicator("Search"), se.zaltero.android.nativemint.fragments.Fragment_List_Notes.class, null);
        System.out.println("ZZ count " + h.getTabWidget().getChildCount() + " " + h.getTabWidget().getTabCount() + " " + h.getTabWidget().getChildAt(0));
    }
}
