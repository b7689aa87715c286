package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responses.BaseResponse;

/**
 * A list of locations: a child's history, or the place names suggested for a point. It is also a
 * reply of its own (the suggestions), hence BaseResponse.
 */
public class ChildLocationActivityResponseEntity extends BaseResponse {

    @SerializedName("locations")
    private ChildLocationResponseEntity[] mLocations;

    public ChildLocationResponseEntity[] getLocations() {
        return mLocations;
    }
}
