/*
 * Holds a page of violations from the server, together with a separately reported count, an
 * optional link and an integer flag that says whether the link should be shown. getLink never
 * returns null.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

public class ViolationsResponseEntity {
    private static final int DISPLAY_LINK_TRUE = 1;
    private static final int DISPLAY_LINK_FALSE = 0;
    private static final String EMPTY_STRING = "";

    @SerializedName("violationsArray")
    private ViolationResponseEntity[] mViolationsArray;

    @SerializedName("numOfViolation")
    private int mNumOfViolations;

    @SerializedName("link")
    private String mLink;

    /**
     * Gson builds this class through its no-arg constructor, so this initializer runs and a
     * response with no displayLink key keeps the link hidden.
     */
    @SerializedName("displayLink")
    private int mDisplayLink = DISPLAY_LINK_FALSE;

    public ViolationResponseEntity[] getViolationsArray() {
        return mViolationsArray;
    }

    /**
     * The count comes from its own JSON field and is not checked against the array length.
     */
    public int getNumOfViolations() {
        return mNumOfViolations;
    }

    public String getLink() {
        return mLink == null ? EMPTY_STRING : mLink;
    }

    /**
     * Only 1 shows the link; any other value hides it.
     */
    public boolean isDisplayLink() {
        return mDisplayLink == DISPLAY_LINK_TRUE;
    }
}
