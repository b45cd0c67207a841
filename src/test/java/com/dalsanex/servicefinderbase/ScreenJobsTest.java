/*
 * Drives the dashboard's screens under Robolectric and checks what they show and which intents
 * their taps start. Each test starts from a fresh AppHost process and a dashboard built through
 * its full lifecycle. It then clicks a tile and asks AppHost for the screen that click opened.
 * Helpers read a screen's title, tap a named link inside spanned text and find the web view in a
 * browser screen's content frame. Started intents are read from Robolectric shadows, and each
 * getNextStartedActivity call takes the next intent off the queue, so checks follow the order the
 * intents were started.
 */
package com.dalsanex.servicefinderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.dataprovider.ServiceFinderSharedData;
import com.dalsanex.servicefinderbase.enums.NavigationActions;
import com.dalsanex.servicefinderbase.ui.activities.AboutUsActivity;
import com.dalsanex.servicefinderbase.ui.activities.DashboardActivity;
import com.dalsanex.servicefinderbase.ui.activities.InformationActivity;
import com.dalsanex.servicefinderbase.ui.activities.LinksActivity;
import com.dalsanex.servicefinderbase.ui.activities.NotesActivity;
import com.dalsanex.servicefinderbase.ui.activities.ServiceFinderBaseActivity;
import com.dalsanex.servicefinderbase.ui.activities.WebBrowserActivity;
import com.dalsanex.servicefinderbase.ui.customviews.ObservableScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * The dashboard every test begins from; it is rebuilt before each test, so no screen state
     * carries over from one test to the next.
     */
    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the dashboard is created after the reset and not
        // before it.
        AppHost.newProcess();
        // setup() takes the activity through create, start and resume, so its tiles are laid out
        // and clickable when the test taps them.
        mDashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Clicks a dashboard tile and returns the screen AppHost.open gives back for the expected
     * class, typed as that class so callers need no cast.
     */
    private <T extends android.app.Activity> T openTile(int tile, Class<T> screen) {
        mDashboard.findViewById(tile).performClick();
        return AppHost.open(mDashboard, screen);
    }

    private static String title(android.app.Activity activity) {
        // Reads the title view that each screen here has under R.id.titleTextView, trimmed of
        // leading and trailing whitespace before it is compared.
        return ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString().trim();
    }

    /**
     * Finds the clickable span whose covered text equals the given text and invokes it as a tap
     * would; if no span matches, the test fails rather than passing silently.
     */
    private static void clickLink(TextView textView, String text) {
        Spanned spanned = (Spanned) textView.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Compares the whole text under the span, so "111" matches only a span covering
            // exactly those characters, not a longer span that merely contains them.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(textView);
                return;
            }
        }
        throw new AssertionError("no link " + text);
    }

    @Test
    public void nhs111ShowsItsTextCallsItsNumberAndOpensLinksInTheBrowser() {
        // The top-right dashboard tile opens the information screen for NHS 111.
        InformationActivity info = openTile(R.id.rellayout_top_right, InformationActivity.class);
        assertEquals("NHS 111", title(info));
        // The shadow records which resource the drawable was created from, so the icon is checked
        // by resource id rather than by its pixels.
        assertEquals(R.drawable.ic_111,
                shadowOf(((ImageView) info.findViewById(R.id.imageview_information)).getDrawable()).getCreatedFromResId());
        TextView text = (TextView) info.findViewById(R.id.textview_information);
        assertTrue(text.getText().toString().startsWith("NHS 111 is there when you need medical help fast"));

        Button call = (Button) info.findViewById(R.id.button_call);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        // The call button must start an ACTION_CALL intent for tel:111; reading it removes it from
        // the queue, so the next check sees only the intent from the link.
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:111", dial.getDataString());

        // The "111" inside the body text is a link of its own that dials the same number as the
        // button.
        clickLink(text, "111");
        assertEquals("tel:111", shadowOf(info).getNextStartedActivity().getDataString());

        clickLink(text, "NHS Choices");
        // The NHS Choices link opens the in-app browser with the fixed title "Link" and its full
        // address.
        Intent browser = AppHost.started(info, WebBrowserActivity.class);
        assertEquals("Link", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE));
        assertEquals("http://www.nhs.uk/111", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_LINK));
    }

    @Test
    public void pullingTheInformationDownGrowsTheIcon() throws Exception {
        InformationActivity info = openTile(R.id.rellayout_top_right, InformationActivity.class);
        ImageView icon = (ImageView) info.findViewById(R.id.imageview_information);
        // The starting height comes from the layout params, which is the value the scroll handling
        // changes, not from the measured size.
        int height = icon.getLayoutParams().height;
        ObservableScrollView scrollView = (ObservableScrollView) info.findViewById(R.id.scrollview_information);
        // overScrollBy is called by reflection with the arguments a pull past the top produces:
        // deltaY -40, scrollY -40, vertical scroll range 100, both overscroll limits 0 and
        // isTouchEvent true.
        Method overScrollBy = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class,
                int.class, int.class, int.class, int.class, int.class, boolean.class);
        overScrollBy.setAccessible(true);
        overScrollBy.invoke(scrollView, 0, -40, 0, -40, 0, 100, 0, 0, true);
        // A 40 pixel pull grows the icon by 40 in both directions, so an icon 100 high becomes 140
        // by 140.
        assertEquals(height + 40, icon.getLayoutParams().height);
        assertEquals(height + 40, icon.getLayoutParams().width);
    }

    @Test
    public void informationWithoutAButtonHidesItAndShowsTheSelfCareIcon() {
        // Self care is reached through the Find a service screen's top-left tile, so the test
        // walks from the dashboard to Find a service and then to the information screen.
        mDashboard.findViewById(R.id.rellayout_top_left).performClick();
        android.app.Activity findAService = AppHost.open(mDashboard,
                com.dalsanex.servicefinderbase.ui.activities.FindAServiceActivity.class);
        findAService.findViewById(R.id.rellayout_top_left).performClick();
        InformationActivity info = AppHost.open(findAService, InformationActivity.class);
        assertEquals("Self care", title(info));
        // Information without a phone number hides the call button as GONE, so the button takes no
        // space in the layout.
        assertEquals(View.GONE, info.findViewById(R.id.button_call).getVisibility());
        assertEquals(R.drawable.ic_selfcare,
                shadowOf(((ImageView) info.findViewById(R.id.imageview_information)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void linksListTheirTitlesAndOpenTheTappedOneInTheBrowser() {
        LinksActivity links = openTile(R.id.rellayout_bottom_left, LinksActivity.class);
        ListView list = (ListView) links.findViewById(R.id.listview_links);
        // Three links are listed. Row 1 is built straight from the adapter with no recycled view,
        // as the list itself would build it.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("NHS England", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Improving the health outcomes for people in England",
                ((TextView) row.findViewById(R.id.textview_description)).getText().toString());

        // Clicking position 1 hands that link's own title and its address, stored without a
        // scheme, to the browser unchanged.
        list.performItemClick(row, 1, 1);
        Intent browser = AppHost.started(links, WebBrowserActivity.class);
        assertEquals("NHS England", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE));
        assertEquals("www.england.nhs.uk", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_LINK));
    }

    @Test
    public void browserShowsTheTitleAndLoadsTheAddressAddingAMissingScheme() {
        LinksActivity links = openTile(R.id.rellayout_bottom_left, LinksActivity.class);
        ListView list = (ListView) links.findViewById(R.id.listview_links);
        // The first link is stored without a scheme, the third with one.
        String[] loaded = {"http://www.nhs.uk", null, "http://www.nhs.uk/conditions/accidents-and-first-aid"};
        // Steps by 2 so only the first and third links are opened; the null in the middle entry is
        // never read.
        for (int i = 0; i < loaded.length; i += 2) {
            // A null view is passed, and position i alone selects the link to open.
            list.performItemClick(null, i, i);
            WebBrowserActivity browser = AppHost.open(links, WebBrowserActivity.class);
            assertEquals(Resources.links.get(i).getTitle(), title(browser));
            assertEquals(loaded[i], shadowOf(findWebView(browser)).getLastLoadedUrl());
        }
    }

    @Test
    public void postcodeSearchOpensTheBrowserAlone() throws Exception {
        // navigateTo is reached by reflection to fire the postcode action directly on the
        // dashboard.
        Method navigateTo = ServiceFinderBaseActivity.class.getDeclaredMethod("navigateTo", NavigationActions.class);
        navigateTo.setAccessible(true);
        navigateTo.invoke(mDashboard, NavigationActions.NAVIGATE_TO_POSTCODE);
        Intent browser = AppHost.started(mDashboard, WebBrowserActivity.class);
        assertEquals("Postcode Search", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE));
        // Only the browser is started; no second activity is queued after it.
        assertNull(shadowOf(mDashboard).getNextStartedActivity());
    }

    private static WebView findWebView(android.app.Activity activity) {
        // Takes the first child of the browser screen's content frame as its WebView.
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void notesAreSavedShownAgainAndClearedBySavingEmptyText() {
        NotesActivity notes = openTile(R.id.rellayout_mid_left, NotesActivity.class);
        EditText editor = (EditText) notes.findViewById(R.id.edittext_notes);
        // With nothing saved yet, the editor opens empty.
        assertEquals("", editor.getText().toString());
        editor.setText("Ask about the blood test");
        // The save menu item stores the text and finishes the screen.
        shadowOf(notes).clickMenuItem(R.id.menu_save);
        assertTrue(notes.isFinishing());
        // The saved note is read back from ServiceFinderSharedData, not from the editor, to show
        // it was really stored.
        assertEquals("Ask about the blood test", ServiceFinderSharedData.from(notes).getUserNotes());

        notes = openTile(R.id.rellayout_mid_left, NotesActivity.class);
        editor = (EditText) notes.findViewById(R.id.edittext_notes);
        assertEquals("Ask about the blood test", editor.getText().toString());
        // Saving empty text replaces the stored note with an empty string rather than keeping the
        // old one, and a reopened screen then shows nothing.
        editor.setText("");
        shadowOf(notes).clickMenuItem(R.id.menu_save);
        assertEquals("", ServiceFinderSharedData.from(notes).getUserNotes());
        notes = openTile(R.id.rellayout_mid_left, NotesActivity.class);
        assertEquals("", ((EditText) notes.findViewById(R.id.edittext_notes)).getText().toString());
    }

    @Test
    public void aboutUsShowsItsTextAndItsButtonsOpenTheOwnersAndDevelopersLinks() {
        AboutUsActivity about = openTile(R.id.rellayout_bottom_right, AboutUsActivity.class);
        assertEquals("About us", title(about));
        assertTrue(((TextView) about.findViewById(R.id.textview_about_us)).getText().toString().startsWith("Service Finder helps"));

        // The owner and developer buttons each open the in-app browser with their own fixed title
        // and address.
        about.findViewById(R.id.button_about_owner).performClick();
        Intent browser = AppHost.started(about, WebBrowserActivity.class);
        assertEquals("NHS Berkshire", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE));
        assertEquals("http://www.nhs.uk", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_LINK));

        about.findViewById(R.id.button_about_developer).performClick();
        browser = AppHost.started(about, WebBrowserActivity.class);
        assertEquals("Dalsanex", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE));
        assertEquals("http://www.dalsanex.com", browser.getStringExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_LINK));
    }
}
