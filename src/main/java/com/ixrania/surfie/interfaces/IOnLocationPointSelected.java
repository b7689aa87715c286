package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.views.LocationHistoryPointView;

/**
 * Called with the location history point that was selected.
 */
public interface IOnLocationPointSelected {
    void onLocationPointSelected(LocationHistoryPointView point);
}
