/*
 * Declares the account state an implementation keeps: account name and id, signed-in flag and
 * whether a sign-in ever happened, stored credentials and sign-in data, license status, device
 * ids, a shown-tip flag and the default shared device. setSharedPreferences hands it a
 * SharedPreferences instance, and the Context-taking lookups need a context on each call.
 */
package com.ixrania.surfie.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.SignInDataResponseEntity;

public interface IAccountManager {

    void setSharedPreferences(SharedPreferences sharedPreferences);

    String getAccount();

    void setAccount(String account);

    String getAccountId();

    void setAccountId(String accountId);

    boolean isSignedIn();

    void setIsSignedIn(boolean isSignedIn);

    boolean wasEverSignedIn();

    void setSignInData(SignInDataResponseEntity signInData);

    void setUserNameAndPassword(String username, String password);

    boolean hasShownTip();

    void setHasShownTip(boolean hasShownTip);

    LicenseStatus getLicenseStatus();

    int getPsDeviceId();

    String getDeviceId(Context context);

    String getSignedUsername();

    String getSignedPassword();

    boolean hasDefaultInstalledSharedDevice(Context context);

    ChildDataResponseEntity getDefaultSharedDevice(Context context);

    boolean useTimeoutThreshold();
}
