package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * One profanity inside a violation's text, as character offsets: start inclusive, end exclusive.
 */
public class ProfanityResponseEntity {

    @SerializedName("start")
    private int mStart;

    @SerializedName("end")
    private int mEnd;

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }
}
