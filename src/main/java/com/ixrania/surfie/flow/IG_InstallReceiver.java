/*
 * Handles a broadcast that carries a "referrer" string extra. It URL-decodes the extra, pulls
 * three query-style parameters out of it and saves them in the app's default shared preferences
 * under the keys "user", "chid" and "im". onReceive gets the preferences, decodes the referrer and
 * pads it with '&' on both ends, then calls getParamValue once per key and commits each result
 * right away. getParamValue scans the padded string with a regular expression and returns the last
 * value it finds, or an empty string. Any exception in the decode-and-store path is caught and
 * logged instead of being thrown back to the system.
 */
package com.ixrania.surfie.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the install referrer broadcast and stores the user, child id and install mode
 * parameters of the referrer in the default shared preferences.
 */
public class IG_InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "PS_InstallReceiver";
    /**
     * Value that getParamValue returns, and onReceive then stores, when a key does not appear in
     * the referrer.
     */
    private static final String DEFAULT_VALUE = "";
    /**
     * Assigned again from the context on every broadcast before it is used, so the code relies on
     * no state kept between calls.
     */
    SharedPreferences mPreferences;

    /**
     * Runs once per matching broadcast and does all its work synchronously on the calling thread,
     * including three blocking commit calls.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ###################################################new-mbd PS_InstallReceiver ");

        Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");
        Log.e(TAG,"###################################################new-mbd PS_InstallReceiver ");


                mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // The referrer arrives as one URL-encoded string, for example
            // user%3Dbob%26chid%3D7%26im%3D2. If there are no extras, or the extra is absent, a
            // NullPointerException is thrown here or at the first URLDecoder.decode call below.
            // Control then jumps to the catch, and no key is written.
            String referrerString = intent.getExtras().getString("referrer");
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: URLDecoder " + URLDecoder.decode(referrerString));
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: URLDecoder " + URLDecoder.decode(referrerString));
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);

            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
            // Decoding turns %3D and %26 back into '=' and '&' and '+' into a space, using the
            // platform default charset of the single-argument decode. The pattern in getParamValue
            // needs an '&' before each key and after each value, so the padding lets it find the
            // first and last parameters too. For example, user%3Dbob%26chid%3D7 becomes
            // &user=bob&chid=7&.
            referrerString = "&" + URLDecoder.decode(referrerString) + "&";
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver decodedReferrerString: " + referrerString);

            // Every key is written even when it is absent from the referrer, so a referrer without
            // "user" overwrites any stored login with the empty string. Each value is committed in
            // its own synchronous edit, not in one batch.
            String accountLogin = getParamValue(referrerString, "user");
            mPreferences.edit().putString("user", accountLogin).commit();
            // With the example referrer &user=bob&chid=7&, this yields "7". A missing "chid"
            // yields the empty DEFAULT_VALUE.
            String receivedChildId = getParamValue(referrerString, "chid");
            mPreferences.edit().putString("chid", receivedChildId).commit();;
            String installMode = getParamValue(referrerString, "im");
            mPreferences.edit().putString("im", installMode).commit();;
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver accountLogin: " + accountLogin);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver recievedChildId: " + receivedChildId);
            Log.e(TAG,"*********************************************************************************new-mbd PS_InstallReceiver installMode: " + installMode);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
            Log.e(TAG,"ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
        }
    }

    /**
     * Looks up one key in a string shaped like &k1=v1&k2=v2& and returns its value, or
     * DEFAULT_VALUE if the key is absent. The lookbehind needs '&' directly before the key, so
     * "user" does not match inside "xuser=...". The lazy (.*?) stops at the next '&', and that
     * span becomes the value. The key is placed into the pattern without quoting, so it is read as
     * regex syntax; the three keys passed here are plain letters.
     */
    private String getParamValue(String referrerString, String param) {
        Pattern pattern = Pattern.compile("(?<=&)("+param+")=(.*?)&");
        Matcher m = pattern.matcher(referrerString);
        m.matches();
        String value = DEFAULT_VALUE;
        // When a key repeats, each match overwrites value, so the last one wins: for &im=1&im=2&
        // the method returns "2". Matches do not overlap, but the '&' that ends one match can
        // still satisfy the lookbehind of the next.
        while (m.find()) {
            String key = m.group(1);
            value = m.group(2);
        }
        return value;
    }
}
