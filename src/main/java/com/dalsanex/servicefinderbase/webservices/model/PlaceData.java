package com.dalsanex.servicefinderbase.webservices.model;

import java.util.ArrayList;

/**
 * One place returned by the web service: an organisation, a service or a health access centre.
 * Coordinates are kept as the strings the service sent. Contact fields hold "not available" when
 * the service sent none.
 */
public class PlaceData {
	private String id;
	private String overviewUrl;
	private String latitude;
	private String longitude;
	private String title;
	private String name;
	private String address;
	private String email;
	private String telephone;
	private String fax;
	private String website;
	private double distance;
	private ArrayList<OpeningTime> openingTimes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOverviewUrl() {
		return overviewUrl;
	}

	public void setOverviewUrl(String overviewUrl) {
		this.overviewUrl = overviewUrl;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Null until the place's overview has been fetched.
	 */
	public ArrayList<OpeningTime> getOpeningTimes() {
		return openingTimes;
	}

	/**
	 * The opening times of one type, in the order the service sent them; empty when there are
	 * none of that type.
	 */
	public ArrayList<OpeningTime> getOpeningTimes(OpeningTime.OTType type) {
		ArrayList<OpeningTime> ofType = new ArrayList<OpeningTime>();
		if (openingTimes != null) {
			for (OpeningTime openingTime : openingTimes) {
				if (openingTime.getType() == type) {
					ofType.add(openingTime);
				}
			}
		}
		return ofType;
	}

	public void setOpeningTimes(ArrayList<OpeningTime> openingTimes) {
		this.openingTimes = openingTimes;
	}
}
