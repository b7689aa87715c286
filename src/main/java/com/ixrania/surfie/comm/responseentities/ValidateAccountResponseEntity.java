/*
 * Holds the server's account-validation result, turning the numeric valid flag into a boolean and
 * never returning a null license status.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.LicenseStatus;

public class ValidateAccountResponseEntity {

    private static final int VALID = 1;

    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("valid")
    private int mValid;

    @SerializedName("licenseStatus")
    private LicenseStatus mLicenseStatus;

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Only the exact value 1 counts as valid; a missing field leaves mValid at 0, so the account
     * reads as invalid.
     */
    public boolean isValid() {
        return mValid == VALID;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus == null ? LicenseStatus.UNKNOWN : mLicenseStatus;
    }
}
