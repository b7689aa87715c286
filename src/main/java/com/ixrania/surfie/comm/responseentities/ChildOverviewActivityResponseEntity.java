/*
 * Holds a summary of a child's activity as parsed from JSON: last-seen time, battery usage, used
 * apps and sites, time, display order, and general and social violations. For last seen and
 * battery, the value -1 means hidden, which the two isVisible methods test.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ChildOverviewActivityResponseEntity {
    @SerializedName("lastSeen")
    private long mLastSeen;

    @SerializedName("batteryUsage")
    private int mBatteryUsage;

    @SerializedName("usedApp")
    private MobileWebItemResponseEntity[] mUsedApps;

    @SerializedName("usedSites")
    private MobileWebItemResponseEntity[] mUsedSites;

    @SerializedName("time")
    private Time mTime;

    @SerializedName("order")
    private ActivityComponent[] mOrder;

    @SerializedName("violations")
    private ViolationsResponseEntity mViolations;

    @SerializedName("socialViolations")
    private ViolationsResponseEntity mSocialViolations;

    /**
     * A value of -1 from the server marks the field as hidden. Any other value, including 0, is
     * shown.
     */
    private static final int LAST_SEEN_HIDE_VALUE = -1;
    private static final int BATTERY_HIDE_VALUE = -1;

    public boolean isLastSeenVisible() {
        return mLastSeen != LAST_SEEN_HIDE_VALUE;
    }

    /**
     * Treats mLastSeen as seconds since the epoch, so 1000 gives a Date 1000000 ms after it. Check
     * isLastSeenVisible first, because -1 would give a Date one second before the epoch.
     */
    public Date getLastSeenDate() {
        return new Date(TimeUnit.SECONDS.toMillis(mLastSeen));
    }

    public int getBatteryUsage() {
        return mBatteryUsage;
    }

    public boolean isBatteryVisible() {
        return mBatteryUsage != BATTERY_HIDE_VALUE;
    }

    public MobileWebItemResponseEntity[] getUsedApps() {
        return mUsedApps;
    }

    public MobileWebItemResponseEntity[] getUsedSites() {
        return mUsedSites;
    }

    public Time getTime() {
        return mTime;
    }

    public ActivityComponent[] getOrder() {
        return mOrder;
    }

    public ViolationsResponseEntity getSocialViolations() {
        return mSocialViolations;
    }

    public ViolationsResponseEntity getViolations() {
        return mViolations;
    }
}
