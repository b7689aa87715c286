package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ChildContentScreen;

/**
 * One item of a protection preset. Its id is the protected area, which also picks the icon.
 */
public class PolicyItemResponseEntity {

    @SerializedName("id")
    private ChildContentScreen mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("footer")
    private String mFooter;

    public ChildContentScreen getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFooter() {
        return mFooter;
    }
}
