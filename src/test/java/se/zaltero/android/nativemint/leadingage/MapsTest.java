/*
 * Tests the indoor floor-plan activity and the outdoor Google Maps activity under Robolectric,
 * with geocoding answered by the VenueGeocoder shadow registered in @Config. openMap points the
 * project databases at PROJID_FINAL, requires the map sync to succeed, and then builds
 * Activity_MapOptimized from the caller's intent. view, pinIDs and latestDialog read its
 * FloorplanView, the view's private pin list and the newest alert dialog. tapCentredPin opens the
 * map on one pin, touches it and picks the first name in the dialog that follows, returning the
 * activity that choice starts. The outdoor test polls the main looper until the geocoded marker
 * overlay appears.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.googlemaps.MyItemizedOverlay;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** The indoor floor plan map (module 7) and the outdoor venue map (module 6). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsTest.VenueGeocoder.class)
public class MapsTest {

    /**
     * One StandIn instance wraps all tests of the class.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /**
     * This is the only name VenueGeocoder resolves, and the outdoor test expects it as the
     * marker's title.
     */
    static final String VENUE = "Avenida Ejemplo 1, 28000 Madrid, Spain";

    /**
     * The phone's geocoder: it knows one place, the venue. (Robolectric's ShadowGeocoder does not
     * answer the blocking getFromLocationName(name, max) the app calls, which ends up here.)
     */
    @Implements(Geocoder.class)
    public static class VenueGeocoder {
        /**
         * Any name other than VENUE yields an empty list, and VENUE yields one Address. The
         * listener is called at once on the calling thread.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, double a, double b, double c, double d,
                                           Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            if (name.equals(VENUE)) {
                Address venue = new Address(Locale.ROOT);
                // The coordinates are given in degrees. The outdoor test reads them back as E6
                // integers, so 40.4168 becomes 40416800 and -3.7038 becomes -3703800.
                venue.setLatitude(40.4168);
                venue.setLongitude(-3.7038);
                found.add(venue);
            }
            listener.onGeocode(found);
        }
    }

    /** Only the indoor map is synced; the intent carries what a caller of the map puts in it. */
    static Activity_MapOptimized openMap(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // The databases are switched before the sync so the map data goes into the PROJID_FINAL
        // ones. The assertion ends the test if the sync reports failure.
        new ProjectDatabaseSwapper(app).setDatabasesTo(RESTManager.PROJID_FINAL);
        assertTrue(new RESTManager(app).getMapComplete());
        // setClass retargets the caller's intent at the map activity and keeps its extras. setup
        // runs the activity through create, start and resume.
        return Robolectric.buildActivity(Activity_MapOptimized.class,
                intent.setClass(app, Activity_MapOptimized.class)).setup().get();
    }

    static FloorplanView view(Activity_MapOptimized map) {
        // The FloorplanView is taken as the first child of root_layout, so this depends on that
        // layout's child order.
        return (FloorplanView) ((FrameLayout) map.findViewById(R.id.root_layout)).getChildAt(0);
    }

    static String pinIDs(Activity_MapOptimized map) {
        StringBuilder ids = new StringBuilder();
        // pins is a private field read by reflection. The ids are joined with spaces and the
        // trailing space is trimmed, so pins 1 and 2 give "1 2".
        for (FloorplanPin pin : ReflectionHelpers.<ArrayList<FloorplanPin>>getField(view(map), "pins"))
            ids.append(pin.id).append(' ');
        return ids.toString().trim();
    }

    static AlertDialog latestDialog() {
        // Idling the main looper first lets a dialog that was posted rather than shown directly
        // appear before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void theMapOpensOnTheDefaultFloorWithItsPins() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        // Module 7 with argument "0" must start the floor-plan activity. Robolectric only records
        // the started intent, so the test checks its target and builds the activity itself.
        home.gotoModule("7", "0");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_MapOptimized.class.getName(), intent.getComponent().getClassName());
        Activity_MapOptimized map = Robolectric.buildActivity(Activity_MapOptimized.class, intent).setup().get();
        // currentMap is private. "10" is the floor opened when none is requested, and its pins are
        // 1 and 2.
        assertEquals("10", ReflectionHelpers.getField(map, "currentMap"));
        assertEquals("1 2", pinIDs(map));
    }

    @Test
    public void choosingAnotherFloorShowsItsPins() {
        Activity_MapOptimized map = openMap(new Intent().putExtra("header", "Floor plan").putExtra("moduleID", "7"));
        // top_bar_secondary opens the floor list dialog. Its row 1 is map 11, which has the single
        // pin 3.
        map.findViewById(R.id.top_bar_secondary).performClick();
        AlertDialog floors = latestDialog();
        assertEquals("Hall 9, first floor", floors.getListView().getAdapter().getItem(1).toString());
        shadowOf(floors).clickOnItem(1);
        assertEquals("11", ReflectionHelpers.getField(map, "currentMap"));
        assertEquals("3", pinIDs(map));
    }

    @Test
    public void aFloorGoneFromTheServerLeavesTheMap() throws Exception {
        new ProjectDatabaseSwapper(RuntimeEnvironment.getApplication()).setDatabasesTo(RESTManager.PROJID_FINAL);
        // A floor with ID 99 is written only to the local database before openMap syncs.
        // Afterwards the map's keys hold just 10 and 11, so that floor is not offered.
        new DBWriter(RuntimeEnvironment.getApplication()).updateFloorplan(new JSONObject("{ImageID: '99', FloorID: '99',"
                + " CustomFloorPlanName: 'Old hall', ImageBase64: '', BuildingID: '1', DefaultPlan: false}"));
        Activity_MapOptimized map = openMap(new Intent());
        assertEquals("[10, 11]", ReflectionHelpers.<java.util.Map<String, ?>>getField(map, "maps").keySet().toString());
    }

    /** Opens the map at a pin as a person's or event's "show on map" does, taps it and picks its name. */
    static Intent tapCentredPin(String pinID, String name) {
        // These extras ask the map to open at the given pin, the same way a person's or event's
        // map link does.
        Activity_MapOptimized map = openMap(new Intent().putExtra("pinID", pinID).putExtra("gotoPin", true)
                .putExtra("fromHomePage", true));
        FloorplanView view = view(map);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // The view is drawn a hundred times onto a 320×480 bitmap, so any positioning it does
        // while drawing has finished before the touch.
        for (int frame = 0; frame < 100; frame++) view.draw(canvas);
        // the pin's tip ends at the middle of the screen's width, 170 px above the middle of its height
        DisplayMetrics screen = new DisplayMetrics();
        map.getWindowManager().getDefaultDisplay().getMetrics(screen);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN 5 px above the pin's tip is enough to open the name dialog. On a
        // 480 px high screen this gives y = 240 − 170 − 5 = 65.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                screen.widthPixels / 2f, screen.heightPixels / 2f - 170 - 5, 0));
        AlertDialog names = latestDialog();
        assertNotNull(names);
        // Row 0 must be the pin's name. Clicking it starts the linked activity, whose intent is
        // returned.
        assertEquals(name, names.getListView().getAdapter().getItem(0).toString());
        shadowOf(names).clickOnItem(0);
        return shadowOf(map).getNextStartedActivity();
    }

    @Test
    public void aPersonPinOpensThatPerson() {
        Intent person = tapCentredPin("1", "Marta Ruiz");
        assertEquals(Activity_Person_Details.class.getName(), person.getComponent().getClassName());
        // Pin 1 links to person 1003, the same ID that MessagesTest sends as FromUserID.
        assertEquals("1003", person.getStringExtra("personID"));
    }

    @Test
    public void anAgendaPinOpensThatEvent() {
        Intent event = tapCentredPin("2", "Opening of the fair");
        assertEquals(Activity_Agenda_Details.class.getName(), event.getComponent().getClassName());
        assertEquals("501", event.getStringExtra("eventID"));
    }

    @Test
    public void theVenueAddressGivesItsMarkerOnTheOutdoorMap() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        // Module 6 must start Activity_GoogleMaps. The venue address shown there is geocoded
        // through VenueGeocoder.
        home.gotoModule("6", "0");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_GoogleMaps.class.getName(), intent.getComponent().getClassName());
        Activity_GoogleMaps outdoor = Robolectric.buildActivity(Activity_GoogleMaps.class, intent).setup().get();
        MapView map = (MapView) outdoor.findViewById(R.id.mapview);
        MyItemizedOverlay venue = null;
        // The marker overlay may only appear after setup returns. The test idles the main looper
        // and sleeps 20 ms up to 500 times, about ten seconds, before the null check fails it.
        for (int i = 0; i < 500 && venue == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Overlay o : map.getOverlays()) if (o instanceof MyItemizedOverlay) venue = (MyItemizedOverlay) o;
            if (venue == null) Thread.sleep(20);
        }
        assertNotNull(venue);
        OverlayItem marker = venue.getItem(0);
        assertEquals(VENUE, marker.getTitle());
        // The point is stored in millionths of a degree: 40.4168 × 1,000,000 = 40416800.
        assertEquals(40416800, marker.getPoint().getLatitudeE6());
        assertEquals(-3703800, marker.getPoint().getLongitudeE6());
        // The map must be centred on the marker's own point.
        assertEquals(marker.getPoint(), map.getMapCenter());
        // Pressing the back arrow must finish the activity.
        outdoor.findViewById(R.id.backarrow).performClick();
        assertTrue(outdoor.isFinishing());
    }
}
