package com.ixrania.surfie.interfaces;

/**
 * Called with the new radius, in meters, of a place being saved.
 */
public interface IOnRadiusChange {
    void onRadiusChange(int newRadius);
}
