/*
 * Gson fills the three fields by their JSON names from the data object of the sign-in reply, and
 * the getters hand them out, turning a missing licence status into UNKNOWN.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.LicenseStatus;

/**
 * The signed-in account: its id, licence status and device id.
 */
public class SignInDataResponseEntity {

    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("licenseStatus")
    private LicenseStatus mLicenseStatus;

    @SerializedName("psDeviceId")
    private int mPsDeviceId;

    public String getAccountId() {
        return mAccountId;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus == null ? LicenseStatus.UNKNOWN : mLicenseStatus;
    }

    /**
     * A missing psDeviceId leaves this int at 0.
     */
    public int getIxraNiaDeviceId() {
        return mPsDeviceId;
    }
}
