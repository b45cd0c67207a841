package com.dalsanex.servicefinderbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.ui.activities.DashboardActivity;
import com.dalsanex.servicefinderbase.ui.activities.FindAServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    @Test
    public void dashboardOpensFindAService() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Find a Service", ((TextView) dashboard.findViewById(R.id.textview_top_left)).getText().toString());
        dashboard.findViewById(R.id.rellayout_top_left).performClick();
        assertEquals(FindAServiceActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
