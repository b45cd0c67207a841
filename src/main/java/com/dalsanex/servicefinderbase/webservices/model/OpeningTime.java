/*
 * Holds one opening-time row parsed from an overview page: a weekday or a date, a from/to pair or
 * a free-text session, and the session kind. toStrings turns the row into a label and a time for
 * display.
 */
package com.dalsanex.servicefinderbase.webservices.model;

public class OpeningTime {
	/**
	 * Each constant carries the capitalised name that toStrings shows.
	 */
	public enum Day {
		MONDAY("Monday"),
		TUESDAY("Tuesday"),
		WEDNESDAY("Wednesday"),
		THURSDAY("Thursday"),
		FRIDAY("Friday"),
		SATURDAY("Saturday"),
		SUNDAY("Sunday");
		
		private String day;
		
		Day(String d) {
			day = d;
		}
		
		public String getString() {
			return day;
		}
	};
	
	public enum OTType {
		TYPE_GENERAL,
		TYPE_ADDITIONAL,
		TYPE_SURGERY,
		TYPE_RECEPTION,
		TYPE_UNKNOWN,
	};
	
	private Day 	day;
	private String 	fromTime;
	private String 	toTime;
	private String 	date;
	private String 	timesSession;
	private OTType 	type;
	
	public OTType getType() {
		return type;
	}
	
	public void setType(OTType type) {
		this.type = type;
	}
	
	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}
	
	/**
	 * Matches case-insensitively, so "MONDAY" and "monday" both give Day.MONDAY. A name that
	 * matches no weekday leaves the current day unchanged, and a null argument throws
	 * NullPointerException.
	 */
	public void setDay(String day) {
		if(day.equalsIgnoreCase("Sunday")) this.day = Day.SUNDAY;
		else if(day.equalsIgnoreCase("Monday")) this.day = Day.MONDAY;
		else if(day.equalsIgnoreCase("Tuesday")) this.day = Day.TUESDAY;
		else if(day.equalsIgnoreCase("Wednesday")) this.day = Day.WEDNESDAY;
		else if(day.equalsIgnoreCase("Thursday")) this.day = Day.THURSDAY;
		else if(day.equalsIgnoreCase("Friday")) this.day = Day.FRIDAY;
		else if(day.equalsIgnoreCase("Saturday")) this.day = Day.SATURDAY;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTimesSession() {
		return timesSession;
	}

	public void setTimesSession(String timesSession) {
		this.timesSession = timesSession;
	}

	/**
	 * Returns two elements: first the weekday name, else the date; then "from - to" when both
	 * times are set, else the session text. An element stays null when neither of its sources is
	 * set. For example, fromTime 08:00 and toTime 18:30 give "08:00 - 18:30".
	 */
	public String []toStrings() {
		String ot[] = new String[2];
		
		if(this.day != null)
			ot[0] = day.getString();
		else if(this.date != null)
			ot[0] = date;
		
		if(this.toTime != null && this.fromTime != null)
			ot[1] = fromTime + " - " + toTime;
		else if(this.timesSession != null)
			ot[1] = this.timesSession;
		
		return ot;
	}
}
