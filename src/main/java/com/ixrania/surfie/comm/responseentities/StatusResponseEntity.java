package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ErrorCodes;

/**
 * The "status" object of every reply: the result code and an optional server message.
 */
public class StatusResponseEntity {

    @SerializedName("code")
    private ErrorCodes mStatus;

    @SerializedName("message")
    private String mMessage;

    /**
     * A missing code reads as UNKNOWN, which is not OK.
     */
    public ErrorCodes getStatus() {
        return mStatus == null ? ErrorCodes.UNKNOWN : mStatus;
    }

    /**
     * The user-facing text of the code (ErrorCodes_NAME), or the code's name when context is null.
     */
    public String getString(Context context) {
        return getStatus().getString(context);
    }

    @Override
    public String toString() {
        return mMessage == null ? getStatus().name() : getStatus().name() + ": " + mMessage;
    }
}
