package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.FragmentCreator;
import se.zaltero.android.nativemint.fragments.FragmentSetting;
import se.zaltero.android.nativemint.fragments.Fragment_List_Agenda;
import se.zaltero.android.nativemint.fragments.Fragment_List_People_Search;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/** A module page with swipe tabs, built from the event downloaded by the splash. */
@RunWith(RobolectricTestRunner.class)
public class ContentDisplayerTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void peopleModuleShowsATabPerUserType() throws Exception {
        new ProjectDatabaseSwapper(RuntimeEnvironment.getApplication()).setDatabasesTo(RESTManager.PROJID_FINAL);
        HomeMenuTest.nextStarted(Robolectric.buildActivity(Activity_Splash.class).setup().get());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ContentDisplayer.class)
                .putExtra("moduleID", "4").putExtra("moduleColor", "#2A9D8F");
        Activity_ContentDisplayer page = Robolectric.buildActivity(Activity_ContentDisplayer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        SwipeyTabsPagerAdapter adapter = (SwipeyTabsPagerAdapter) ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter();
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.swipeytabs);
        assertEquals(3, adapter.getCount());
        assertEquals(3, tabs.getChildCount());
        String[] userTypes = {"1", "2", "8"};
        for (int i = 0; i < 3; i++) {
            assertTrue(adapter.getItem(i) instanceof Fragment_List_People_Search);
            assertEquals(userTypes[i], adapter.getItem(i).getArguments().getString("userType"));
            assertFalse(((TextView) tabs.getChildAt(i)).getText().toString().isEmpty());
        }

        // swiping moves the selection of the tab strip along
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void aTrackTabIsAnAgendaListWithItsFilter() {
        FragmentSetting track = new FragmentSetting("7", "0", "INVESTMENT", 20, "23");
        android.support.v4.app.Fragment f = new FragmentCreator().createFragment(track);
        assertTrue(f instanceof Fragment_List_Agenda);
        assertEquals("23", f.getArguments().getString("filter"));
        assertEquals("7", f.getArguments().getString("id"));
    }
}
