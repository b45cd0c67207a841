/*
 * Robolectric tests for the dashboard and the find-a-service screen. They check the dashboard's
 * start and stop logging, and each tile's label, icon, target screen and extras. No target screen
 * is actually opened: AppHost.started only takes the next started intent and checks its class.
 * Each test starts from a reset process, so state left by an earlier test cannot leak in.
 */
package com.dalsanex.servicefinderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.ui.activities.AboutUsActivity;
import com.dalsanex.servicefinderbase.ui.activities.DashboardActivity;
import com.dalsanex.servicefinderbase.ui.activities.FindAServiceActivity;
import com.dalsanex.servicefinderbase.ui.activities.InfoAndMapActivity;
import com.dalsanex.servicefinderbase.ui.activities.InformationActivity;
import com.dalsanex.servicefinderbase.ui.activities.LinksActivity;
import com.dalsanex.servicefinderbase.ui.activities.NotesActivity;
import com.dalsanex.servicefinderbase.ui.activities.ReminderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the two singleton instances and ModelProvider's services, so results do not
        // depend on the order the tests run in.
        AppHost.newProcess();
    }

    @Test
    public void dashboardStartsReportingAndAnalyticsAndEndsTheSessionOnStop() {
        // setup() drives create, start and resume, and ShadowLog records every log line written
        // along the way.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // Exactly one line under each tag. A second start of either tool during setup would raise
        // these counts to 2.
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
        List<ShadowLog.LogItem> flurry = ShadowLog.getLogsForTag("FlurryAgent");
        assertEquals(1, flurry.size());
        assertTrue(flurry.get(0).msg.startsWith("session started"));

        // Pause before stop follows the real lifecycle order. The stop must add the second line,
        // and that line must report the session ended.
        controller.pause().stop();
        flurry = ShadowLog.getLogsForTag("FlurryAgent");
        assertEquals(2, flurry.size());
        assertTrue(flurry.get(1).msg.startsWith("session ended"));
    }

    @Test
    public void dashboardTilesAreLabelledAndOpenTheirScreens() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The six arrays are parallel: index i gives a tile, its label and icon views, and the
        // expected drawable, text and screen. For example, index 4 is the bottom-left tile with
        // ic_links, "Links" and LinksActivity.
        int[] tiles = {R.id.rellayout_top_left, R.id.rellayout_top_right, R.id.rellayout_mid_left,
                R.id.rellayout_mid_right, R.id.rellayout_bottom_left, R.id.rellayout_bottom_right};
        int[] labels = {R.id.textview_top_left, R.id.textview_top_right, R.id.textview_mid_left,
                R.id.textview_mid_right, R.id.textview_bottom_left, R.id.textview_bottom_right};
        int[] icons = {R.id.imageview_top_left, R.id.imageview_top_right, R.id.imageview_mid_left,
                R.id.imageview_mid_right, R.id.imageview_bottom_left, R.id.imageview_bottom_right};
        int[] drawables = {R.drawable.ic_search, R.drawable.ic_111, R.drawable.ic_notes,
                R.drawable.ic_reminder, R.drawable.ic_links, R.drawable.ic_info};
        String[] texts = {"Find a Service", "NHS 111", "Notes", "Reminder", "Links", "About us"};
        Class<?>[] screens = {FindAServiceActivity.class, InformationActivity.class, NotesActivity.class,
                ReminderActivity.class, LinksActivity.class, AboutUsActivity.class};

        for (int i = 0; i < tiles.length; i++) {
            assertEquals(texts[i], ((TextView) dashboard.findViewById(labels[i])).getText().toString());
            // Compares the resource id the drawable was built from, not its pixels.
            assertEquals(drawables[i], shadowOf(((ImageView) dashboard.findViewById(icons[i])).getDrawable())
                    .getCreatedFromResId());
            dashboard.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent intent = AppHost.started(dashboard, screens[i].asSubclass(android.app.Activity.class));
            // The second tile must also give InformationActivity its title and the telephone
            // number for its button.
            if (i == 1) {
                assertEquals("NHS 111", intent.getStringExtra(InformationActivity.INTENT_EXTRA_TITLE));
                assertEquals("111", intent.getStringExtra(InformationActivity.INTENT_EXTRA_BUTTON_TELEPHONE_NUMBER));
            }
            if (i == 4) {
                // LinkData does not override equals, so this holds only if the extra carries the
                // very same LinkData objects as Resources.links.
                assertEquals(Resources.links, intent.getSerializableExtra(LinksActivity.INTENT_EXTRA_LINK_ARRAY));
            }
        }
    }

    @Test
    public void findAServiceTilesOpenInformationOrInformationAndMap() {
        FindAServiceActivity screen = Robolectric.buildActivity(FindAServiceActivity.class).setup().get();
        int[] tiles = {R.id.rellayout_top_left, R.id.rellayout_top_right, R.id.rellayout_mid_left,
                R.id.rellayout_mid_right, R.id.rellayout_middle_bottom_left, R.id.rellayout_middle_bottom_right,
                R.id.rellayout_bottom_left, R.id.rellayout_bottom_right};
        String[] labels = {"Self care", "Pharmacy", "GP", "Dentist", "Walk-in centre", "Minor injury unit", "A&E", "999"};
        int[] labelViews = {R.id.textview_top_left, R.id.textview_top_right, R.id.textview_mid_left,
                R.id.textview_mid_right, R.id.textview_middle_bottom_left, R.id.textview_middle_bottom_right,
                R.id.textview_bottom_left, R.id.textview_bottom_right};
        // null marks the tiles that open InformationActivity instead of the map screen: index 0
        // (Self care) and index 7 (999).
        ServiceType[] types = {null, ServiceType.TYPE_PHARMACIES, ServiceType.TYPE_GP_PRACTICES,
                ServiceType.TYPE_DENTIST, ServiceType.TYPE_WALKIN_CENTRE, ServiceType.TYPE_MINOR_INJURY_UNITS,
                ServiceType.TYPE_A_AND_E, null};

        for (int i = 0; i < tiles.length; i++) {
            assertEquals(labels[i], ((TextView) screen.findViewById(labelViews[i])).getText().toString());
            screen.findViewById(tiles[i]).performClick();
            if (types[i] == null) {
                Intent intent = AppHost.started(screen, InformationActivity.class);
                // In both null cases the expected title equals the tile's label.
                assertEquals(labels[i].equals("999") ? "999" : "Self care",
                        intent.getStringExtra(InformationActivity.INTENT_EXTRA_TITLE));
            } else {
                Intent intent = AppHost.started(screen, InfoAndMapActivity.class);
                // Enum values compare by identity, so the extra must come back as the same
                // ServiceType constant.
                assertEquals(types[i], intent.getSerializableExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE));
            }
        }
    }
}
