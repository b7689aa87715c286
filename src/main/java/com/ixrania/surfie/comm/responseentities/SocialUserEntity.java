/*
 * Holds one social contact parsed by Gson: an id, image URL, display name and a status enum. Its
 * comparator value is taken from the status so that lists of users can be ordered by status.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.SocialUserActions;

public class SocialUserEntity {
    @SerializedName("id")
    private long mId;

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("name")
    private String mName;

    @SerializedName("status")
    private SocialUserActions mStatus;

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public SocialUserActions getStatus() {
        return mStatus;
    }

    public void setStatus(SocialUserActions mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public String toString() {
        return getName() + " , " + String.valueOf(getId()) + " , " + getImageUrl() + " , " + getStatus();
    }

    /**
     * A status missing from the JSON or not mapped by Gson gives -1 instead of a null dereference,
     * so such users still get a defined sort value.
     */
    public int getComparatorSocialUserActionValues() {
        return mStatus == null ? -1 : mStatus.getComparatorSocialUserActionValues();
    }
}
