package com.dalsanex.servicefinderbase.ui.activities;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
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
import com.dalsanex.servicefinderbase.ui.customviews.ObservableScrollView;
import com.dalsanex.servicefinderbase.ui.customviews.ParallaxScrollView;
import com.dalsanex.servicefinderbase.ui.customviews.TextViewPlus;
import com.dalsanex.servicefinderbase.ui.fragments.AlertDialogFragment;
import com.dalsanex.servicefinderbase.ui.fragments.ProgressDialogFragment;
import com.dalsanex.servicefinderbase.utilities.Utilities;
import com.dalsanex.servicefinderbase.webservices.RequestParameters;
import com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper;
import com.dalsanex.servicefinderbase.webservices.model.PlaceData;
import com.dalsanex.servicefinderbase.webservices.model.ServiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity contains the information and map segments of the application.
 */
public class InfoAndMapActivity extends ServiceFinderBaseActivity implements View.OnClickListener,
        LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        ObservableScrollView.OnBounceScrollListener, SFWebServiceHelper.OnRequestFinishedListener {

    // Key Strings for intent extras
    public static final String INTENT_EXTRA_SERVICE_TYPE = "com.dalsanex.servicefinderbase.ui.activities.infoandmapactivity.type";
    public static final String INTENT_EXTRA_SERVICE_INFORMATION = "com.dalsanex.servicefinderbase.ui.activities.infoandmapactivity.information";

    // Views
    private Button mMapButton;
    private TextView mReadMore;
    private TextView mInformationTextView;
    private TextView mHackTextView;
    private ObservableScrollView mScrollView;
    private ImageView mBackgroundImage;
    private SupportMapFragment mMapFragment;
    private View mPaddingView;
    private ParallaxScrollView mMainView;

    private GoogleMap mMap;

    private List<Marker> mMarkers;

    // Service variables
    private ServiceType mServiceType;
    private String mServiceInformation;
    private ImageView mServiceIconImageView;
    private List<PlaceData> mPlaceArray;

    // Variables for expanding and contracting InformationTextView
    private int mInfoTextViewOriginalHeight;
    private float mServiceIconHeight;
    /**
     * This is the scroll offset of the in-page anchor, set in the info layout listener.
     */
    private int mCheltY ;
    // Last known location and pending web service request
    private Location mLocation;
    private SFWebServiceHelper mWebServiceHelper;
    /**
     * -1 means no request is pending.
     */
    private int mRequestId = -1;
    // Location client to get current location
    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;

    // Dialog to show when location is being searched or loading data
    private ProgressDialogFragment mProgressDialog;

    public InfoAndMapActivity() {
        super(R.string.title_dashboard);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Called when the activity is created. Sets the layout and initializes components.
     *
     * @param savedInstanceState If the activity is being re-initialised, this values contains the
     *                           date it most recently provided in onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_and_map);

        // Get info passed
        mServiceType = (ServiceType) getIntent().getSerializableExtra(INTENT_EXTRA_SERVICE_TYPE);
        mServiceInformation = getIntent().getStringExtra(INTENT_EXTRA_SERVICE_INFORMATION);

        // Callers must supply both intent extras. A missing service type fails here, and missing
        // information fails when the HTML is parsed.
        setABTitle(mServiceType.getTitle());

        mMainView = (ParallaxScrollView) findViewById(R.id.scrollview_under_infoscroll);

        // Setup scroll to catch the background image scrolling and zooming
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollview_information);
        mScrollView.setOnBounceScrollListener(this);
        mScrollView.setBounce(false);

        //set icon for the service
        mServiceIconImageView = (ImageView) findViewById(R.id.imageview_service_icon);
        mServiceIconImageView.setImageResource(getServiceIcon(mServiceType));

        mInformationTextView = (TextView) findViewById(R.id.textview_information);
        mInformationTextView.setText(Html.fromHtml(mServiceInformation));
        mInformationTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // This replaces the text set above with the same HTML, but with each URLSpan swapped for a
        // ClickableSpan. Links are then handled by makeLinkClickable instead of the default URL
        // opening.
        setTextViewHTML(mInformationTextView, mServiceInformation);

        // Wait for mInformationTextView to initalise so the height can be found and then adjusted
        mInformationTextView.getViewTreeObserver().addOnGlobalLayoutListener(mInformationTextViewLayoutListener);

        if (mServiceType == ServiceType.TYPE_MINOR_INJURY_UNITS) {
            mHackTextView = (TextViewPlus) findViewById(R.id.textview_hack);
            mHackTextView.setVisibility(View.VISIBLE);
            // Only an anchor found after position 0 fills the hack view. If the anchor is missing
            // (-1) or at the very start, the hack view stays empty and the scroll target becomes
            // twice the icon height.
            int index = mServiceInformation.indexOf("<a id=chet>");
            if (index > 0){
                String subStr =mServiceInformation.substring(0, index);
                Log.e("STRING TAG", subStr);
                mHackTextView.setText(Html.fromHtml(subStr));
            }

        }

        if (mServiceType == ServiceType.TYPE_MINOR_INJURY_UNITS) {

            mInformationTextView.isClickable();

        }

        mReadMore = (TextView) findViewById(R.id.button_readmore);
        mReadMore.setOnClickListener(this);

        mMapButton = (Button) findViewById(R.id.button_map);
        mMapButton.setOnClickListener(this);

        mPaddingView = findViewById(R.id.paddingview);

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);

        // Make new progress dialog for future use
        mProgressDialog = ProgressDialogFragment.newInstance();

        // Setup location client
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
        // The activity receives the connection, failure and location callbacks.
        mLocationClient = new LocationClient(this, this, this);

        // This must match the 150dp icon height used in the layout listener. It is the base size
        // for scaling the icon on bounce.
        mServiceIconHeight = Utilities.convertDpToPixel(150, getApplicationContext());

    }

    /**
     * Runs after every layout pass until the info text has a positive height. It then records the
     * full height, shrinks the text so it ends just above the ReadMore button, and removes itself.
     * A zero height on an early pass leaves the listener in place for the next pass.
     */
    ViewTreeObserver.OnGlobalLayoutListener mInformationTextViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {

            // Convert the hard set heights from dp to px so they can be used
            int serviceIconHeight = Math.round(Utilities.convertDpToPixel(150, getApplicationContext()));
            int serviceMapHeight = Math.round(Utilities.convertDpToPixel(150, getApplicationContext()));

            // Get the ReadMore button height to use to calculate the new layout parameters
            final int readMoreHeight = mReadMore.getHeight();

            // Get and store the Info textview height
            final int infoTextViewHeight = mInformationTextView.getHeight();
            // Stored before any shrinking, so this is the unclipped text height that
            // readMoreFunciton restores later.
            mInfoTextViewOriginalHeight = infoTextViewHeight;

            final int mainViewHeight = mMainView.getHeight();


            if (mInfoTextViewOriginalHeight > 0) {

                    if (mServiceType == ServiceType.TYPE_MINOR_INJURY_UNITS){
                        // The hack view shows the text only up to the anchor, so its height gives
                        // the anchor's offset. It is read before the view is hidden. For example,
                        // a 150dp icon at density 2 is 300px; with a 100px hack view, the scroll
                        // target is (300 + 100) * 2 = 800px.
                        mCheltY = (serviceIconHeight + mHackTextView.getHeight()) *2;
                        mHackTextView.setVisibility(View.GONE);
                    }
                    
                // Adjust the hieight of the TextView to be just above the ReadMore button
                int infotextViewNewHeight = mainViewHeight - readMoreHeight - serviceIconHeight - serviceMapHeight;
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mInformationTextView.getLayoutParams();
                layout.height = infotextViewNewHeight;
                mInformationTextView.setLayoutParams(layout);
                mInformationTextView.setEnabled(true);

                // Set the New height of the ViewAnchor to be the TextView height + ReadMore button
                // height so the ReadMore Button is displayed at the bottom of the screen
                LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) mPaddingView.getLayoutParams();
                // The padding view reserves the text height plus the button height, so the
                // ReadMore button sits at the bottom of the screen.
                viewLayoutParams.height = infotextViewNewHeight + readMoreHeight;
                mPaddingView.setLayoutParams(viewLayoutParams);
                // Remove the layout listener to make sure it only fires once per view
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mInformationTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mInformationTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }

    };

    private void setTextViewHTML(TextView text, String html)
    {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);

    }

    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View view) {
                // Any URL containing "tel:" starts a phone call. URLs starting with "#" expand the
                // text and scroll to the in-page anchor. Every other URL opens as a website.
                if (span.getURL().contains("tel:")){

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(span.getURL()));
                    startActivity(intent);

                } else if (span.getURL().startsWith("#")) {

                    // Display full info readmore
                    readMoreFunciton();
                    // Pause to allow function to complete
                    // so that we can scroll to the correct position.
                    new CountDownTimer(200, 200) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            mScrollView.smoothScrollTo(0, mCheltY);
                        }
                    }.start();

                } else {
                    openWebsite("Link", span.getURL());
                }
            }
        };

        // The clickable span reuses the original range and flags. The URLSpan is then removed so
        // each link fires only one handler.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location lookup starts only when no places are loaded yet. Returning to this screen
        // after data has arrived does not search for the location again.
        if (!mLocationClient.isConnected() && (mPlaceArray == null || mPlaceArray.isEmpty())) {
            showDialogFragment(mProgressDialog, TAG_PROGRESS_DIALOG);
            mProgressDialog.setProgressText(getString(R.string.finding_location));
            mLocationClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result that finished while the activity was paused is not delivered here. In that case
        // the id is cleared and the places are looked up again, stored or asked for anew. While a
        // request is still running, the listener is attached again.
        if (mRequestId != -1) {
            if (mWebServiceHelper.isRequestInProgress(mRequestId)) {
                mWebServiceHelper.addOnRequestFinishedListener(this);
            } else {
                mRequestId = -1;
                getServiceData(mLocation);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached while paused so results are not handled by a paused activity.
        // The pending id is kept so onResume can check on it.
        if (mRequestId != -1) {
            mWebServiceHelper.removeOnRequestFinishedListener(this);
        }
    }

    @Override
    public void onStop() {
        // Location updates stop whenever the activity is not visible.
        disconnectLocationClient();
        super.onStop();
    }

    /**
     * The camera is moved only once the map view has been laid out, because bounds padding needs
     * the view's size. With four or fewer places the camera fits them all. With more, it zooms to
     * level 13 on the device location. If there is no location, the camera is left as it is.
     */
    ViewTreeObserver.OnGlobalLayoutListener mMapViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {

            if (mPlaceArray.size() <= 4) {
                // Create the bounds of all the markers
                LatLngBounds.Builder bld = new LatLngBounds.Builder();
                // Every path into setUpMap has a non-empty place list, so the builder always gets
                // at least one point. Coordinates are strings, and non-numeric text throws
                // NumberFormatException.
                for (int i = 0; i < mPlaceArray.size(); i++) {
                    PlaceData placeData = mPlaceArray.get(i);


                    double latitude = Double.parseDouble(placeData.getLatitude());
                    double longitude = Double.parseDouble(placeData.getLongitude());
                    LatLng ll = new LatLng(latitude, longitude);
                    bld.include(ll);
                }

                // The padding is 10% of the shorter map side; for example, a 720x400px map gets
                // 40px.
                int paddingInPixels = (int) (Math.min(mMapFragment.getView().getWidth(), mMapFragment.getView().getHeight()) * 0.1);
                LatLngBounds bounds = bld.build();

                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingInPixels));
            } else if (mLocation != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
                    mLocation.getLongitude()), 13));
            }


            View mapView = getSupportFragmentManager().findFragmentById(R.id.fragment_map).getView();
            // Remove the layout listener to make sure it only fires once per view
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }

    };

    private void setUpMap() {
        // When getMap returns null, no markers are drawn and no camera move is scheduled.
        mMap = mMapFragment.getMap();

        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMarkers = new ArrayList<Marker>();
            // The map is cleared and the marker list rebuilt, so calling this again replaces the
            // markers rather than adding duplicates.
            mMap.clear();
            for (int i = 0; i < mPlaceArray.size(); i++) {
                PlaceData placeData = mPlaceArray.get(i);
                double latitude = Double.parseDouble(placeData.getLatitude());
                double longitude = Double.parseDouble(placeData.getLongitude());
                LatLng ll = new LatLng(latitude, longitude);
                BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
                mMarkers.add(mMap.addMarker(new MarkerOptions()
                        .position(ll)
                        .title(placeData.getTitle())
                        .snippet(placeData.getAddress())
                        .icon(bitmapMarker)));
            }

            View mapView = getSupportFragmentManager().findFragmentById(R.id.fragment_map).getView();
            // The listener is attached only while the observer is alive. A dead observer would
            // throw on registration.
            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(mMapViewLayoutListener);
            }
        }
    }

    /**
     * Types without a case, such as health access centres, fall back to the A&E icon.
     */
    private int getServiceIcon(ServiceType serviceType) {
        switch (serviceType) {
            case TYPE_MINOR_INJURY_UNITS:
                return R.drawable.ic_miu;
            case TYPE_GP_PRACTICES:
                return R.drawable.ic_gp;
            case TYPE_A_AND_E:
                return R.drawable.ic_aande;
            case TYPE_WALKIN_CENTRE:
                return R.drawable.ic_walkin;
            case TYPE_PHARMACIES:
                return R.drawable.ic_pharmacy;
            case TYPE_SEXUAL_HEALTH:
                return R.drawable.ic_sexualhealth;
            case TYPE_DENTIST:
                return R.drawable.ic_dentist;
            case TYPE_HOSPITALS:
                return R.drawable.ic_home_up;
            case TYPE_999:
                return R.drawable.ic_call;
        }
        return R.drawable.ic_aande;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.button_map) {

            // The map screen needs both places and a location. When the location is missing, its
            // message replaces the connection message.
            if (mPlaceArray == null || mPlaceArray.isEmpty() || mLocation == null){
                String errorMessage = getString(R.string.no_data_check_connection);

                if (mLocation == null){
                    errorMessage = getString(R.string.location_no);
                }
                AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                        getString(R.string.error),
                        errorMessage,
                        getString(android.R.string.ok),
                        null);

                showDialogFragment(alertDialog, TAG_ALERT_DIALOG);

            } else {

                Intent intent = new Intent(this, ServiceMapActivity.class);
                intent.putExtra(ServiceMapActivity.INTENT_EXTRA_SERVICE_TYPE, mServiceType);
                intent.putExtra(ServiceMapActivity.INTENT_EXTRA_SERVICE_LATITUDE, mLocation.getLatitude());
                intent.putExtra(ServiceMapActivity.INTENT_EXTRA_SERVICE_LONGITUDE, mLocation.getLongitude());
                navigateTo(intent);
            }
        } else if (view.getId() == R.id.button_readmore) {
            readMoreFunciton();
        }
    }

    private void readMoreFunciton() {
        //Show the full text and give it a fixed height, will allow scrolling
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mInformationTextView.getLayoutParams();
        layout.height = mInfoTextViewOriginalHeight;
        mInformationTextView.setLayoutParams(layout);
        mInformationTextView.setEnabled(true);

        //Enable bounce on scroll view to allow the background image to zoom and bounce
        mScrollView.setBounce(true);

        // Set the New height of the PaddingView to be 70% of the (InfoTextView - ReadMore button) height
        int paddinViewNewHeight = (int) ((mInfoTextViewOriginalHeight - mReadMore.getHeight()) * 0.70);

        // Convert the hard set heights from dp to px so they can be used
        int serviceIconViewTotalHeight = Math.round(Utilities.convertDpToPixel(300, getApplicationContext()));

        // Calculate the available space remaining for the PaddingView so as to not cause the image to scroll
        if (paddinViewNewHeight + serviceIconViewTotalHeight < mMainView.getHeight()) {
                paddinViewNewHeight = mScrollView.getHeight() - serviceIconViewTotalHeight;
        }

        // Set the New Height for PaddingView
        LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) mPaddingView.getLayoutParams();
        viewLayoutParams.height = paddinViewNewHeight;
        mPaddingView.setLayoutParams(viewLayoutParams);

        // The button is hidden because expansion happens once; mInfoTextViewOriginalHeight is not
        // recalculated.
        mReadMore.setVisibility(View.GONE);
    }

    /**
     * Get the service data based on the current location. If there is data in ModelProvider and
     * both the current and last known location is within 20kms then set up the map with the current
     * data, otherwise request new data from the web service.
     *
     * @param location Current location of device.
     */
    private void getServiceData(Location location) {

        // Cached data is reused only if it exists, is non-empty, and was centred within 20 (unit
        // 'K') of this location. Otherwise a new request is made.
        ServiceData data = ModelProvider.getSingleton().getServiceData(mServiceType.getServiceId());

        if (data == null || data.getArray() == null || data.getArray().isEmpty()) {
            requestService(location);
        } else {
            // Check if the distance between current Location & Location in Model Provider is more than
            // the distance around which the search was centred.
            if (Utilities.distance(location.getLatitude(), location.getLongitude(),
                data.getLatitude(), data.getLongitude(), 'K') > 20) {

                //request new data based on new location
                requestService(location);
            } else {
                // We have data and did not change location significantly
                mProgressDialog.dismiss();
                mPlaceArray = data.getArray();
                setUpMap();
            }
        }
    }

    /**
     * Request new service data based on the current location.
     *
     * @param location Current location of device.
     */
    private void requestService(Location location) {
        //request new data based on new location
        mProgressDialog.setProgressText(getString(R.string.getting_data));
        RequestParameters requestParam = new RequestParameters();
        requestParam.setLatitude(location.getLatitude());
        requestParam.setLongitude(location.getLongitude());
        requestParam.setServiceType(mServiceType);
        requestPlacesData(requestParam);
    }

    /**
     * Disconnect and remove location update listener.
     */
    private void disconnectLocationClient() {
        // Stop listening for location updates and disconnect client
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(this);
            mLocationClient.disconnect();
        }
    }

    /**
     * Called by Location Services if the attempt to Location Services fails.
     *
     * @param connectionResult Result code containing error code.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mProgressDialog.dismiss();
        // Display an alert dialog.
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                getString(R.string.error),
                getString(R.string.unable_to_find_location),
                getString(android.R.string.ok),
                null);

        showDialogFragment(alertDialog, TAG_ALERT_DIALOG);
    }

    /**
     * If connected get the last know location and get new service data,
     * otherwise request location updates.
     *
     * @param bundle Bundle of data provided by Location Services, may be null.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The last known location can be null. In that case updates are requested, and
        // onLocationChanged handles the first fix.
        mLocation = mLocationClient.getLastLocation();

        if (mLocation != null) {
            getServiceData(mLocation);
        } else {
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        getServiceData(location);
        // After the first fix the client disconnects, so each connect uses exactly one location.
        disconnectLocationClient();
    }

    /**
     * This is called when the Observable scroll view is scrolled up and down.
     * It is used to scale the service icon.
     */
    public void onScrollChange(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY) {
        // Only a negative scrollY, meaning the overscroll bounce, enlarges the icon, and it stays
        // square. For example, a 300px icon with scrollY -40 becomes 340x340. Bounce is enabled
        // only after the text has been expanded.
        if (scrollY < 0) {
            LinearLayout.LayoutParams serviceIconLayouParams = (LinearLayout.LayoutParams) mServiceIconImageView
                    .getLayoutParams();
            serviceIconLayouParams.height = (int) mServiceIconHeight + (scrollY * -1);
            serviceIconLayouParams.width = serviceIconLayouParams.height;
            mServiceIconImageView.setLayoutParams(serviceIconLayouParams);
        }
    }

    /**
     * Override the transition used when closing the activity
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this transition replaces the default closing animation,
        // including for the Up button.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Request Places data from online over the Webservice, need to supply the data requested and the location
     * Using the SFWebServiceHelper to handle the Web service requests
     *
     * @param requestParams - Used to determine URL and query the web service
     */
    private void requestPlacesData(RequestParameters requestParams) {
        if (mWebServiceHelper == null) {
            mWebServiceHelper = SFWebServiceHelper.from(this);
        }

        // The listener is registered before the request starts, so a fast completion is not
        // missed. The returned id marks the request this screen waits for.
        mWebServiceHelper.addOnRequestFinishedListener(this);
        // Emergency-type services use the service endpoint and health access centres use their own
        // endpoint. All other types, including unlisted ones, use the organisation endpoint.
        switch (mServiceType) {
            case TYPE_A_AND_E:
            case TYPE_MINOR_INJURY_UNITS:
            case TYPE_WALKIN_CENTRE:
                mRequestId = mWebServiceHelper.getServiceData(requestParams);
            break;
            case TYPE_HEALTH_ACCESS_CENTRES:
                mRequestId = mWebServiceHelper.getHealthAccessCentre(requestParams);
                break;
            case TYPE_PHARMACIES:
            case TYPE_GP_PRACTICES:
            case TYPE_DENTIST:
            case TYPE_SEXUAL_HEALTH:
            case TYPE_HOSPITALS:
            default:
                mRequestId = mWebServiceHelper.getOrganisationData(requestParams);
            break;
        }
    }

    /**
     * Set up the map with the new data when the request has finished.
     * Display error dialog if request finished with network sync error.
     *
     * @param requestId Request Id of the request that has finished.
     * @param resultCode RESULT_OK or RESULT_CANCELED.
     * @param payload Bundle containing the details of the result.
     */
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // The dialog is dismissed for any finished request. Only the matching id is processed
        // further.
        mProgressDialog.dismiss();
        if (requestId == mRequestId) {
            mRequestId = -1;
            mWebServiceHelper.removeOnRequestFinishedListener(this);
            int statusCode = payload.getInt(SFWebServiceHelper.RECEIVER_EXTRA_STATUS_CODE);
            int responseCode= payload.getInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE);
            // Success requires both HTTP 200 and a response code of 1. Anything else shows the
            // fetch error.
            if (statusCode == 200 && responseCode == SFWebServiceHelper.SF_RESPONSE_SUCCESS) {
                // All is good, try to get data
                mPlaceArray = ModelProvider.getSingleton().getServiceData(mServiceType.getServiceId()).getArray();
                // An empty or null result leaves the map untouched and shows no error.
                if (mPlaceArray != null && !mPlaceArray.isEmpty()) {
                    setUpMap();
                }
            } else {
                AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                        getString(R.string.error),
                        getString(R.string.unable_to_fetch),
                        getString(android.R.string.ok),
                        null);

                showDialogFragment(alertDialog, TAG_ALERT_DIALOG);
            }
        }
    }
}
