package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Time used in seconds, and the share of the daily limit in percent (-1 when there is no limit).
 */
public class Time {
    private static final int PERCENT_HIDE_VALUE = -1;

    @SerializedName("used")
    private int mUsed;

    @SerializedName("percent")
    private int mPercent;

    public int getUsed() {
        return mUsed;
    }

    public int getPercent() {
        return mPercent;
    }

    public boolean isPercentVisible() {
        return mPercent != PERCENT_HIDE_VALUE;
    }
}
