/*
 * The home screen fragment. It creates a GPSManager, warns through a Play services error dialog
 * when those services are disabled, missing or need an update, and wires a button that logs an
 * analytics event and opens SearchResultView for a search by the device's current latitude and
 * longitude.
 */
package com.evrirel.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evrirel.service.helper.GPSManager;
import com.evrirel.service.search.SearchResultView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class MainActivity extends Fragment implements View.OnClickListener {

	
    private Fragment mContent;
    /**
     * Static, so it is shared by every instance of this fragment and starts as an empty string.
     */
    public static String mSearchQuery = "";				// Holds the search query
	private GPSManager mGps;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_main, null);
		mGps = new GPSManager(getActivity());
		// Get the search button in layout so it can have a click listener
		Button gpsBtn = (Button) v.findViewById(R.id.searchCloseBtn);
		gpsBtn.setOnClickListener(this);
		
		//Native Maps check
		int playCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// A dialog is shown only for these three result codes; any other code shows nothing.
		if (playCode == ConnectionResult.SERVICE_DISABLED || playCode == ConnectionResult.SERVICE_MISSING || playCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playCode, getActivity(), 12);
			dialog.show();
		}
		
		return v;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	((MenuActivity) getActivity()).onSectionAttached("");
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MenuActivity) activity).onSectionAttached("");
	}
	

	public void onSearchCloseClick() {
		Tracker t = ((VWServiceApp) this.getActivity().getApplication()).getTracker(VWServiceApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.ga_category))
				.setAction(getString(R.string.ga_action_search_closest_repairshop))
				.setLabel(null)
				.build());
		Intent intent = new Intent(getActivity(), SearchResultView.class);
		// The flag marks a search by location; text searches from MenuActivity pass "searchText"
		// instead.
		intent.putExtra("locationSearch", true);
		// Coordinates travel as strings under the "lat" and "lng" keys, for example 59.3 becomes
		// "59.3".
		intent.putExtra("lat", Double.toString(this.mGps.getLatitude()));
		intent.putExtra("lng", Double.toString(this.mGps.getLongitude()));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchCloseBtn:
			onSearchCloseClick();
			break;
		}

	}
}
