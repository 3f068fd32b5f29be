// Stand-in for Google Play services' GoogleMap, which can't run here: it keeps its markers, camera,
// info-window adapter and click listener, and shows a marker's info window in the map fragment's
// plain view, calling the adapter and listener as the real map does. Nothing is drawn.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Fragment fragment;
    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    GoogleMap(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * This flag is only stored here, whereas the real map then shows a my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** The stand-in's own: the markers added so far, as the real map would draw them. */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** Moves at once: the stand-in has nothing to animate. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Called by Marker.showInfoWindow: the adapter's window, else its contents, else the title. */
    public void showInfoWindow(final Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            // The contents are used bare here, whereas the real map puts them inside its default
            // window frame.
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView title = new TextView(fragment.getActivity());
            title.setText(marker.getTitle());
            window = title;
        }
        // The real info window is drawn as an image, so only whole-window clicks count; here it is
        // a live view, and its child views can take clicks themselves.
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        ViewGroup mapView = (ViewGroup) fragment.getView();
        mapView.removeAllViews();
        mapView.addView(window);
    }
}
