package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.LocationActionTypes;

/**
 * Called with the action chosen in a location history fragment.
 */
public interface IOnLocationFragmentSelected {
    void onLocationFragmentSelected(LocationActionTypes actionType);
}
