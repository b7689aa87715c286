/*
 * Keeps sign-in state and account data in one process-wide instance, reading and writing it
 * through a SharedPreferences object that callers hand in with setSharedPreferences. Until that
 * call, most getters return a default (false, an empty string, -1, null or LicenseStatus.UNKNOWN)
 * and most setters return without writing. The username and password are also held in memory; the
 * password lives only there and is cleared when the account is marked signed out. Default-device
 * lookups go to ChildDataDbHelper, and getDeviceId reads an identifier from the telephony service
 * or from secure settings.
 */
package com.ixrania.surfie.flow;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.SignInDataResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.Logger;

/**
 * Singleton that keeps the data of the signed-in Ixrania account in shared preferences.
 */
public final class IxraniaAccountManager implements IAccountManager {

    private static final String EMPTY_STRING = "";
    private static final String TAG = "IxraniaAccountManager";

    private String mUsername;
    private String mPassword;
    /**
     * Mirrors the last value passed to setIsSignedIn and is not restored from preferences, so a
     * new process reports false until setIsSignedIn runs.
     */
    private boolean mUseTimeoutThreshold = false;
    private SharedPreferences mSharedPreferences;

    /**
     * Created lazily under the class lock by getInstance. The private constructor leaves it with
     * no preferences, so setSharedPreferences must be called before any state is stored.
     */
    private static IxraniaAccountManager sInstance;

    private IxraniaAccountManager(){}

    public static synchronized IAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new IxraniaAccountManager();
        }
        return sInstance;
    }

    /**
     * Writes the signed-in flag and, whatever the argument, sets WAS_EVER_SIGNED_IN to true, so
     * wasEverSignedIn stays true after a later sign-out. Signing out also drops the in-memory
     * credentials. After that, getSignedPassword returns null and getSignedUsername falls back to
     * the stored "signedUser".
     */
    public void setIsSignedIn(boolean isSignedIn) {
        if (null == mSharedPreferences) {
            return;
        }
        mSharedPreferences
                .edit()
                .putBoolean("com.aldelor.ixrania.SIGNED_IN", isSignedIn)
                .putBoolean("com.aldelor.ixrania.WAS_EVER_SIGNED_IN", true)
                .commit();
        Logger.d(TAG, "Is signed in = false.");
        mUseTimeoutThreshold = isSignedIn;
        if(!isSignedIn) {
            mUsername = null;
            mPassword = null;
        }
    }

    public ChildDataResponseEntity getDefaultSharedDevice(Context context) {
        return ChildDataDbHelper.getInstance(context.getApplicationContext()).getDefaultSharedDevice();
    }

    public boolean wasEverSignedIn() {
        return null == mSharedPreferences
                ? false
                : mSharedPreferences.getBoolean("com.aldelor.ixrania.WAS_EVER_SIGNED_IN", false);
    }

    /**
     * Makes the same database lookup as getDefaultSharedDevice and reports only whether a device
     * came back.
     */
    public boolean hasDefaultInstalledSharedDevice(Context context){
        ChildDataDbHelper dbHelper =  ChildDataDbHelper.getInstance(context.getApplicationContext());
        ChildDataResponseEntity defaultDevice = dbHelper.getDefaultSharedDevice();
        return defaultDevice != null;
    }

    public boolean isSignedIn() {
        return null == mSharedPreferences ? false : mSharedPreferences.getBoolean("com.aldelor.ixrania.SIGNED_IN", false);
    }

    public boolean hasShownTip() {
        return null == mSharedPreferences
                ? false
                : mSharedPreferences.getBoolean("com.aldelor.ixrania.HAS_SHOWN_TIP", false);
    }

    public void setHasShownTip(boolean hasSeenTip) {
        if (null == mSharedPreferences) {
            return;
        }
        mSharedPreferences.edit().putBoolean("com.aldelor.ixrania.HAS_SHOWN_TIP", hasSeenTip).commit();
    }

    /**
     * Returns without writing if the entity or its account id is null. Otherwise it stores the
     * license status by its key, the device id and the account id in one commit, so the three are
     * saved together.
     */
    public void setSignInData(SignInDataResponseEntity dataEntity) {
        if (null == mSharedPreferences || null == dataEntity || null == dataEntity.getAccountId()) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("com.aldelor.ixrania.LICENSE_STATUS", dataEntity.getLicenseStatus().getKey());
        editor.putInt("com.aldelor.ixrania.PS_DEVICE_ID", dataEntity.getIxraNiaDeviceId());
        editor.putString("com.aldelor.ixrania.ACCOUNT_ID", dataEntity.getAccountId());
        editor.commit();
    }

    public String getAccount() {
        return null == mSharedPreferences ? null : mSharedPreferences.getString("com.aldelor.ixrania.ACCOUNT", null);
    }

    public void setAccount(String account) {
        if (null == mSharedPreferences) {
            return;
        }
        mSharedPreferences.edit().putString("com.aldelor.ixrania.ACCOUNT", account).commit();
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public String getAccountId() {
        return null == mSharedPreferences
                ? EMPTY_STRING
                : mSharedPreferences.getString("com.aldelor.ixrania.ACCOUNT_ID", EMPTY_STRING);
    }

    /**
     * A null id leaves the stored value unchanged. The preferences object is used without a null
     * check, so setSharedPreferences must have been called first.
     */
    public void setAccountId(String accountId) {
        if (null == accountId) {
            return;
        }
        mSharedPreferences.edit().putString("com.aldelor.ixrania.ACCOUNT_ID", accountId).commit();
    }

    /**
     * A missing entry is read as -1 and passed to LicenseStatus.fromkey. UNKNOWN is returned only
     * when no preferences have been set.
     */
    public LicenseStatus getLicenseStatus() {
        return null == mSharedPreferences
                ? LicenseStatus.UNKNOWN
                : LicenseStatus.fromkey(
                        mSharedPreferences.getInt(
                                "com.aldelor.ixrania.LICENSE_STATUS",
                                -1));
    }


    /*
     * Returns -1 when no device id is available
     */
    public int getPsDeviceId() {
        return  null == mSharedPreferences
                ? -1
                : mSharedPreferences.getInt(
                        "com.aldelor.ixrania.PS_DEVICE_ID",
                        -1);
    }

    public boolean useTimeoutThreshold() {
        return mUseTimeoutThreshold;
    }

    /**
     * Keeps the credentials in memory and stores the username in preferences.
     */
    public void setUserNameAndPassword(String username, String password) {
        // Needs preferences to be set. Only the username is persisted, under "signedUser"; the
        // password stays in memory only.
        mUsername = username;
        mPassword = password;
        mSharedPreferences.edit()
                .putString("signedUser", mUsername)
                .commit();

    }

    /**
     * Prefers the in-memory name. When that is null or empty, it returns the stored "signedUser",
     * or an empty string if none was stored.
     */
    public String getSignedUsername() {
        if (mUsername != null && !mUsername.isEmpty()) {
            return mUsername;
        } else return mSharedPreferences.getString("signedUser", EMPTY_STRING);
    }

    public String getSignedPassword() {
        return mPassword;
    }



    /**
     * Returns an upper-cased identifier, or an empty string when READ_PHONE_STATE is not granted
     * or there is no telephony service. Below Android O it uses the telephony device id when that
     * is non-null. Otherwise, and on O and later, it uses Settings.Secure.ANDROID_ID.
     */
    public String getDeviceId(Context context){
        String deviceId = EMPTY_STRING;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && tm.getDeviceId() != null) {
                    deviceId = tm.getDeviceId();
                } else {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }
        return deviceId.toUpperCase();
    }
}
