/*
 * Reads the last GPS fix once when built, then registers itself for GPS updates and replaces the
 * stored fix with each new one. The getters read whatever fix is current and return 0 while there
 * is none.
 */
package com.evrirel.service.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The device's position: the last known GPS fix, kept current by location updates. Without a fix
 * both coordinates are 0.
 */
public class GPSManager implements LocationListener {

	private Location mLocation;

	public GPSManager(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Updates are requested no more often than every 10000 ms and after moving at least 10
		// metres, so the stored position can lag behind the device by that much.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
	}

	public double getLatitude() {
		return mLocation != null ? mLocation.getLatitude() : 0;
	}

	public double getLongitude() {
		return mLocation != null ? mLocation.getLongitude() : 0;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
