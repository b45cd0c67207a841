/*
 * Parses and formats dates. A static block records the device's offset from UTC once, when the
 * class loads, including daylight saving if it is in effect at that moment. The formatters are set
 * to UTC, so toPrintableDate and getCurrentTime add that offset to the instant before formatting,
 * which prints local wall-clock time. toDate(long, String) adds no offset and prints UTC.
 */
package com.dalsanex.servicefinderbase.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	/**
	 * Set once in the static block and not refreshed if the zone or the daylight-saving state
	 * changes while the process runs.
	 */
	private static int offsetHrs = 0;
	private static int offsetMins = 0;
	public static final String TIMEZONE_APP = "UTC";
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private TimeUtils() {

	}

	static {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();

		/* offset of the default time zone, including daylight saving if in effect now */
		int offset = tz.getRawOffset();
		if (tz.inDaylightTime(new Date())) {
			offset = offset + tz.getDSTSavings();
		}

		// For UTC+5:30 the offset is 19800000 ms, which gives 5 hours and 30 minutes. For UTC-3:30
		// it gives -3 and -30, because Java integer division truncates toward zero, so both parts
		// keep the sign.
		offsetHrs = offset / 1000 / 60 / 60;
		offsetMins = offset / 1000 / 60 % 60;
	}

	/**
	 * Parses in the default time zone and returns null when parsing fails, so callers must check
	 * the result.
	 */
	public static Date toDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		Date testDate = null;
		try {
			testDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return testDate;
	}

	public static boolean isPast(Date date) {
		return date.before(new Date());
	}

	/**
	 * For example, with an offset of +1h and 12:00 UTC now, the calendar is moved to 13:00, and
	 * formatting it in UTC prints 13:00.
	 */
	public static String getCurrentTime(String dateformat) {
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(System.currentTimeMillis());

		c.add(Calendar.HOUR_OF_DAY, offsetHrs);

		c.add(Calendar.MINUTE, offsetMins);

		SimpleDateFormat formatter = new SimpleDateFormat(dateformat,
				Locale.UK);
		formatter.setTimeZone(TimeZone.getTimeZone(TIMEZONE_APP));
		return formatter.format(c.getTime());

	}

	/**
	 * Adds no offset, so the output is UTC wall-clock time, unlike toPrintableDate.
	 */
	public static String toDate(long timeInMillies, String dateformat) {
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(timeInMillies);

		SimpleDateFormat formatter = new SimpleDateFormat(dateformat, Locale.UK);

		formatter.setTimeZone(TimeZone.getTimeZone(TIMEZONE_APP));

		return formatter.format(c.getTime());
	}

	/**
	 * Applies the same shift as getCurrentTime, but to the given instant.
	 */
	public static String toPrintableDate(long timeInMillies, String dateformat) {
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(timeInMillies);

		c.add(Calendar.HOUR_OF_DAY, offsetHrs);

		c.add(Calendar.MINUTE, offsetMins);

		SimpleDateFormat formatter = new SimpleDateFormat(dateformat, Locale.UK);

		formatter.setTimeZone(TimeZone.getTimeZone(TIMEZONE_APP));

		return formatter.format(c.getTime());
	}
}
