package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.SignInDataResponseEntity;

/**
 * The sign-in reply: account id, licence status and device id.
 */
public class SignInResponse extends BaseResponse {

    @SerializedName("data")
    private SignInDataResponseEntity mData;

    public SignInDataResponseEntity getData() {
        return mData;
    }
}
