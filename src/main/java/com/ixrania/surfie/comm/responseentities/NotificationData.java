/*
 * Holds a notification's payload as parsed from JSON, namely a profile id and a link, both
 * returned as parsed.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

public class NotificationData
{
    @SerializedName("profileId")
    private int mProfileId;

    @SerializedName("link")
    private String mLink;

    public NotificationData() {
    }

    public String getLink() {
        return mLink;
    }

    public int getProfileId() {
        return mProfileId;
    }
}
