package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.expofinca2018.R;

@RunWith(RobolectricTestRunner.class)
public class PeopleScratchTest {
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void scratch() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        for (String m : new String[]{"12", "20", "21", "11"}) {
            home.gotoModule(m, "0");
            Intent i = shadowOf(home).getNextStartedActivity();
            System.out.println("MODULE " + m + " -> " + i + " " + i.getExtras());
            Activity_People people = Robolectric.buildActivity(Activity_People.class, i).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) people.findViewById(R.id.list);
            for (int k = 0; k < list.getAdapter().getCount(); k++) {
                Person p = (Person) list.getAdapter().getItem(k);
                System.out.println("  ROW " + p.getId() + " " + p.getName_full() + " roles=" + p.getRoles());
            }
            if (m.equals("21") || m.equals("20")) {
                int pos = -1;
                for (int k = 0; k < list.getAdapter().getCount(); k++)
                    if (!((Person) list.getAdapter().getItem(k)).getId().equals("header")) pos = k;
                list.performItemClick(null, pos, 0);
                Intent next = shadowOf(people).getNextStartedActivity();
                System.out.println("  NEXT " + next + " " + next.getExtras());
                if (m.equals("21")) {
                    Activity_Sponsor s = Robolectric.buildActivity(Activity_Sponsor.class, next).setup().get();
                    System.out.println("  SPONSOR dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
                } else {
                    Activity_Person_Details d = Robolectric.buildActivity(Activity_Person_Details.class, next).setup().get();
                    ListView ag = (ListView) d.findViewById(R.id.dialog_person_agenda_list);
                    System.out.println("  AGENDA " + (ag.getAdapter() == null ? "none" : ag.getAdapter().getCount()));
                }
            }
        }
    }
}
