/*
 * Runs the service screens end to end against a local syndication HTTP server fed from the places
 * file, checking map markers, place details, alert dialogs and how the request helper behaves.
 * Each test resets the app process, starts the server with the places file and builds a Find a
 * service screen; tearDown stops the server unless the test has already stopped it. A test sets
 * the device fix through AppHost, taps a tile, then runs the started services so the web request
 * finishes before the map is read. The answer helper can give one path a failing or custom reply,
 * while other queries on that path still get the file-backed answers.
 */
package com.dalsanex.servicefinderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.dataprovider.ModelProvider;
import com.dalsanex.servicefinderbase.enums.NavigationActions;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.ui.activities.FindAServiceActivity;
import com.dalsanex.servicefinderbase.ui.activities.InfoAndMapActivity;
import com.dalsanex.servicefinderbase.ui.activities.ServiceFinderBaseActivity;
import com.dalsanex.servicefinderbase.ui.activities.ServiceMapActivity;
import com.dalsanex.servicefinderbase.ui.activities.ServiceMapDetailActivity;
import com.dalsanex.servicefinderbase.ui.activities.WebBrowserActivity;
import com.dalsanex.servicefinderbase.ui.fragments.AlertDialogFragment;
import com.dalsanex.servicefinderbase.webservices.RequestParameters;
import com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import syndication.SyndicationServer;

