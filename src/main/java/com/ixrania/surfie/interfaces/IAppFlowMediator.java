/*
 * Gathers the app's screen-to-screen transitions behind one interface: sign-in, sign-up and
 * log-out, child and device setup, tips, notifications and location history. Each caller reports
 * an event with the Activity or Context it came from plus its data, and the next step is left to
 * the implementation. locationHistory alone returns an Intent instead of acting.
 */
package com.ixrania.surfie.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

public interface IAppFlowMediator {
    void reLogin(Activity activity);

    void signInForgotPassword(Context context);

    void signInSingleTop(Context context);

    Intent locationHistory(Context context);

    void logOut(Context context);

    void almostDone(Activity activity, String email, String childName, String childProfileId, Gender gender);

    void signInGood(Activity activity);

    void signInHome(Activity activity);

    void signInInvalidAccount(Context context, String accountString, String accountId);

    void signUpValidated(Context context, String accountString);

    void welcomeSignUp(Activity activity);

    void welcomeSignIn(Activity activity);

    void activateNewDevice(Context context, ChildDataResponseEntity child);

    void updateProfilePicture(Context context, ChildDataResponseEntity child);

    void addChild(Context context);

    void start(Activity activity);

    /**
     * The view's position and size are passed so the tip can be placed relative to that view.
     */
    void showTip(Activity activity, String childName, Gender gender, int viewX, int viewY,
                 int viewWidth, int viewHeight);

    void childFormAddGoodResponse(Activity activity);

    void childFormUpdateGoodResponse(Activity activity);

    /**
     * position and paddings are passed as int arrays, and this interface fixes no length for them.
     */
    void startNotificationsActivity(Activity activity, String childProfileId, int[] position, int[] paddings);

    void familyOverviewChildCardClick(Context context, ChildDataResponseEntity child);
}
