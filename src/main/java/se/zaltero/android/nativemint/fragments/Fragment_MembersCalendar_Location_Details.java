/*
 * Shows a map with a green marker at the city and country of the members-calendar event chosen by
 * the "currentCalendarEventID" preference. onCreateView reads the event row into fields, and
 * bindViews starts the MapView and requests the map asynchronously. When the map is ready,
 * fillData geocodes "city, country", adds a marker titled with the event name and zooms to it. The
 * database is closed before the map callback runs, which works because fillData reads only the
 * string fields.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_MembersCalendar_Location_Details extends FragmentMother implements GoogleMap.OnMapLoadedCallback {

    private final String TAG = this.getClass().getSimpleName();
    GoogleApiClient mGoogleApiClient;
    GoogleMap map;
    MapView mapView;
    private String header, description, address, city, country;
    private DBWriter db;
    private ViewGroup root;
    private ViewHolder h;
    private EzSPHolder spHolder;
    private Geocoder gc;

    public static Fragment newInstance() {
        Fragment f = new Fragment_MembersCalendar_Location_Details();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_memberscalendar_location_details, null);

        db = new DBWriter(getActivity());
        loadAgenda();
        // The map setup only starts an asynchronous request here. The marker is added later, in
        // onMapReady.
        bindViews(savedInstanceState);

        db.close();


        return root;
    }

    private void bindViews(Bundle savedInstanceState) {
        h = new ViewHolder();

        mapView = (MapView) root.findViewById(R.id.mapview);
        // Forwards the MapView lifecycle: onCreate with the saved state, then onResume at once so
        // the map can draw.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // map stays null until onMapReady assigns it. fillData is called only from that callback,
        // so map is set whenever fillData uses it.
        map = null;
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                fillData();
            }
        });

        MapsInitializer.initialize(getActivity());

    }

    protected synchronized void buildGoogleApiClient() {
        getActivity();
        Context context = getContext();
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        System.out.println("ABC buildGoogleApiClient map was invoked: ");

    }

    private void loadAgenda() {
        spHolder = new EzSPHolder(getActivity());
        String eventid = spHolder.getString("currentCalendarEventID");
        Cursor c = db.getMembersAgendaByID(eventid);

        if (c.moveToFirst()) {

            header = c.getString(c.getColumnIndex("Name"));
            description = c.getString(c.getColumnIndex("Description"))
                    .trim();
            // The address is read, but the geocoded location uses only city and country.
            address = c.getString(c.getColumnIndex("Address"));
            city = c.getString(c.getColumnIndex("City"));
            country = c.getString(c.getColumnIndex("Country"));

        } else {
            Toast.makeText(getActivity(), "Failed to load calendar details!",
                    Toast.LENGTH_SHORT).show();
        }
        c.close();
    }


    private void fillData() {

        // For example, city "Madrid" and country "Spain" give "Madrid, Spain". If the row failed
        // to load, the string is "null, null".
        String location = city + ", " + country;

        gc = new Geocoder(getActivity());
        // When no geocoder is available on the device, nothing is added to the map.
        if (Geocoder.isPresent()) {

            List<Address> list;
            try {
                // Asks for at most one match. An empty result makes get(0) throw
                // IndexOutOfBoundsException, which is caught below.
                list = gc.getFromLocationName(location, 1);
                Address ad = list.get(0);

                double lat = ad.getLatitude();
                double lng = ad.getLongitude();

                LatLng eventLocation = new LatLng(lat, lng);

                // The marker title is the event name, and its snippet is the "city, country" text
                // that was geocoded.
                MarkerOptions markerOpt = new MarkerOptions().draggable(false).flat(false).position(eventLocation).title(header).snippet(location)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                map.addMarker(markerOpt);

                // Centres the camera on the marker at zoom level 14.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 14));

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onMapLoaded() {

    }

    @Override
    public void exeButtonPress() {

    }

    private class ViewHolder {
        private TextView header, content;

        public MapView mapview;

        private Bundle savedInstanceState;
    }


}
