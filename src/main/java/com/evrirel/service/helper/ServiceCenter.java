/*
 * Immutable value that holds one row of the backend's reply as text. Being Serializable, a list of
 * these can be put into a Bundle or an Intent extra.
 */
package com.evrirel.service.helper;

import java.io.Serializable;

/**
 * A service centre, or a place from the geocoding (then only name, lat and lng are set).
 * Coordinates and the distance in km are kept as the server's text.
 */
public class ServiceCenter implements Serializable {

	private final String dName;
	private final String dAddr;
	private final String dCity;
	private final String dPhn;
	private final String dUrl;
	private final String dlat;
	private final String dlng;
	private final String dist;

	/**
	 * The argument order matches the keys read in JsonParser.parse: name, address, city, phone,
	 * url, lat, lng, distance. Swapping two arguments still compiles, since all are strings, but
	 * silently mislabels the fields.
	 */
	public ServiceCenter(String dName, String dAddr, String dCity, String dPhn, String dUrl, String dlat,
			String dlng, String dist) {
		this.dName = dName;
		this.dAddr = dAddr;
		this.dCity = dCity;
		this.dPhn = dPhn;
		this.dUrl = dUrl;
		this.dlat = dlat;
		this.dlng = dlng;
		this.dist = dist;
	}

	public String getDName() {
		return dName;
	}

	public String getDAddr() {
		return dAddr;
	}

	public String getDCity() {
		return dCity;
	}

	public String getDPhn() {
		return dPhn;
	}

	public String getDUrl() {
		return dUrl;
	}

	public String getDlat() {
		return dlat;
	}

	public String getDlng() {
		return dlng;
	}

	public String getDist() {
		return dist;
	}
}
