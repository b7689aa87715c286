/*
 * Gson reads the reply's "childOverviewActivity" key into one entity; the time tab's reply parses
 * into this same entity type, and the getter returns null when absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;

/**
 * The summary tab's data for one child.
 */
public class ChildOverviewActivityResponse extends BaseResponse {

    @SerializedName("childOverviewActivity")
    private ChildOverviewActivityResponseEntity mChildOverviewActivity;

    public ChildOverviewActivityResponseEntity getChildOverviewActivity() {
        return mChildOverviewActivity;
    }
}
