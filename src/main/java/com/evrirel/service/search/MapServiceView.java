/*
 * Shows one service center, received as a serialized extra under "serviceCenter", on a Google map
 * and offers ways to reach it. onCreate takes the map from the layout's fragment and installs an
 * info window with the center's name and address. onResume then places a single titled marker at
 * the center's coordinates and moves the camera there. Tapping the info window opens a dialog that
 * leads to makeCall or goToWebb, and the options menu logs an analytics event before handing the
 * address or coordinates to a navigation or directions app. All of these read the one
 * mServiceCenter field set in onCreate.
 */
package com.evrirel.service.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.service.R;
import com.evrirel.service.VWServiceApp;
import com.evrirel.service.helper.ServiceCenter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapServiceView extends ActionBarActivity
{
	private GoogleMap mMap;
	private SupportMapFragment mMapFragment;

	static LatLng HAMBURG = new LatLng(53.558, 9.927);
	static LatLng KIEL = new LatLng(53.551, 9.993);
	public Context context;

	private ServiceCenter mServiceCenter;

	/**
	 * Kept as a field so onCreate can register it; any info window tap opens the action dialog for
	 * the tapped marker.
	 */
	public final GoogleMap.OnInfoWindowClickListener infoClickListener = new GoogleMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
			showActionDialog(marker);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_service_activity);
		context = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.logo_vw);
		getSupportActionBar().setTitle(getString(R.string.search_result));
		
		// Read before the map check, so onResume can see it even when the map is missing; the
		// search list puts it here when a row is tapped.
		mServiceCenter = (ServiceCenter) getIntent().getSerializableExtra(
				"serviceCenter");
		/* Get Google Map */
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
			    .getMap();
		// Without a map there is nothing to set up here, and onResume shows that it is missing.
		if (mMap == null) {
			return;
		}

		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// The contents come from mServiceCenter rather than from the marker, which holds
				// because onResume places only one marker; the marker's title is not used here.
				View v = getLayoutInflater()
						.inflate(R.layout.map_info_window, null);
				TextView txtName = (TextView) v.findViewById(R.id.mapScName);
				txtName.setText(mServiceCenter.getDName());
				TextView txtAddress = (TextView) v
						.findViewById(R.id.mapScAddress);
				txtAddress.setText(mServiceCenter.getDAddr() + ", "
						+ mServiceCenter.getDCity());

				return v;
			}
		});

		mMap.setOnInfoWindowClickListener(infoClickListener);

	}

	/**
	 * The title comes from the marker, which onResume named after the center. The positive button
	 * opens the website, the neutral one makeCall, and the negative one only closes the dialog.
	 */
	public void showActionDialog(Marker marker) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// Setting Dialog Title
		alertDialog.setTitle(marker.getTitle());
		// Setting Dialog Message
		alertDialog.setMessage(getString(R.string.what_do_you_want_to_do));

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.website),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						goToWebb();
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
				getString(R.string.call),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						makeCall();
					}
				});

		alertDialog.show();
	}

	public void makeCall() {
		// Trimmed so surrounding spaces do not end up inside the tel: URI.
		String number = "tel:" + mServiceCenter.getDPhn().trim();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(number));
		startActivity(i);

	}

	public void goToWebb() {
		String url = mServiceCenter.getDUrl();
		if (!url.contains("://"))
			url = "http://" + url;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.

		if (mMap == null) {
			GoogleMapOptions options = new GoogleMapOptions();
			options.mapType(GoogleMap.MAP_TYPE_SATELLITE)
					.compassEnabled(false).rotateGesturesEnabled(false)
					.tiltGesturesEnabled(false);

			if (mMap != null) {

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
			if (mServiceCenter != null) {
				// A comma decimal separator is normalised, as for the directions below.
				double sclat = Double.parseDouble(mServiceCenter.getDlat().replace(",", "."));
				double sclng = Double.parseDouble(mServiceCenter.getDlng().replace(",", "."));
				LatLng scLocation = new LatLng(sclat, sclng);
				// Each resume places the marker anew, so the one from an earlier resume goes first.
				mMap.clear();
				mMap.addMarker(new MarkerOptions().position(scLocation).title(
						mServiceCenter.getDName()));
				// The camera jumps to zoom 15 on the center and then animates out to zoom 10 over
				// 2000 ms, so the view starts close in and pulls back to show the surroundings.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(scLocation,
						15));
				mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
			}

		} else {
			// Shown on every resume while onCreate found no map.
			Toast.makeText(getBaseContext(), "mMap = null", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Fetched on every menu tap before the item is known; each of the two cases below sends
		// its own event with a null label.
		Tracker t = ((VWServiceApp) getApplication()).getTracker(VWServiceApp.TrackerName.APP_TRACKER);
		
		switch (item.getItemId()) {

		case R.id.menu_navigation:
			t.send(new HitBuilders.EventBuilder()
		    .setCategory(getString(R.string.ga_category))
		    .setAction(getString(R.string.ga_action_carnavigation))
		    .setLabel(null)
		    .build());
			// Spaces become plus signs and the trimmed city follows a comma, so "A Street 12" in
			// "Town " gives google.navigation:q=A+Street+12,Town.
			String address = mServiceCenter.getDAddr().replace(" ", "+");
			String destination = address + "," + mServiceCenter.getDCity().trim();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination));
			startActivity(i);
			break;

		case R.id.menu_roadmap:
			t.send(new HitBuilders.EventBuilder()
		    .setCategory(getString(R.string.ga_category))
		    .setAction(getString(R.string.ga_action_traveldirections))
		    .setLabel(null)
		    .build());
			// Normalised as in onResume, so a stored "53,551" enters the URL as "53.551" and the
			// comma in daddr only separates latitude from longitude.
			String toLon = mServiceCenter.getDlng().replace(",", ".").trim();
			String toLat = mServiceCenter.getDlat().replace(",", ".").trim();
			Intent roadMap = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://maps.google.com/maps?f=d&daddr=" + toLat
							+ "," + toLon + "&dirflg=c"));
			// Naming the Maps component sends the intent to that app instead of letting the system
			// pick a handler for the http URL.
			roadMap.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(roadMap);
			break;
		}
		return false;
	}
}
