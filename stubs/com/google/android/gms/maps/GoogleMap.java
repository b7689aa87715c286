// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: keeps the markers,
// circles, camera position and listeners it is given, so they can be read and a marker click fired.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map state behind a MapView.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * Called when a marker is clicked; true means the click was handled.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnMarkerClickListener mOnMarkerClickListener;
    private CameraPosition mCameraPosition;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mBuildingsEnabled = true;

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return mBuildingsEnabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        mCircles.add(circle);
        return circle;
    }

    /**
     * Moves the camera at once; there is nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.getCameraPosition();
    }

    /**
     * @return the last position the camera was moved to, null before any move
     */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Removes every marker and circle.
     */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
    }

    /**
     * @return the markers on the map, oldest first
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    /**
     * @return the circles on the map, oldest first
     */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    /**
     * Clicks a marker as a user's tap would: the listener first, and when it does not handle the
     * click, the marker shows its info window.
     */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * Called by Marker.remove and Circle.remove.
     */
    public void remove(Object markerOrCircle) {
        mMarkers.remove(markerOrCircle);
        mCircles.remove(markerOrCircle);
    }
}
