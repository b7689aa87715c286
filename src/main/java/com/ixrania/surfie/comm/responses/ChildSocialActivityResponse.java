/*
 * Gson reads the reply's "childSocialActivity" key into one entity, which the getter returns as
 * parsed, or null when that key was absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;

/**
 * The social tab's data for one child.
 */
public class ChildSocialActivityResponse extends BaseResponse {

    @SerializedName("childSocialActivity")
    private ChildSocialActivityResponseEntity mChildSocialActivity;

    public ChildSocialActivityResponseEntity getChildSocialActivity() {
        return mChildSocialActivity;
    }
}
