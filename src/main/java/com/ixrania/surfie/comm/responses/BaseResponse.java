package com.ixrania.surfie.comm.responses;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;

/**
 * The base class for all of the requests' responses
 * Contains the status and the output
 *
 */
public class BaseResponse {

    @SerializedName("status")
    private StatusResponseEntity mStatus;

    private String mOutput = "";

    public BaseResponse() {

    }

    public void saveRequestResponse() {
        //Currently not saving the response to local storage
    }

    public void setOutput(String output) {
        this.mOutput = output;
    }
    public String getOutput() {
        return this.mOutput;
    }
    /**
     * Returns false when either the status entity or its inner status is missing, so a response
     * without a "status" field counts as failed.
     */
    public boolean isOk() {

        if(mStatus == null) {
            return false;
        }
        if(mStatus.getStatus() == null) {
            return false;
        }

        return mStatus.getStatus().isOk();
    }

    /**
     * Falls back to a fixed text when no status was parsed.
     */
    public String getStatusString(Context iContext) {

        if(mStatus == null) {
            return "status null";
        }

        return mStatus.getString(iContext);
    }

    public StatusResponseEntity getStatus() {
        return mStatus;
    }
}
