package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ValidateSignCodeResponseEntity;

/**
 * The sign-up code check reply, with the new account's id.
 */
public class ValidateSignCodeResponse extends BaseResponse {

    @SerializedName("validateSignCodeData")
    private ValidateSignCodeResponseEntity mValidateSignCodeData;

    public ValidateSignCodeResponseEntity getValidateSignCodeData() {
        return mValidateSignCodeData;
    }
}
