package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * A protection preset: its title, footer and one item per protected area.
 */
public class PolicySummaryResponseEntity {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("footer")
    private String mFooter;

    @SerializedName("policyItems")
    private PolicyItemResponseEntity[] mPolicyItems;

    public String getTitle() {
        return mTitle;
    }

    public String getFooter() {
        return mFooter;
    }

    public PolicyItemResponseEntity[] getPolicyItems() {
        return mPolicyItems;
    }
}
