/*
 * Gson reads "childTimeActivity" into the same entity type the summary reply uses, so both share
 * one parsed shape; the getter returns null when absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;

/**
 * The time tab's data for one child.
 */
public class ChildTimeActivityResponse extends BaseResponse {

    @SerializedName("childTimeActivity")
    private ChildOverviewActivityResponseEntity mChildTimeActivity;

    public ChildOverviewActivityResponseEntity getChildTimeActivity() {
        return mChildTimeActivity;
    }
}
