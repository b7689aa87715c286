/*
 * Holds a violation participant's name and image; getName returns "" instead of null.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

public class ViolationParticipantResponseEntity {

    @SerializedName("image")
    private String mImage;

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName == null ? "" : mName;
    }

    public String getImage() {
        return mImage;
    }
}
