package com.dalsanex.servicefinderbase.model;

/**
 * A reminder to write into the device calendar. The date is in CalendarProvider.DATE_FORMAT.
 */
public class ReminderData {
	private String title;
	/**
	 * Starts empty, so an entry without a description reads only the reminder suffix.
	 */
	private String description = "";
	private String date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
