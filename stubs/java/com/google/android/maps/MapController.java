// Stand-in for the Google Maps API v1 (no map renderer): moves and zooms a MapView. Moves are
// immediate; the runnable of animateTo runs on the UI thread afterwards.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }

    public void animateTo(GeoPoint point, Runnable whenDone) {
        mapView.setCenter(point);
        mapView.post(whenDone);
    }
}
