package com.dalsanex.servicefinderbase.webservices.model;

import java.util.Date;
import java.util.List;

/**
 * The places of one service type found around a point, with the point and the time of the search.
 * ModelProvider keeps one per service id.
 */
public class ServiceData {
	private double latitude;
	private double longitude;
	private List<PlaceData> array;
	private Date date;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<PlaceData> getArray() {
		return array;
	}

	public void setArray(List<PlaceData> array) {
		this.array = array;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
