// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback.
package com.google.android.gms.maps;

/**
 * Receives the map once MapView.getMapAsync has it ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
