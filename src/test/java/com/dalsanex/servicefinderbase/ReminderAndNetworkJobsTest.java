/*
 * Tests the reminder screen against DeviceCalendarProvider, registered under the calendar
 * authority, and the path from a connectivity broadcast to a dashboard. Each test starts from a
 * reset process and a resumed DashboardActivity. The reminder screen is reached by clicking the
 * mid-right tile and launching the intent that click started. The helpers drive the date and time
 * pickers through their positive buttons and read provider tables back as pipe-joined rows. The
 * tests cover a full save, a save after recreation, a refused save and broadcast delivery before
 * and after pause.
 */
package com.dalsanex.servicefinderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.receiver.ConnectionChangeReceiver;
import com.dalsanex.servicefinderbase.ui.activities.DashboardActivity;
import com.dalsanex.servicefinderbase.ui.activities.ReminderActivity;
import com.dalsanex.servicefinderbase.ui.fragments.AlertDialogFragment;
import com.dalsanex.servicefinderbase.utilities.CalendarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calendarprovider.DeviceCalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class ReminderAndNetworkJobsTest {

    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        // ReminderActivity's inserts and the rows helper both go through this provider, so it must
        // be registered before any save.
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, "com.android.calendar");
        mDashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private ReminderActivity openReminder() {
        mDashboard.findViewById(R.id.rellayout_mid_right).performClick();
        // Builds the activity from the intent the tile click started, so it gets the same extras a
        // real launch would.
        return AppHost.open(mDashboard, ReminderActivity.class);
    }

    private static void pickDate(ReminderActivity reminder, int year, int month, int day) {
        reminder.findViewById(R.id.edittext_date).performClick();
        // The click must have shown a DatePickerDialog, or this cast fails. Months are zero-based
        // as in Calendar, so Calendar.MARCH is 2.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted, so the field text is set before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(ReminderActivity reminder, int hour, int minute) {
        reminder.findViewById(R.id.edittext_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the value matches a start given to the
        // minute. For example, 5 March 2030 12:30 becomes 12:30:00.000 in the default time zone.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns every row of the table in cursor order, each as the chosen columns joined by "|".
     * For example, _id, calendar_id and title give "1|2|GP appointment". A null column appends the
     * text "null".
     */
    private static List<String> rows(String table, String... columns) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                row.append(row.length() > 0 ? "|" : "").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    @Test
    public void savedReminderGoesIntoTheCalendarWithA15MinuteAlert() {
        ReminderActivity reminder = openReminder();
        pickDate(reminder, 2030, Calendar.MARCH, 5);
        // The day has no leading zero but the month is padded to two digits, so 5 March shows as
        // "5/03/2030".
        assertEquals("5/03/2030", ((EditText) reminder.findViewById(R.id.edittext_date)).getText().toString());
        pickTime(reminder, 12, 30);
        assertEquals("12:30", ((EditText) reminder.findViewById(R.id.edittext_time)).getText().toString());
        // Choosing the GP type gives the event the title "GP appointment".
        reminder.findViewById(R.id.imagebutton_type_gp).performClick();

        shadowOf(reminder).clickMenuItem(R.id.menu_save);
        shadowOf(Looper.getMainLooper()).idle();

        long startMillis = millis(2030, Calendar.MARCH, 5, 12, 30);
        // Expects a single event with id 1 in calendar 2, ending one hour (3600000 ms) after its
        // start. Its description is only the suffix, because no description was entered.
        assertEquals(java.util.Arrays.asList("1|2|GP appointment|" + startMillis + "|" + (startMillis + 3600000)
                + "|" + CalendarProvider.REMINDER_DESC_SUFFIX), rows("events", "_id", "calendar_id", "title", "dtstart", "dtend", "description"));
        // Expects a single reminder row for event 1, set 15 minutes ahead.
        assertEquals(java.util.Arrays.asList("1|1|15"), rows("reminders", "event_id", "method", "minutes"));
        AlertDialogFragment added = (AlertDialogFragment) reminder.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        assertEquals("Reminder Added", added.getArguments().getString(AlertDialogFragment.INTENT_EXTRA_TITLE));
        // The screen stays open until the confirmation dialog's positive button is pressed, and
        // that press finishes it.
        assertFalse(reminder.isFinishing());
        added.getDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void reminderKeepsThePickedDateAndTimeWhenTheScreenIsRecreated() {
        mDashboard.findViewById(R.id.rellayout_mid_right).performClick();
        ActivityController<ReminderActivity> controller =
                Robolectric.buildActivity(ReminderActivity.class, AppHost.started(mDashboard, ReminderActivity.class)).setup();
        pickDate(controller.get(), 2030, Calendar.MARCH, 5);
        pickTime(controller.get(), 9, 5);
        // recreate destroys the activity and rebuilds it from its saved state. The save must still
        // use 9:05 on 5 March 2030, which was picked before the rebuild.
        controller.recreate();
        controller.get().findViewById(R.id.imagebutton_type_dentist).performClick();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_save);
        assertEquals(java.util.Arrays.asList("" + millis(2030, Calendar.MARCH, 5, 9, 5)), rows("events", "dtstart"));
    }

    @Test
    public void reminderWithAnEmptyFieldIsNotSaved() {
        // The time is never picked and no type button is pressed; only the date and a typed type
        // are set.
        ReminderActivity reminder = openReminder();
        pickDate(reminder, 2030, Calendar.MARCH, 5);
        ((EditText) reminder.findViewById(R.id.edittext_type)).setText("Blood test");
        shadowOf(reminder).clickMenuItem(R.id.menu_save);
        assertTrue(rows("events", "title").isEmpty());
        // A refused save inserts nothing and leaves the screen open.
        assertFalse(reminder.isFinishing());
    }

    /** A dashboard that notes what networkStatusChanged hears. */
    public static class WatchedDashboard extends DashboardActivity {
        /**
         * Records each status networkStatusChanged receives, in the order it arrives.
         */
        final List<Boolean> mHeard = new ArrayList<Boolean>();

        @Override
        protected void networkStatusChanged(boolean isConnected) {
            mHeard.add(isConnected);
        }
    }

    private static Intent connectivityChange(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!connected) {
            // Clearing the active network makes the relayed broadcast report disconnected. For
            // true, the shadow's current active network is left as it is.
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // After idling, the last broadcast sent is expected to be the app's relay, not the system
        // action that was sent first.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void connectivityChangesReachTheResumedScreenOnly() {
        ActivityController<WatchedDashboard> controller = Robolectric.buildActivity(WatchedDashboard.class).setup();
        Intent change = connectivityChange(true);
        assertEquals(ConnectionChangeReceiver.ACTION_NETWORK_CHANGE, change.getAction());
        assertTrue(change.getBooleanExtra(ConnectionChangeReceiver.CONNECTED_TO_NETWORK, false));
        change = connectivityChange(false);
        assertFalse(change.getBooleanExtra(ConnectionChangeReceiver.CONNECTED_TO_NETWORK, true));
        // Both changes reached the resumed screen, in the order they were sent.
        assertEquals(java.util.Arrays.asList(true, false), controller.get().mHeard);

        // Once the screen is paused it must stop hearing changes, so the list stays at two
        // entries.
        controller.pause();
        connectivityChange(true);
        assertEquals(2, controller.get().mHeard.size());
    }
}
