package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;

/**
 * A contact of the child on a social network: a new friend, a popular one or a suspicious one.
 */
public class SocialContactResponseEntity {
    private static final int HIDE_AGE_TRUE = 1;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("image")
    private String mImage;

    @SerializedName("age")
    private int mAge;

    @SerializedName("hideAge")
    private int mHideAge;

    @SerializedName("reason")
    private SuspiciousContactReason[] mReasons;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getImage() {
        return mImage;
    }

    public int getAge() {
        return mAge;
    }

    /**
     * Only exactly 1 hides the age.
     */
    public boolean isHideAge() {
        return mHideAge == HIDE_AGE_TRUE;
    }

    public SuspiciousContactReason[] getReasons() {
        return mReasons;
    }
}
