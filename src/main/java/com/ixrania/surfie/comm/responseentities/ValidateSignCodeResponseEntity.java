package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * The account a valid sign-up code belongs to.
 */
public class ValidateSignCodeResponseEntity {

    @SerializedName("accountId")
    private String mAccountId;

    public String getAccountId() {
        return mAccountId;
    }
}
