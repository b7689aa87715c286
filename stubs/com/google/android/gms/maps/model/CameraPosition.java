// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: target, zoom and tilt.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;

    /**
     * No null-target check or 0 to 90 tilt check here, unlike Play services' constructor, which
     * throws for them.
     */
    private CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    /**
     * Builds a CameraPosition; the setters chain.
     */
    public static final class Builder {
        private LatLng mTarget;
        private float mZoom;
        private float mTilt;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            mTilt = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom, mTilt);
        }
    }
}
