/*
 * Shows the places of one service type as markers on a map and opens a detail screen when a
 * marker's info window is tapped. onCreate reads the service type and a reference point from the
 * intent, gets the place list from the model provider singleton, and calls setUpMap only when that
 * list has entries. setUpMap wires the info window adapter and click listener, adds the markers,
 * then waits for the map view's first layout to fit the camera around all places plus the
 * reference point. allMarkersMap links each marker to its list index, which both the info window
 * adapter and the click handler use to find the PlaceData.
 */
package com.dalsanex.servicefinderbase.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.dataprovider.ModelProvider;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.webservices.model.PlaceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMapActivity extends ServiceFinderBaseActivity implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener {

	private GoogleMap mMap;
	private SupportMapFragment mMapFragment;
	private ServiceType mServiceType; // service type details is stored here.
	private List<PlaceData> mPlaceArray;

	private List<Marker> mMarkers;
	/**
	 * Filled by addMarkersToMap. A marker's value is its index in mPlaceArray, so lookups stay
	 * correct only while that list keeps its order.
	 */
	private Map<Marker, Integer> allMarkersMap =  new HashMap<Marker, Integer>(); // stores the marker and it's position.
	
	
    /**
     * Key for a serializable ServiceType. onCreate casts it and calls methods on it at once, so
     * the launching intent must supply it.
     */
    public static final String INTENT_EXTRA_SERVICE_TYPE = 
    		"com.dalsanex.servicefinderbase.ui.activities.servicemapactivity.type";
    
    /**
     * Latitude of a point that is fitted into the camera bounds along with the places.
     */
    public static final String INTENT_EXTRA_SERVICE_LATITUDE = 
    		"com.dalsanex.servicefinderbase.ui.activities.servicemapactivity.latitude";
    
    public static final String INTENT_EXTRA_SERVICE_LONGITUDE = 
    		"com.dalsanex.servicefinderbase.ui.activities.servicemapactivity.longitude";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Read once in onCreate and used only by the layout listener in setUpMap as the extra point in
	 * the bounds.
	 */
	private double mLatitude;
	private double mLongitude;

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) 
		{
		// Finishing here also plays the closing transition set in finish().
		case android.R.id.home:
			this.finish();
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	public ServiceMapActivity()
	{
		super(R.string.title_dashboard); // replaced by the service title in onCreate.
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_map);
		mServiceType = (ServiceType) this.getIntent().getSerializableExtra(INTENT_EXTRA_SERVICE_TYPE);
		// Missing extras give 0.0 for both, so the point (0, 0) is then included in the camera
		// bounds.
		mLatitude = this.getIntent().getDoubleExtra(INTENT_EXTRA_SERVICE_LATITUDE, 0f);
		mLongitude = this.getIntent().getDoubleExtra(INTENT_EXTRA_SERVICE_LONGITUDE, 0f);
		
		this.setABTitle(mServiceType.getTitle()); // display the service title in the map screen.
		
		mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
		mMap = mMapFragment.getMap();
		mMap.setMyLocationEnabled(true);

		mPlaceArray = ModelProvider.getSingleton().
				getServiceData(mServiceType.getServiceId()).getArray();

		// With no places, setUpMap is skipped, so there are no markers, no custom info window and
		// no camera fitting.
		if( mPlaceArray != null && !mPlaceArray.isEmpty())
		{
			setUpMap();
		}

	}

	/**
	 * Map Information Window Adapter
	 */
	private GoogleMap.InfoWindowAdapter mapInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoContents(Marker marker) {
			// Unboxing to int needs the marker to be a key in allMarkersMap, which holds only the
			// markers added by addMarkersToMap.
			int position = allMarkersMap.get(marker); // get the position;
			PlaceData placeData = mPlaceArray.get(position);
			View v = getLayoutInflater().inflate(R.layout.layout_info_window, null);
			TextView titleTextView = (TextView) v.findViewById(R.id.textview_title);
			TextView addressTextView = (TextView) v.findViewById(R.id.textview_address);				
			titleTextView.setText(placeData.getTitle());
			addressTextView.setText(placeData.getAddress());

			return v;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame and places the view from
			// getInfoContents inside it.
			return null;
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so this pair of animations replaces the default closing
		// transition.
		this.overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


	/**
	 * Camera fitting waits for a global layout because newLatLngBounds with padding needs the map
	 * view to have a size. The listener removes itself after its first run, so the camera is
	 * fitted only once.
	 */
	private void setUpMap()
	{	
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setInfoWindowAdapter(mapInfoWindowAdapter);
		mMap.setOnInfoWindowClickListener(this);
		mMarkers = new ArrayList<Marker>();

		addMarkersToMap();

		FragmentManager manager = getSupportFragmentManager();
		Fragment mapFragment = manager.findFragmentById(R.id.fragment_map);

		final View mapView = mapFragment.getView(); 

		if (mapView.getViewTreeObserver().isAlive()) 
		{
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				// We check which build version we are using.
				@Override
				public void onGlobalLayout() {
					LatLngBounds.Builder bld = new LatLngBounds.Builder();
					for( int count = 0; count < mPlaceArray.size(); count++)
					{
						PlaceData placeData = mPlaceArray.get(count);
						// Coordinates arrive as strings, and Double.parseDouble throws
						// NumberFormatException on text that is not a number.
						double latitude = Double.parseDouble(placeData.getLatitude());
						double longitude = Double.parseDouble(placeData.getLongitude());
						LatLng ll = new LatLng(latitude, longitude);
						bld.include(ll);
					}
					LatLng latLong = new LatLng(mLatitude, mLongitude);
					bld.include(latLong);
					LatLngBounds bounds = bld.build();
					// 150 is padding in pixels around the bounds. For example, places at latitudes
					// 51.40 and 51.50 and a reference point at 51.45 give bounds from 51.40 to
					// 51.50, shown inset by 150 pixels.
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));

					// Picks the removal method by API level: removeGlobalOnLayoutListener below
					// 16, removeOnGlobalLayoutListener from 16 on.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
					{   // deprecated from API 16.
						mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);   
					} 
					else 
					{   // so use this instead on API 16 and above.
						mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}


	}

	/**
	 * Adds Marker to the google map.
	 */
	private void addMarkersToMap() {
		// Clearing first means each call shows each place once rather than stacking markers.
		mMap.clear(); // clear all existing ones.

		for( int count = 0; count < mPlaceArray.size(); count++)
		{
			PlaceData placeData = mPlaceArray.get(count);
			double latitude = Double.parseDouble(placeData.getLatitude());
			double longitude = Double.parseDouble(placeData.getLongitude());
			LatLng ll = new LatLng(latitude, longitude);

			BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);

			Marker marker = mMap.addMarker(new MarkerOptions()
			.position(ll)
			.title(placeData.getTitle())
			.snippet(placeData.getAddress())
			.icon(bitmapMarker));
			mMarkers.add(marker);

			// For example, the third place in the list is stored with value 2, which
			// getInfoContents and onInfoWindowClick then use as the index.
			allMarkersMap.put(marker, count); //index is the corresponding to arraylist position. 

		}
	}


	/**
	 * Map settings click action listener
	 * @param view
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Only a button that is now checked changes the map type; the three ids select normal,
		// satellite and hybrid views.
		if(view.getId() == R.id.radio_map){
			if (checked)
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		else if(view.getId() == R.id.radio_satelite)
		{
			if (checked)
				mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
		else if (view.getId() == R.id.radio_hybrid) 
		{
			if (checked)
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		}
	}


	@Override
	public void onInfoWindowClick(Marker marker) {
		int position = allMarkersMap.get(marker); // get the position;
		Intent intent = new Intent(this, ServiceMapDetailActivity.class);
		intent.putExtra(ServiceMapDetailActivity.INTENT_EXTRA_SERVICE_TYPE, mServiceType);
		// The detail screen gets the list index rather than the PlaceData, together with the
		// service type.
		intent.putExtra(ServiceMapDetailActivity.INTENT_EXTRA_PLACE_POSITION, position);
		this.navigateTo(intent);
		Log.i("MarkerInfo", "Marker position: "+position);
	}
}
