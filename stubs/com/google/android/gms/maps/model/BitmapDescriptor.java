// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor.
package com.google.android.gms.maps.model;

/**
 * A marker image, named by its drawable resource.
 */
public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * @return the drawable resource id the image came from
     */
    public int getResourceId() {
        return mResourceId;
    }
}
