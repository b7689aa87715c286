/*
 * Gson reads the reply's "childMobileActivity" key into the entity type the web tab also uses; the
 * getter returns it as parsed, or null when absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;

/**
 * The mobile tab's data for one child.
 */
public class ChildMobileActivityResponse extends BaseResponse {

    @SerializedName("childMobileActivity")
    private ChildMobileWebActivityResponseEntity mChildMobileActivity;

    public ChildMobileWebActivityResponseEntity getChildMobileActivity() {
        return mChildMobileActivity;
    }
}
