package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to adding a child or a shared device: the new profile's id.
 */
public class AddProtectionResponse extends BaseResponse {

    @SerializedName("profileId")
    private String mProfileId;

    public String getProfileId() {
        return mProfileId;
    }
}
