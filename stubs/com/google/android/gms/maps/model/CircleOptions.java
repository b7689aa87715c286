// Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions.
package com.google.android.gms.maps.model;

/**
 * What a circle is made from; the setters chain.
 */
public final class CircleOptions {
    private LatLng mCenter;
    private double mRadius;
    private int mStrokeColor = 0xFF000000;
    private float mStrokeWidth = 10;
    private int mFillColor;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getFillColor() {
        return mFillColor;
    }
}
