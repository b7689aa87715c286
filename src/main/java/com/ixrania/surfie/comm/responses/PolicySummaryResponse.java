package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.PolicySummaryResponseEntity;

/**
 * The protection preset shown before a profile is added.
 */
public class PolicySummaryResponse extends BaseResponse {

    @SerializedName("policySummary")
    private PolicySummaryResponseEntity mPolicySummary;

    public PolicySummaryResponseEntity getPolicySummary() {
        return mPolicySummary;
    }
}
