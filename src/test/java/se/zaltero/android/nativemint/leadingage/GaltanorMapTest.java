/*
 * Checks that the indoor positioning map of event 1203 turns simulated walking into movement on
 * the map and a zone dialog. The test registers the sensors that positioning needs, opens module 7
 * from home, waits for navigation to start, feeds 600 accelerometer readings and then checks the
 * position in pixels and the latest dialog.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.galtanor.CustomImageView;
import unnamed.NavigationPhase;

/** The indoor positioning map (module 7 of an event that uses indoor positioning). */
@RunWith(RobolectricTestRunner.class)
public class GaltanorMapTest {

    /**
     * Applied once around all the tests of the class.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void walkingNorthMovesThePositionIntoTheLoungeGeofence() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's sensor manager has none of these sensors unless they are added. They are
        // added before the map opens, so the map can find them.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE})
            sensors.addSensor(ShadowSensor.newInstance(type));

        Activity_Home home = HomeMenuTest.openHome("1203", "");
        // The recorded intent from gotoModule("7", "0") is built into the map activity below.
        home.gotoModule("7", "0");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_GaltanorMap.class.getName(), intent.getComponent().getClassName());
        Activity_GaltanorMap map = Robolectric.buildActivity(Activity_GaltanorMap.class, intent).setup().get();
        // Polls up to 200 times at 20 ms, idling the looper, so the readings are only sent once
        // navigation has started.
        for (int i = 0; i < 200 && SLServiceManager.getInstance(app).getManager().getPhase() != NavigationPhase.NAVIGATION_STARTED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(NavigationPhase.NAVIGATION_STARTED, SLServiceManager.getInstance(app).getManager().getPhase());

        // 12 s of walking at two steps a second, the phone flat: the acceleration norm swings by 6 m/s²
        CustomImageView view = (CustomImageView) map.findViewById(R.id.map);
        Sensor accelerometer = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 600 readings at timestamps 20 ms apart (in nanoseconds) make 12 s. The sine completes 2
        // cycles every 50 samples, which is 2 Hz, and its amplitude of 3 swings the vertical value
        // between 6.81 and 12.81 m/s².
        for (int i = 0; i < 600; i++)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(i * 20_000_000L)
                    .setValues(new float[]{0, 0, (float) (9.81 + 3 * Math.sin(2 * Math.PI * 2 * i / 50.0))}).build());
        // Idling delivers the position updates posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // from the map's origin at pixel (150, 450), 10 px a metre, north up
        SLPixelPoint2D at = view.pos;
        // x stays at 150 within 1 px, so the walk went straight north.
        assertEquals(150, at.getX(), 1);
        // y must fall by more than 120 px (12 m at 10 px per metre) but stay above 250 (less than
        // 200 px, or 20 m), which puts the position inside the 12 to 20 m geofence.
        assertTrue("at " + at, at.getY() < 450 - 120 && at.getY() > 250);
        assertTrue(view.displayPosition);
        // the geofence 12 to 20 m north of the door marks position event 2
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Zone);
    }
}
