/*
 * Gson reads the reply's "childLocations" key into one entity, which the getter returns as parsed,
 * or null when that key was absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildLocationActivityResponseEntity;

/**
 * The location history of one child.
 */
public class ChildLocationsActivityResponse extends BaseResponse {

    @SerializedName("childLocations")
    private ChildLocationActivityResponseEntity mChildLocations;

    public ChildLocationActivityResponseEntity getChildLocations() {
        return mChildLocations;
    }
}
