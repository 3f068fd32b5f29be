/*
 * Builds a query path on the backend, fetches it with an HTTP GET and turns the JSON array in the
 * reply into ServiceCenter objects. Both public calls share the same fetch and the same parser, so
 * geocoding places also come back as ServiceCenter. No IOException or JSONException is caught
 * here.
 */
package com.evrirel.service.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend for service centres and places. Every failure is thrown to the caller.
 */
public class JsonParser {

	/** The backend's address: the one place it is set. */
	static final String SERVER_URL = "http://localhost:18080/";

	/**
	 * The count centres of the brand nearest to lat/lng, nearest first, each with its distance.
	 */
	public static ArrayList<ServiceCenter> getServiceCenterFromServer(String brand, int count, String lat,
			String lng) throws IOException, JSONException {
		// Every value is URL-encoded except count, which is an int, so a brand or coordinate
		// containing spaces or ampersands cannot break the query string.
		return parse(get("servicecenters?brand=" + encode(brand) + "&count=" + count + "&lat=" + encode(lat)
				+ "&lng=" + encode(lng)));
	}

	/**
	 * The places whose name or postcode starts with the text, each as name, lat and lng.
	 */
	public static ArrayList<ServiceCenter> getGeoCoding(String brand, String text) throws IOException, JSONException {
		return parse(get("geocoding?brand=" + encode(brand) + "&text=" + encode(text)));
	}

	/**
	 * IOException appears here only through UnsupportedEncodingException, which UTF-8, a charset
	 * every Java runtime supports, never raises.
	 */
	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static String get(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(10000);
		// getInputStream throws an IOException for an HTTP error status such as 404 or 500, so a
		// failed request never reaches parse.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads up to 4096 bytes at a time until read returns -1 at the end of the stream. It
			// decodes all collected bytes as UTF-8 in one step, so a multi-byte character split
			// across two reads stays whole.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static ArrayList<ServiceCenter> parse(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ArrayList<ServiceCenter> centers = new ArrayList<ServiceCenter>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// dname, dlat and dlng are required, and getString throws JSONException when one is
			// absent. The other keys fall back to an empty string through optString, which is how
			// geocoding places end up with empty address and distance fields.
			centers.add(new ServiceCenter(o.getString("dname"), o.optString("daddr"), o.optString("dcity"),
					o.optString("dphn"), o.optString("durl"), o.getString("dlat"), o.getString("dlng"),
					o.optString("dist")));
		}
		return centers;
	}
}
