/*
 * Gson reads "childWebActivity" into the same entity type the mobile reply uses, so both share one
 * parsed shape; the getter returns null when absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;

/**
 * The web tab's data for one child.
 */
public class ChildWebActivityResponse extends BaseResponse {

    @SerializedName("childWebActivity")
    private ChildMobileWebActivityResponseEntity mChildWebActivity;

    public ChildMobileWebActivityResponseEntity getChildWebActivity() {
        return mChildWebActivity;
    }
}
