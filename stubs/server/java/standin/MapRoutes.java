package standin;

import static standin.StandInServer.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, indoor map (data/map.json, keyed by project id: "Buildings", "Floorplans" with
 * ImageID as the floor's id, "Pins" whose FloorPlanPinReferences name a person (PinTypeID 1) or an
 * agenda event (2) by OtherID, the positioning data "GaltaNor" and the map "Settings" (PinColor,
 * RRGGBB without '#')). Floor plans without an image get a plain 640x480 one.
 */
final class MapRoutes {

    static void register() {
        on("GET", "/projects/{p}/map", r -> {
            JSONObject out = new JSONObject();
            JSONArray floors = new JSONArray(), given = list("map", "Floorplans", r.pid());
            for (int i = 0; i < given.length(); i++) {
                JSONObject f = copy(given.optJSONObject(i));
                if (f.optString("ImageBase64").isEmpty())
                    put(f, "ImageBase64", floorImage(f.optString("ImageID")));
                floors.put(f);
            }
            JSONObject all = area("map").optJSONObject("Settings");
            JSONObject settings = all == null ? null : all.optJSONObject(r.pid());
            put(out, "PinColor", settings == null ? "" : settings.optString("PinColor"));
            put(out, "Buildings", list("map", "Buildings", r.pid()));
            put(out, "Floorplans", floors);
            put(out, "Pins", list("map", "Pins", r.pid()));
            put(out, "GaltaNor", list("map", "GaltaNor", r.pid()));
            return out;
        });
    }

    /** A plain floor plan as base64 PNG: a light floor with a wall around it, a colour per floor. */
    static String floorImage(String name) throws java.io.IOException {
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.5f));
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.1f, 0.97f));
        g.fillRect(12, 12, 616, 456);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
