/*
 * Shows the current person's address as a marker on a map. loadPerson reads address columns for
 * the person id saved in shared preferences. Once the MapView hands over its GoogleMap, fillData
 * joins the non-empty parts into one string, geocodes it, and places a marker with the camera
 * zoomed in on it. resetMap repeats the load and the map request. The fragment forwards lifecycle
 * calls to the MapView, which needs them to work.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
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
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_Person_Detail_MapView extends FragmentMother {

	private GoogleMap map;
	private MapView mapView;
	private EzSPHolder spHolder;
	private DBWriter db;
	/**
	 * The fields default to "", so fillData can still build a string when no person was loaded.
	 */
	private String address1="";
	private String address2="";
	private String city="";
	private String country="";
	private String state="";
	private Geocoder gc;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_person_detail_map_view, container, false);
		// Stores this instance in a static field on SPConstants, through which resetMap can be
		// called.
		SPConstants.FRAGMENTPERSONADDRESSMAP = this;
		
		db = new DBWriter(getActivity());
		this.loadPerson();
		
		mapView = (MapView) v.findViewById(R.id.mapview);
		// MapView must get its host's lifecycle calls: onCreate here, and onResume, onDestroy and
		// onLowMemory further down.
		mapView.onCreate(savedInstanceState);
        map = null;
        // fillData draws on map, so it is only called from this callback, once the GoogleMap
        // exists.
        mapView.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				fillData();
			}
		});
        
        MapsInitializer.initialize(getActivity());
		return v;
	}
	
	/**
	 * Reloads the person from preferences and asks for the map again. The callback then adds a
	 * marker for the newly loaded address.
	 */
	public void resetMap(){
		this.loadPerson();
		map = null;
		mapView.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				fillData();
			}
		});
		
	}
	
	private void loadPerson() {
		this.spHolder = new EzSPHolder(getActivity());
		String personID = this.spHolder.getString("currentPersonID");
		// When there is no id, the address fields keep whatever values they held before.
		if(personID != null && !personID.equalsIgnoreCase("")){
			Cursor c = db.getPersonByID(personID);
			if(c.moveToFirst()){
				// The AddressLine2 column goes into address1 and Address into address2, and only
				// address2 is used in the geocoded string.
				this.address1 = c.getString(c.getColumnIndex("AddressLine2"));
				this.address2 = c.getString(c.getColumnIndex("Address"));
				this.city = c.getString(c.getColumnIndex("City"));
				this.country = c.getString(c.getColumnIndex("Country"));
				this.state = c.getString(c.getColumnIndex("USstate"));
				
			}else{
				Toast.makeText(getActivity(), "Failed to load person details!", Toast.LENGTH_SHORT).show();
			}
			c.close();			
		}
	}
	
	
	private void fillData(){
		// Each non-empty part is added, with ", " before every part except the first. For example,
		// address2 "Main St 1", an empty city, a null state and country "Spain" give "Main St 1,
		// Spain".
		String location="";
		if(this.address2 != null && !this.address2.equals("")){
			if(!location.equals("")){
				location += ", "+this.address2;
			}else{
				location += this.address2;
			}
		}
		
		if(this.city != null && !this.city.equals("")){
			if(!location.equals("")){
				location += ", "+this.city;
			}else{
				location += this.city;
			}
		}
		
		if(this.state != null && !this.state.equals("")){
			if(!location.equals("")){
				location += ", "+this.state;
			}else{
				location += this.state;
			}
		}
		
		if(this.country != null && !this.country.equals("")){
			if(!location.equals("")){
				location += ", "+this.country;
			}else{
				location += this.country;
			}
		}
		
		
		this.gc = new Geocoder(getActivity());
		// Without a Geocoder backend on the device, no marker is placed.
		if(Geocoder.isPresent()){
			try {
			    // Asks for at most one match. An empty list makes get(0) throw
			    // IndexOutOfBoundsException, which is caught, so no marker appears.
			    List<Address> adresses = this.gc.getFromLocationName(location, 1);
			    Address ad = adresses.get(0);

				double lat = ad.getLatitude();
				double lng = ad.getLongitude();
				LatLng eventLocation = new LatLng(lat, lng);
				MarkerOptions markerOpt = new MarkerOptions()
			    .draggable(false)
			    .flat(false)
			    .position(eventLocation)
			    .snippet(location)
			    .icon(BitmapDescriptorFactory.defaultMarker(0f));
				  
				map.addMarker(markerOpt);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation,14f));
			} catch (IndexOutOfBoundsException e){
				e.printStackTrace();
			} catch (IOException e) {
				// IOException covers a failed geocoding lookup, which also leaves the map without
				// a marker.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void exeButtonPress() {
		
	}
	
	@Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }
 
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
 
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
	
	

}