/**
 * The places jobs end to end: the app's screens, SFWebServiceHelper, SFWebService and the
 * processors, against the syndication stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * The device fix most tests set before opening a tile; the expected marker titles and counts
     * depend on it.
     */
    private static final double READING_LAT = 51.4543;
    private static final double READING_LON = -0.9781;
    /**
     * File the server answers from; answer() reads it again to build a fallback handler that
     * answers just as the server does.
     */
    private static final String PLACES = "stubs/syndication/places.txt";

    /**
     * Set to null once a test stops the server itself, so tearDown does not stop it a second time.
     */
    private HttpServer mServer;
    private FindAServiceActivity mFindAService;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        mServer = SyndicationServer.start(80, PLACES);
        mFindAService = Robolectric.buildActivity(FindAServiceActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /**
     * Has the stand-in give the status and body to the requests for the path whose query holds the
     * text, and its own answer to the others.
     */
    private void answer(String path, final String query, final int status, String body) throws Exception {
        // The server's constructor that takes the file's lines is reached by reflection to make a
        // second handler with the same answers as the running server.
        Constructor<SyndicationServer> constructor = SyndicationServer.class.getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        final HttpHandler places = constructor.newInstance(Files.readAllLines(Paths.get(PLACES)));
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The JDK server routes a request to the context with the longest matching path prefix, so
        // this handler takes over the given path while other paths keep the server's own handling.
        mServer.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Requests whose raw query lacks the text fall through to the file-backed handler.
                // An empty text is contained in every query, so answer(path, "", 500, "") fails
                // every request on that path.
                if (!exchange.getRequestURI().getRawQuery().contains(query)) {
                    places.handle(exchange);
                    return;
                }
                // A length of -1 tells the JDK server there is no body, so an empty body gives a
                // response with no content; any other length must match the bytes written next.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
    }

    /** Opens a find-a-service tile's screen and runs the request it starts. */
    private InfoAndMapActivity openTile(int tile) {
        mFindAService.findViewById(tile).performClick();
        InfoAndMapActivity screen = AppHost.open(mFindAService, InfoAndMapActivity.class);
        // Runs the service the screen started, so its places are fetched and delivered before the
        // caller reads the map.
        AppHost.runStartedServices();
        return screen;
    }

    private static GoogleMap map(FragmentActivity activity) {
        // Reads the map from the support fragment the screens place under R.id.fragment_map.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        // Keeps the map's marker order, so comparing with a list checks both the titles and their
        // order.
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static String alertMessage(FragmentActivity activity) {
        // Idles the main looper first so that a pending transaction showing the dialog is
        // committed. Returns null when no fragment tagged AlertDialog is present.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment alert = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        return alert == null ? null : alert.getArguments().getString(AlertDialogFragment.INTENT_EXTRA_MESSAGE);
    }

    @Test
    public void aAndEMarksEachServiceNearbyByItsDelivererAndNoneFarAway() {
        AppHost.fix(READING_LAT, READING_LON);
        InfoAndMapActivity screen = openTile(R.id.rellayout_bottom_left);
        // Near this fix the A&E markers carry the two hospital names, and no alert is shown.
        assertEquals(java.util.Arrays.asList("Royal Berkshire Hospital", "Wexham Park Hospital"), titles(map(screen)));
        assertNull(alertMessage(screen));

        // At a far fix the request yields no places and the stored list for srv0001 is empty; only
        // then does the map button report that there is no data.
        AppHost.fix(55.9533, -3.1883);
        screen = openTile(R.id.rellayout_bottom_left);
        assertTrue(map(screen).getMarkers().isEmpty());
        assertTrue(ModelProvider.getSingleton().getServiceData("srv0001").getArray().isEmpty());
        screen.findViewById(R.id.button_map).performClick();
        assertEquals("No data. Please check your connection.", alertMessage(screen));
    }

    @Test
    public void minorInjuryUnitsAreTitledByServiceAndTheAnchorLinkExpandsAndScrollsToIt() {
        AppHost.fix(READING_LAT, READING_LON);
        InfoAndMapActivity screen = openTile(R.id.rellayout_middle_bottom_right);
        assertEquals(java.util.Arrays.asList("Maidenhead Minor Injury Unit", "West Berkshire Minor Injury Unit"),
                titles(map(screen)));

        TextView information = (TextView) screen.findViewById(R.id.textview_information);
        // The text starts collapsed, and its height is kept to compare with the expanded height
        // later.
        int shortHeight = information.getHeight();
        assertEquals(View.GONE, screen.findViewById(R.id.textview_hack).getVisibility());
        Spanned text = (Spanned) information.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first link in the text is the "opening hours" anchor.
        assertEquals("opening hours", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(information);
        // Advances the main looper by one second so the expansion and any posted scroll can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, screen.findViewById(R.id.button_readmore).getVisibility());
        assertTrue(information.getHeight() > shortHeight);
        View scrollView = screen.findViewById(R.id.scrollview_information);
        scrollView.computeScroll(); // as drawing the next frame would
        // The anchor scrolls the page down to its target and starts no activity.
        assertTrue(scrollView.getScrollY() > 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pharmaciesAreReadOverTwoPagesAndReusedWithin20Km() {
        AppHost.fix(READING_LAT, READING_LON);
        InfoAndMapActivity screen = openTile(R.id.rellayout_top_right);
        // Seven pharmacies arrive over two result pages, and each becomes a marker, the first
        // being Broad Street Pharmacy.
        assertEquals(7, ModelProvider.getSingleton().getServiceData("pharmacies").getArray().size());
        assertEquals(7, map(screen).getMarkers().size());
        assertEquals("Broad Street Pharmacy", map(screen).getMarkers().get(0).getTitle());

        // Wokingham is about 10 km away: the stored places are shown without a new request.
        AppHost.fix(51.4112, -0.8339);
        mFindAService.findViewById(R.id.rellayout_top_right).performClick();
        screen = AppHost.open(mFindAService, InfoAndMapActivity.class);
        // No service start was queued, which shows the stored places were reused without a new
        // request.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(7, map(screen).getMarkers().size());

        // Newbury is more than 20 km away: the places are asked for again, around the new fix.
        AppHost.fix(51.4014, -1.3231);
        screen = openTile(R.id.rellayout_top_right);
        // The stored data now holds the new fix's latitude, so the second request replaced the
        // earlier places.
        assertEquals(51.4014, ModelProvider.getSingleton().getServiceData("pharmacies").getLatitude(), 1e-9);
        assertEquals("Newbury Pharmacy", map(screen).getMarkers().get(0).getTitle());
    }

    @Test
    public void placesReadBeforeAFailedPageOrInnerPageAreKept() throws Exception {
        // Page 2 of the pharmacies fails with a 500 and no body, so only the five places from page
        // 1 stay: 5 markers instead of 7.
        answer("/organisations/pharmacies/location.xml", "page=2", 500, "");
        // Every request for this inner page fails, which drops one minor injury unit, so of the
        // two only West Berkshire is still marked.
        answer("/services/types/srv0062/6002.xml", "", 500, "");
        AppHost.fix(READING_LAT, READING_LON);
        assertEquals(5, map(openTile(R.id.rellayout_top_right)).getMarkers().size());
        assertEquals(java.util.Arrays.asList("West Berkshire Minor Injury Unit"),
                titles(map(openTile(R.id.rellayout_middle_bottom_right))));
    }

    @Test
    public void healthAccessCentresBecomePlacesFromBothPages() throws Exception {
        AppHost.fix(READING_LAT, READING_LON);
        Method navigateTo = ServiceFinderBaseActivity.class.getDeclaredMethod("navigateTo", NavigationActions.class);
        navigateTo.setAccessible(true);
        // navigateTo is reached by reflection to open the health access centre screen from Find a
        // service.
        navigateTo.invoke(mFindAService, NavigationActions.NAVIGATE_TO_HEALTH_ACCESS_CENTRE);
        InfoAndMapActivity screen = AppHost.open(mFindAService, InfoAndMapActivity.class);
        AppHost.runStartedServices();
        assertEquals(java.util.Arrays.asList("Reading Walk-in Health Centre", "Slough Walk-in Health Centre"),
                titles(map(screen)));
        // The title keeps its line break between the two words.
        assertEquals("Health Access\nCentres", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void mapButtonOpensTheFullMapWhoseInfoWindowOpensThePlace() {
        AppHost.fix(READING_LAT, READING_LON);
        InfoAndMapActivity screen = openTile(R.id.rellayout_mid_left);
        screen.findViewById(R.id.button_map).performClick();
        ServiceMapActivity fullMap = AppHost.open(screen, ServiceMapActivity.class);
        assertEquals("GP Surgeries", ((TextView) fullMap.findViewById(R.id.titleTextView)).getText().toString());

        GoogleMap map = map(fullMap);
        assertEquals(4, map.getMarkers().size());
        // The camera bounds must contain every marker and also the user's fix.
        LatLngBounds bounds = map.getCameraUpdate().getBounds();
        for (Marker marker : map.getMarkers()) {
            assertTrue(bounds.contains(marker.getPosition()));
        }
        assertTrue(bounds.contains(new com.google.android.gms.maps.model.LatLng(READING_LAT, READING_LON)));

        // Each radio button switches the map to its own type, and the normal map button switches
        // it back.
        fullMap.findViewById(R.id.radio_satelite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        fullMap.findViewById(R.id.radio_hybrid).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        fullMap.findViewById(R.id.radio_map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // Finds the marker by its title, because marker order follows the stored place list.
        Marker abbey = map.getMarkers().get(titles(map).indexOf("Abbey Medical Centre"));
        // The info window shows the place title and its address lines joined by line breaks.
        View window = map.getInfoWindowAdapter().getInfoContents(abbey);
        assertEquals("Abbey Medical Centre", ((TextView) window.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("1 Abbey Square\nReading\nRG1 3AG", ((TextView) window.findViewById(R.id.textview_address)).getText().toString());
        map.getOnInfoWindowClickListener().onInfoWindowClick(abbey);
        // The details intent carries the service type and the place's index in the stored
        // gppractices list, and that index must lead back to the same practice.
        Intent details = AppHost.started(fullMap, ServiceMapDetailActivity.class);
        assertEquals(ServiceType.TYPE_GP_PRACTICES, details.getSerializableExtra(ServiceMapDetailActivity.INTENT_EXTRA_SERVICE_TYPE));
        assertEquals("Abbey Medical Centre", ModelProvider.getSingleton().getServiceData("gppractices").getArray()
                .get(details.getIntExtra(ServiceMapDetailActivity.INTENT_EXTRA_PLACE_POSITION, -1)).getTitle());
    }

    /** Opens the details of the GP practice with the given title, as its info window click does. */
    private ServiceMapDetailActivity openPractice(String title) {
        AppHost.fix(READING_LAT, READING_LON);
        InfoAndMapActivity screen = openTile(R.id.rellayout_mid_left);
        screen.findViewById(R.id.button_map).performClick();
        ServiceMapActivity fullMap = AppHost.open(screen, ServiceMapActivity.class);
        GoogleMap map = map(fullMap);
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(titles(map).indexOf(title)));
        ServiceMapDetailActivity details = AppHost.open(fullMap, ServiceMapDetailActivity.class);
        // Runs the overview request the details screen starts, so its contacts and opening times
        // are filled in before the caller reads them.
        AppHost.runStartedServices();
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void placeDetailsShowContactsAndGroupedOpeningTimesSundayLastWithoutPastDates() {
        ServiceMapDetailActivity details = openPractice("Abbey Medical Centre");
        assertEquals("Abbey Medical Centre", text(details, R.id.textview_title));
        assertEquals("1 Abbey Square\nReading\nRG1 3AG", text(details, R.id.textview_address));
        assertEquals("abbey@example.org", text(details, R.id.textview_email));
        assertEquals("0118 496 0301", text(details, R.id.textview_telephone));

        // Rows are either TextView headings or two-column rows of a day or date with its hours.
        // Reading both kinds in order checks the grouping and the order at once.
        ViewGroup times = (ViewGroup) details.findViewById(R.id.layout_openingtimes);
        assertEquals(View.VISIBLE, times.getVisibility());
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < times.getChildCount(); i++) {
            View row = times.getChildAt(i);
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : text(row, R.id.textview_opening_time_left) + " " + text(row, R.id.textview_opening_time_right));
        }
        // The groups come out as General, Reception, Surgery and Additional. Within General,
        // Sunday follows Tuesday, and Additional keeps only a date that has not yet passed.
        assertEquals(java.util.Arrays.asList("Opening Times", "General", "Monday 08:00 - 18:30",
                "Tuesday 08:00 - 18:30", "Sunday 10:00 - 12:00", "Reception", "Monday 08:30 - 18:00",
                "Surgery", "Monday 09:00 - 11:30", "Additional", "2099-12-24 09:00 - 12:00"), rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void placeDetailsTapsOpenTheWebsiteCallAndStartDirections() throws Exception {
        ServiceMapDetailActivity details = openPractice("Abbey Medical Centre");
        // The website opens in the in-app browser titled with the place name, and the phone number
        // starts a call with its spaces kept.
        details.findViewById(R.id.textview_website).performClick();
        Intent browser = AppHost.started(details, WebBrowserActivity.class);
        assertEquals("Abbey Medical Centre", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE));
        assertEquals("http://www.example.org/abbey", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_LINK));
        details.findViewById(R.id.textview_telephone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0118 496 0301", call.getData().toString());

        // The directions menu item starts navigation to the full multi-line address.
        shadowOf(details).clickMenuItem(R.id.menu_directions);
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("google.navigation:q=1 Abbey Square\nReading\nRG1 3AG", directions.getData().toString());

        // An overview without opening times is read as none.
        answer("/organisations/gppractices/3002/overview.xml", "", 200, "<feed><entry><title>Tilehurst Surgery</title></entry></feed>");
        details = openPractice("Tilehurst Surgery");
        // The overview had no opening times, so the place's list is empty but present.
        assertEquals(0, ModelProvider.getSingleton().getServiceData("gppractices").getArray()
                .get(details.getIntent().getIntExtra(ServiceMapDetailActivity.INTENT_EXTRA_PLACE_POSITION, -1))
                .getOpeningTimes().size());
        // The website reads "not available", taps on the website and email start nothing, and the
        // opening times section is hidden.
        assertEquals("not available", text(details, R.id.textview_website));
        details.findViewById(R.id.textview_website).performClick();
        details.findViewById(R.id.textview_email).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals(View.GONE, details.findViewById(R.id.layout_openingtimes).getVisibility());
    }

    @Test
    public void mapButtonWithoutALocationSaysSoAndAFixArrivingLaterIsKept() {
        // No fix has been set yet, so the map button reports that the location could not be found.
        mFindAService.findViewById(R.id.rellayout_mid_right).performClick();
        InfoAndMapActivity screen = AppHost.open(mFindAService, InfoAndMapActivity.class);
        screen.findViewById(R.id.button_map).performClick();
        assertEquals("Your location could not be found.", alertMessage(screen));

        // A fix set after the screen opened is used once the started services run, giving two
        // markers; the map button then opens the full map.
        AppHost.fix(READING_LAT, READING_LON);
        AppHost.runStartedServices();
        assertEquals(2, map(screen).getMarkers().size());
        screen.findViewById(R.id.button_map).performClick();
        AppHost.started(screen, ServiceMapActivity.class);
    }

    @Test
    public void alertDialogShowsItsMessageWhenEmbeddedInTheScreen() {
        AlertDialogFragment alert = AlertDialogFragment.newInstance("Error", "No data", "OK", null);
        // Added as a fragment embedded in the screen rather than shown as a dialog.
        // executePendingTransactions creates its view at once, so the message can be read straight
        // away.
        mFindAService.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alert).commit();
        mFindAService.getSupportFragmentManager().executePendingTransactions();
        assertEquals("No data", ((TextView) alert.getView().findViewById(R.id.textview_message)).getText().toString());
    }

    @Test
    public void unreachableServiceShowsTheUnableToFetchDialog() {
        // Stopping the server makes the request fail to connect, and nulling the field keeps
        // tearDown from stopping it again.
        mServer.stop(0);
        mServer = null;
        AppHost.fix(READING_LAT, READING_LON);
        InfoAndMapActivity screen = openTile(R.id.rellayout_mid_right);
        // The failed request shows the unable-to-fetch dialog and leaves the map without markers.
        assertEquals("Unable to fetch the services near you.", alertMessage(screen));
        assertTrue(map(screen).getMarkers().isEmpty());
    }

    @Test
    public void helperRunsOneRequestOfAKindAtATimeAndTellsEveryListener() {
        final SFWebServiceHelper helper = SFWebServiceHelper.from(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<String>();
        SFWebServiceHelper.OnRequestFinishedListener first = new SFWebServiceHelper.OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
                heard.add("first " + requestId + " " + resultData.getInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE));
                // As a screen does once its own result has come: the next listener still hears it.
                helper.removeOnRequestFinishedListener(this);
            }
        };
        SFWebServiceHelper.OnRequestFinishedListener second = new SFWebServiceHelper.OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
                heard.add("second " + requestId + " " + resultData.getInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE));
            }
        };
        helper.addOnRequestFinishedListener(first);
        helper.addOnRequestFinishedListener(second);
        // first is added a second time, yet the expected result shows it heard once and before
        // second.
        helper.addOnRequestFinishedListener(first);

        RequestParameters params = new RequestParameters();
        params.setLatitude(READING_LAT);
        params.setLongitude(READING_LON);
        params.setServiceType(ServiceType.TYPE_DENTIST);
        int id = helper.getOrganisationData(params);
        // A second identical request made while the first is running returns the same id instead
        // of starting another.
        assertEquals(id, helper.getOrganisationData(params));
        assertTrue(helper.isRequestInProgress(id));

        AppHost.runStartedServices();
        // Both listeners hear the one request with response code 1, and first removing itself
        // during its callback does not stop second from hearing it.
        assertEquals(java.util.Arrays.asList("first " + id + " 1", "second " + id + " 1"), heard);
        // Once the result has been delivered, the id is no longer in progress.
        assertTrue(!helper.isRequestInProgress(id));
    }
}
