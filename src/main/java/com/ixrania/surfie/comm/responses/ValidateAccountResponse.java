/*
 * Gson reads the reply's "data" key into one entity, which the getter returns as parsed, or null
 * when absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;

/**
 * The account check reply.
 */
public class ValidateAccountResponse extends BaseResponse {

    @SerializedName("data")
    private ValidateAccountResponseEntity mData;

    public ValidateAccountResponseEntity getData() {
        return mData;
    }
}
