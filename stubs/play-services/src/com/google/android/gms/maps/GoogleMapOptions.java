// Stand-in for Google Play services' GoogleMapOptions, which can't be had here.
package com.google.android.gms.maps;

/**
 * Every setter here drops its argument, whereas the real options keep it.
 */
public class GoogleMapOptions {

    public GoogleMapOptions mapType(int mapType) {
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
