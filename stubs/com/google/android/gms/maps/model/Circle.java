// Stand-in for Google Play services' com.google.android.gms.maps.model.Circle.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A circle on a GoogleMap.
 */
public final class Circle {
    private final GoogleMap mMap;
    private final CircleOptions mOptions;

    public Circle(GoogleMap map, CircleOptions options) {
        mMap = map;
        mOptions = options;
    }

    public void remove() {
        mMap.remove(this);
    }

    /**
     * Reads the options live; a real circle keeps its own values.
     */
    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public double getRadius() {
        return mOptions.getRadius();
    }
}
