// Stand-in for Google Play services' map fragment, whose renderer can't run here: a plain view
// with no tiles, handing out one GoogleMap that keeps what it is given, or none, as the real one,
// while Google Play services is missing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        // Unlike the real fragment, this one does not wait for its view to be created before
        // handing out a map.
        if (map == null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
