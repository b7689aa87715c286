/*
 * Response to a children-list request: Gson fills the inherited status and the child array from
 * the JSON key "chils", which getChildrenArray returns.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

public class ChildrenListResponse extends BaseResponse {

    @SerializedName("chils")
    private ChildDataResponseEntity[] mChildren;

    public ChildrenListResponse() {
        super();
    }

    public ChildDataResponseEntity[] getChildrenArray() {
        return this.mChildren;
    }
}
