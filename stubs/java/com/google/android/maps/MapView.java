// Stand-in for the Google Maps API v1: no map tiles are drawn, only the overlays, placed with a
// Web Mercator projection of the current centre and zoom level. Taps go to the overlays, topmost
// first. Centre, zoom and overlays can be read back.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;
    private boolean builtInZoomControls;

    /**
     * No MapActivity check here; the Google Maps API v1 throws for any other context.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * The API key is ignored here.
     */
    public MapView(Context context, String apiKey) {
        this(context, (AttributeSet) null);
    }

    /**
     * Stored only; no zoom controls appear.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    int setZoom(int level) {
        zoom = Math.max(1, Math.min(21, level));
        postInvalidate();
        return zoom;
    }

    void setCenter(GeoPoint point) {
        center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
        postInvalidate();
    }

    private double worldX(GeoPoint p) {
        return (p.getLongitudeE6() / 1E6 + 180) / 360 * (256 << zoom);
    }

    private double worldY(GeoPoint p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (256 << zoom);
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) out = new Point();
                out.set((int) Math.round(worldX(in) - worldX(center) + getWidth() / 2.0),
                        (int) Math.round(worldY(in) - worldY(center) + getHeight() / 2.0));
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double size = 256 << zoom;
                double wx = worldX(center) + x - getWidth() / 2.0, wy = worldY(center) + y - getHeight() / 2.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / size)));
                return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round((wx / size * 360 - 180) * 1E6));
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (boolean shadow : new boolean[] {true, false})
            for (Overlay o : new ArrayList<Overlay>(overlays)) o.draw(canvas, this, shadow, getDrawingTime());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift counts, as a tap; unlike the Google Maps API v1, dragging never pans the
        // map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            List<Overlay> copy = new ArrayList<Overlay>(overlays);
            for (int i = copy.size() - 1; i >= 0; i--)
                if (copy.get(i).onTap(p, this)) break;
        }
        return true;
    }
}
