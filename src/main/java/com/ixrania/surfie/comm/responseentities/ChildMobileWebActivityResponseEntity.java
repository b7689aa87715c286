/*
 * Holds a child's mobile and web activity as parsed from JSON. It covers the display order of
 * activity components, allowed and blocked items, violations, total time and comparisons. Each
 * getter returns its field as parsed, except getComparisons.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ActivityComponent;

public class ChildMobileWebActivityResponseEntity {
    @SerializedName("order")
    private ActivityComponent[] mOrder;

    @SerializedName("allowed")
    private MobileWebItemResponseEntity[] mAllowed;

    @SerializedName("blocked")
    private MobileWebItemResponseEntity[] mBlocked;

    @SerializedName("violations")
    private ViolationsResponseEntity mViolations;

    @SerializedName("time")
    private Time mTime;

    @SerializedName("comparison")
    private ComparisonResponseEntity[] mComparisons;

    public ChildMobileWebActivityResponseEntity() {

    }

    public ActivityComponent[] getOrder() {
        return mOrder;
    }

    public MobileWebItemResponseEntity[] getBlocked() {
        return mBlocked;
    }

    public MobileWebItemResponseEntity[] getAllowed() {
        return mAllowed;
    }

    public ViolationsResponseEntity getViolations() {
        return mViolations;
    }

    public Time getTotalTime() {
        return mTime;
    }

    /**
     * Returns null both when the field is absent and when it is an empty array, so callers only
     * need to check for null.
     */
    public ComparisonResponseEntity[] getComparisons() {
        if (mComparisons == null) {
            return null;
        }

        if (mComparisons.length == 0) {
            return null;
        }

        return mComparisons;
    }
}
