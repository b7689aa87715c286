// Stand-in for Google Play services' com.google.android.gms.maps.MapView: a plain view that fills
// itself with one colour as its content (draws no map) and hands one GoogleMap to getMapAsync callers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout standing for the map area. The lifecycle calls the real view needs are accepted
 * and have nothing to do here.
 */
public class MapView extends FrameLayout {
    private static final int MAP_COLOUR = 0xFFCFE3C6;
    private final GoogleMap mMap = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws the map colour as content, not as background, so a subclass clipping its dispatchDraw
     * clips the map, as with the real view whose map is a child.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(MAP_COLOUR);
        super.dispatchDraw(canvas);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Calls back with this view's map on the main looper, as the real view does once the map is
     * loaded.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
