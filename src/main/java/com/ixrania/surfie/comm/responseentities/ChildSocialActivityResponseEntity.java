/*
 * Holds a child's social activity as parsed from JSON. It covers the display order of components,
 * contact lists of new friends, popular and predator entries, social users, time and violations.
 * Each getter returns its field as parsed, so an array missing from the JSON comes back as null.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ActivityComponent;

public class ChildSocialActivityResponseEntity {
    /**
     * The same component-order field that the other activity entities carry.
     */
    @SerializedName("order")
    private ActivityComponent[] mOrder;

    @SerializedName("newFriends")
    private SocialContactResponseEntity[] mNewFriends;

    @SerializedName("popular")
    private SocialContactResponseEntity[] mPopular;

    @SerializedName("predator")
    private SocialContactResponseEntity[] mPredator;

    @SerializedName("time")
    private Time mTime;

    @SerializedName("violations")
    private ViolationsResponseEntity mViolations;

    @SerializedName("socialUsers")
    private SocialUserEntity[] mSocialUsers;

    public ActivityComponent[] getOrder() {
        return mOrder;
    }

    public SocialContactResponseEntity[] getNewFriends() {
        return mNewFriends;
    }

    public SocialContactResponseEntity[] getPopular() {
        return mPopular;
    }

    public SocialContactResponseEntity[] getPredator() {
        return mPredator;
    }

    public SocialUserEntity[] getSocialUsers() {
        return mSocialUsers;
    }

    public ViolationsResponseEntity getViolations() {
        return mViolations;
    }

    public Time getTime() {
        return mTime;
    }
}
