/*
 * Checks building info loaded from an app asset. The first test converts a geographic coordinate
 * to floor-image pixels and back. The second checks that an unknown nested field inside a floor
 * entry is skipped while the rest of the file still parses.
 */
package com.galtanor.slutilities.buildinginfo;

import static org.junit.Assert.assertEquals;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The building info the indoor map ships with: coordinates to floor-image pixels and back. */
@RunWith(RobolectricTestRunner.class)
public class BuildingInfoTest {

    @Test
    public void convertsBetweenCoordinatesAndPixelsBothWays() throws Exception {
        BuildingInfo hall = new BuildingInfo(RuntimeEnvironment.getApplication().getAssets().open("ZalteRoKontor20131016_bi.json"));
        FloorNr floor = hall.getDefaultFloorNr();
        // 10 px a metre, the image's origin pixel (150, 450) and north up: 1 m north and 2 m east
        double north = 1 / 111132.874, east = 2 / (111132.874 * Math.cos(Math.toRadians(40.4168)));
        // The metre offsets come from degrees: one metre of latitude is 1/111132.874 degrees, and
        // a metre of longitude is widened by 1/cos(latitude).
        SLCoordinate3D there = new SLCoordinate3D(40.4168 + north, -3.7038 + east, floor);
        SLPixelPoint2D pixel = hall.SLCoordinate3DToSLPixelPoint2D(there);
        // 2 m east at 10 px a metre adds 20 px to x, giving 150 + 20 = 170.
        assertEquals(170, pixel.getX(), 0.01);
        // 1 m north lowers y by 10 px, giving 450 − 10 = 440, because pixel rows grow downward.
        assertEquals(440, pixel.getY(), 0.01);
        // The reverse conversion must land within 1e-9 degrees of the start and keep the floor.
        SLCoordinate3D back = hall.SLPixelPoint2DToSLCoordinate3D(pixel, floor);
        assertEquals(there.getLatitude(), back.getLatitude(), 1e-9);
        assertEquals(there.getLongitude(), back.getLongitude(), 1e-9);
        assertEquals(floor, back.getFloorNr());
    }

    @Test
    public void aFloorsUnknownNestedFieldIsSkipped() throws Exception {
        // The "\A" delimiter makes next() return the whole asset. The replace then inserts a
        // labels field, holding an array with a nested object, just before floorNr.
        String json = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("ZalteRoKontor20131016_bi.json"), "UTF-8").useDelimiter("\\A").next()
                .replace("\"floorNr\": 1,", "\"labels\": {\"en\": [\"Hall\", {\"a\": 1}]}, \"floorNr\": 1,");
        BuildingInfo hall = new BuildingInfo(new ByteArrayInputStream(json.getBytes("UTF-8")));
        // Parsing carried on past the extra field: the single floor is still there with its
        // 500-pixel height.
        assertEquals(1, hall.getNumberOfFloors());
        assertEquals(500, hall.getFloorInfo(hall.getDefaultFloorNr()).getyMaxPixels());
    }
}
