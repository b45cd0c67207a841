package com.dalsanex.servicefinderbase.utilities;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dalsanex.servicefinderbase.model.ReminderData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarProvider {

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_ACCOUNT_TYPE = "account_type";
	private Activity mActivity;
	/**
	 * Calendar ID used when the scan finds no Google-account calendar.
	 */
	private static final int CALENDAR_ID = 1;
	private static final String DEBUG_TAG = "CalendarProvider";
	private int calendarID = CALENDAR_ID;
	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";
	public static final String REMINDER_DESC_SUFFIX = " - Choose Well Reminder";
	/**
	 * Each _id read during the scan, logged by the constructor. The scan stops at the first Google
	 * match, so later rows are not added.
	 */
	private ArrayList<Integer> calIdList;
	
	public CalendarProvider(Activity activity) {
		mActivity = activity;
		calIdList = new ArrayList<Integer>();
		int calId = listAllCalendarDetails();
		for(Integer inte:calIdList){
			Log.e("Calender ID", "Id: "+inte);
		}
		// listAllCalendarDetails returns -10 when nothing matches, and any negative result falls
		// back to CALENDAR_ID.
		if (calId < 0) {
			calendarID = CALENDAR_ID;
		} else {
			calendarID = calId;
		}

	}

	/**
	 * Reads the row column by column, and idCol holds the _id read earlier in the same row. The
	 * returned ID is therefore right only when _id comes before account_type in the cursor's
	 * column order, because idCol is reset to 0 for each row.
	 */
	public int listAllCalendarDetails() {
		Cursor cursor = getCalendarManagedCursor(null, null, "calendars");

		int calId = -10;
		if (cursor != null && cursor.moveToFirst()) {
			do {

				int idCol = 0;
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					String columnString = cursor.getString(i);

					if (COLUMN_ID.equals(columnName)) {
						idCol = Integer.parseInt(columnString);
						calIdList.add(idCol);
					}

					// The first Google account calendar wins
					if (COLUMN_ACCOUNT_TYPE.equals(columnName)
							&& columnString.equals("com.google")) {
						calId = idCol;
						return calId;
					}
				}
			} while (cursor.moveToNext());
		} else {
			Log.i(DEBUG_TAG, "No Calendars");
		}
		return calId;

	}

	/**
	 * An interval above zero makes the event repeat daily; for example, 3 gives
	 * "FREQ=DAILY;INTERVAL=3". Zero or a negative value gives a single event.
	 */
	public Uri makeNewCalendarEntry(ReminderData remiderData, int interval) {
		ContentValues event = new ContentValues();
		event.put("calendar_id", calendarID);
		event.put("title", remiderData.getTitle());
		event.put("description",
				remiderData.getDescription() + REMINDER_DESC_SUFFIX);
		event.put("eventLocation", "Reminder");
		// date format: dd/MM/yyyy HH:mm (24-hour)
		long startTime = System.currentTimeMillis();
		// one hour event
		long endTime = System.currentTimeMillis() + 3600000;

		// The string is parsed in the device's default time zone; a start of 09:30 gives an end of
		// 10:30, since 3600000 ms is one hour. On a ParseException the start and end stay at now
		// and now plus one hour.
		try {
			Date date = new SimpleDateFormat(DATE_FORMAT, Locale.UK)
					.parse(remiderData.getDate());
			startTime = date.getTime();
			endTime = date.getTime() + 3600000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		event.put("dtstart", startTime);
		event.put("dtend", endTime);

		if (interval > 0) {
			event.put("rrule", "FREQ=DAILY;INTERVAL="
					+ interval);
		}

		event.put("allDay", 0);
		event.put("eventStatus", 1);

		// Devices at ICE_CREAM_SANDWICH or above get the device's time-zone ID; older ones get the
		// visibility and transparency columns instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			event.put("eventTimezone", TimeZone
					.getDefault().getID());
		} else {
			event.put("visibility", 0);
			event.put("transparency", 0);
		}

		event.put("hasAlarm", 1);

		// The base URI is chosen again here by probing both providers, rather than reusing the
		// result of the constructor's lookup.
		Uri eventsUri = Uri.parse(getCalendarUriBase()
				+ "events");
		Uri eventUri = mActivity.getContentResolver().insert(eventsUri, event);

		// The returned row URI ends with the new event's ID, and that ID links the reminder row to
		// the event. No reminder is added if the event insert returned null.
		if (eventUri != null) {
			long eventID = Long.parseLong(eventUri.getLastPathSegment());

			// Alert 15 minutes before the event
			ContentValues reminders = new ContentValues();
			reminders.put("event_id", eventID);
			reminders.put("method", 1);
			reminders.put("minutes", 15);

			Uri remindersUri = Uri.parse(getCalendarUriBase()
					+ "reminders");
			mActivity.getContentResolver().insert(remindersUri, reminders);
		}
		return eventUri;
	}

	/**
	 * An unknown authority shows up as an IllegalArgumentException, which is logged before the
	 * second authority is tried. Null is returned if neither provider answers. The Activity
	 * manages the cursor's lifecycle.
	 */
	private Cursor getCalendarManagedCursor(String[] projection,
			String selection, String path) {
		// Fetch a list of our users registered Calendars
		// Build the base URI and append our specific path
		// (in this case the legacy Calendar content provider URI)
		Uri calendars = Uri.parse("content://calendar/" + path);

		Cursor curCursor = null;

		try {

			curCursor = mActivity.managedQuery(calendars, projection, selection, null,
					null);
		} catch (IllegalArgumentException e) {

			Log.w(DEBUG_TAG,
					"Failed to get provider at [" + calendars.toString() + "]");
		}

		if (curCursor == null) {

			// Try obtaining the Calendar from the com.android.calendar provider
			calendars = Uri.parse("content://com.android.calendar/" + path);

			try {

				curCursor = mActivity.managedQuery(calendars, projection, selection,
						null, null);
			} catch (IllegalArgumentException e) {

				Log.w(DEBUG_TAG, "Failed to get provider at ["
						+ calendars.toString() + "]");
			}

		}

		return curCursor;

	}

	/**
	 * Probes the providers in the same order as getCalendarManagedCursor but catches any
	 * Exception. It returns a base ending in a slash so callers can append "events" or
	 * "reminders", or null if neither provider answers.
	 */
	private String getCalendarUriBase() {
		String uriBase = null;

		// Build the base URI
		// (in this case the legacy Calendar content provider URI)
		//
		Uri calendarURI = Uri.parse("content://calendar/calendars");

		Cursor managedCursor = null;

		try {
			managedCursor = mActivity.managedQuery(calendarURI, null, null,
					null, null);
		} catch (Exception e) {
		}

		if (managedCursor != null) {

			uriBase = "content://calendar/";

		} else {

			// Try obtaining the Calendar from the com.android.calendar provider
			calendarURI = Uri
					.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = mActivity.managedQuery(calendarURI, null, null,
						null, null);
			} catch (Exception e) {
			}

			if (managedCursor != null) {

				uriBase = "content://com.android.calendar/";
			}

		}

		return uriBase;
	}

}
