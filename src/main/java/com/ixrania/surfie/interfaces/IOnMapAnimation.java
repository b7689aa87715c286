package com.ixrania.surfie.interfaces;

/**
 * Called when the map's reveal animation has grown it to full size or shrunk it away.
 */
public interface IOnMapAnimation {
    void onMapIncreased();

    void onMapDecreased();
}
