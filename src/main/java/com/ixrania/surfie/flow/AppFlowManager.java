/*
 * Routes the app between screens by turning each flow event into an Intent and starting the
 * matching activity. One instance holds a BrandFlowData read from resources at construction. Its
 * account-string type, web sign-up and secret-question settings shape the sign-in and sign-up
 * intents. start picks the entry screen: the welcome screen for a user who never signed in,
 * otherwise an ordered broadcast that other receivers may absorb before this class chooses
 * re-login or signed-in. Several methods cast the given Context to Activity, so callers must pass
 * an Activity there.
 */
package com.ixrania.surfie.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.ActivateNewDeviceActivity;
import com.ixrania.surfie.activities.AddProtectionActivity;
import com.ixrania.surfie.activities.AlmostDoneActivity;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.ChildFormActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.activities.MultipleFacebookAccountsTipActivity;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.activities.SendLinkActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.activities.SignUpActivity;
import com.ixrania.surfie.activities.UpdateProfilePictureActivity;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Manages app's flow by the mediator pattern.
 */
public final class AppFlowManager implements IAppFlowMediator {

    /**
     * Brand settings are read once in the constructor and kept in final fields, so this instance
     * does not see later resource changes.
     */
    private final BrandFlowData mBrandFlowData;

    public AppFlowManager(Context context) {
        mBrandFlowData = new BrandFlowData(context);
    }

    @Override
    public void start(final Activity source) {
        // Check if should sign in.
        if (IxraniaAccountManager.getInstance().wasEverSignedIn()) {
            // Receivers of the ordered broadcast can set the absorbed flag in the result extras;
            // the result receiver below runs last and only acts when none of them did.
            source.sendOrderedBroadcast(new Intent("com.aldelor.ixrania.ACTION_START"),
                                        null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getResultExtras(true) creates an empty bundle when none was set, so the flag
                    // defaults to false instead of failing on a missing bundle.
                    if (!this.getResultExtras(true)
                             .getBoolean("com.aldelor.ixrania.ACTION_START_ABSORBED",
                                         false)) {
                        // A re-login is forced after a log out, or when the session timed out and
                        // the skip_sign_in_id resource is exactly "0". Otherwise the user goes
                        // straight on as signed in.
                        if (!IxraniaAccountManager.getInstance().isSignedIn() || isTimeout(context) &&
                            context.getString(R.string.skip_sign_in_id).equals("0")) {
                            Log.e("Flow manager", "relogin");
                            reLogin(source);
                        }
                        else {
                            Log.e("Flow manager", "signInGood");
                            signInGood(source);
                        }
                    }
                }
            }, null, Activity.RESULT_OK, null, null);
        } else {
            // A user who never signed in starts at the welcome walk-through instead.
            startWelcomeActivity(source);
        }
    }

    /**
     * Compares the time since the stored last-seen stamp with the application's threshold. When no
     * stamp is stored, the default is the current time, so the gap is about zero and no timeout is
     * reported for any non-negative threshold. Example: a stamp 10,000 ms old with a 5,000 ms
     * threshold returns true.
     */
    private boolean isTimeout(Context context) {
        // The cast requires the application object to be an IxraNiaApplication; any other
        // application class throws ClassCastException.
        IxraNiaApplication app = (IxraNiaApplication) context.getApplicationContext();

        long lastSeenTimout =
            app.getIxraNiaSharedPrefrences()
               .getLong("com.aldelor.ixrania.TIMEOUT_LAST_SEEN", System.currentTimeMillis());
        long timeoutThresholdMilliSec = app.getTimeoutThresholdMilliSec();

        return System.currentTimeMillis() - lastSeenTimout > timeoutThresholdMilliSec;
    }

    @Override
    public void welcomeSignIn(Activity source) {
        Log.e("Flow manager", "welcomeSignIn");
        // Opens sign-in with the brand's account-string type and asks it to validate the account.
        new SignInActivity.Starter(source).accountStringType(mBrandFlowData.accountStringType())
                                          .validateAccount(true)
                                          .start();
    }


    @Override
    public void welcomeSignUp(Activity source) {
        Log.e("Flow manager", "welcomeSignUp");
        // Sign-in opens in both cases. With web sign-up it opens in plain sign-in mode without
        // animation, and the sign-up web link is then opened with ACTION_VIEW; otherwise it opens
        // in sign-up flow.
        boolean signUpOnWeb = mBrandFlowData.signUpOnWeb();
        new SignInActivity.Starter(source)
            .accountStringType(mBrandFlowData.accountStringType()).validateAccount(true)
            .signUpFlow(!signUpOnWeb) // If signUpOnWeb == true, signUpFlow == false.
            .noAnimation(signUpOnWeb) // No animation when signing up on web.
            .start();

        if (signUpOnWeb) {
            // Open link.
            source.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source.getResources()
                                                                                .getString(
                                                                                    R.string.sign_up_on_web_link))));
        }
    }

    @Override
    public void signInHome(Activity source) {
        Log.e("Flow manager", "signInHome");
        // A returning user goes back to the welcome screen and this screen is finished; a
        // first-time user is simply sent back through onBackPressed.
        if (IxraniaAccountManager.getInstance().wasEverSignedIn()) {
            startWelcomeActivity(source);
            source.finish();
        } else {
            source.onBackPressed();
        }
    }

    @Override
    public void signInGood(Activity source) {
        Intent intentBroadcastSignedIn = new Intent();
        intentBroadcastSignedIn.setAction("com.aldelor.ixrania.ACTION_SIGNED_IN");
        source.sendBroadcast(intentBroadcastSignedIn);
        Intent i = new Intent(source, FamilyOverviewActivity.class);
        // The source intent's extras are copied onto the overview intent, so whatever extras
        // launched the source screen reach the overview too.
        i.putExtras(source.getIntent());
        source.startActivity(i);
    }

    @Override
    public void signInInvalidAccount(Context context, String accountString,
                                     String accountId) {
        // The account string comes from sign-in, so the sign-up screen opens in sign-in-flow mode
        // with the account id.
        startSignUpActivity(context, true, accountString, accountId);
    }

    @Override
    public void signInForgotPassword(Context context) {
        // The forgot-password link from resources goes to whatever app handles ACTION_VIEW for it;
        // if none can, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources()
                                                                              .getString(
                                                                                  R.string.sign_in_forgot_password_link))));
    }

    @Override
    public void signUpValidated(Context context, String accountString) {
        // Validated accounts open sign-up outside the sign-in flow and with no account id.
        startSignUpActivity(context, false, accountString, null);
    }

    @Override
    public void addChild(Context context) {
        // Started for result under PROFILE_ADDED so the caller gets the result under that code;
        // the context must be an Activity.
        Intent intentToAddChildProtectionActivity = new Intent(context, AddProtectionActivity.class);
        ((Activity) context).startActivityForResult(intentToAddChildProtectionActivity,
                                                    RequestCodes.PROFILE_ADDED);
    }

    @Override
    public void almostDone(Activity context, String mailTo, String actionChildName,
                           String childProfileId, Gender childGender) {
        Intent intent = new Intent(context, AlmostDoneActivity.class);
        intent.putExtra("com.aldelor.ixrania.AlmostDone.MAIL_TO", mailTo);
        intent.putExtra("com.aldelor.ixrania.AlmostDone.CHILD_NAME", actionChildName);
        intent.putExtra("com.aldelor.ixrania.AlmostDone.PROFILE_ID", childProfileId);
        // childGender must be non-null, since key() is called on it; the gender travels as its
        // integer key.
        intent.putExtra("com.aldelor.ixrania.AlmostDone.CHILD_GENDER", childGender.key());

        context.startActivity(intent);
        // Zero transition animations make the switch to the almost-done screen instant.
        context.overridePendingTransition(0, 0);

        // Finish after 1 sec.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, such as the UI thread.
                context.finish();
            }
        }, 1000L);
    }

    @Override
    public void logOut(Context context) {
        Log.e("Flow manager", "logOut");
        ((IxraNiaApplication) (context.getApplicationContext())).signOut();
        // The order is application sign-out, then the log-out broadcast, then the sign-in screen;
        // the context must be an Activity for the final cast.
        Intent intentBroadcastLogOut = new Intent();
        intentBroadcastLogOut.setAction("com.aldelor.ixrania.ACTION_LOG_OUT");
        context.sendBroadcast(intentBroadcastLogOut);
        new SignInActivity.Starter((Activity) context)
            .accountStringType(mBrandFlowData.accountStringType()).clearTop(true).start();
    }

    @Override
    public Intent locationHistory(Context context) {
        // Only builds the Intent; the caller decides how to start it.
        return new Intent(context, LocationHistoryActivity.class);
    }

    private void startWelcomeActivity(Context source) {
        source.startActivity(new Intent(source, WalkThroughWelcomeActivity.class));
    }

    /**
     * Shared by both sign-up entry points; the secret-question extra always comes from the brand
     * settings, not from the caller.
     */
    private void startSignUpActivity(Context source, boolean signInFlow, String accountString,
                                     String accountId) {
        Intent intent = new Intent(source, SignUpActivity.class);
        intent.putExtra("SIGN_UP_KEY_SIGN_IN_FLOW", signInFlow);
        intent.putExtra("SIGN_UP_KEY_ACCOUNT_NAME", accountString);
        // The account id is null when coming from signUpValidated.
        intent.putExtra("SIGN_UP_KEY_ACCOUNT_ID", accountId);
        intent.putExtra("SIGN_UP_KEY_SECRET_QUESTION_FLOW", mBrandFlowData.secretQuestionFlow());

        source.startActivity(intent);
    }

    @Override
    public void reLogin(Activity source) {
        Log.e("Flow manager", "reLoginFunc");
        // The signed-in flag is cleared before sign-in opens, so a later start() sees isSignedIn
        // false and takes the re-login branch again.
        IxraniaAccountManager.getInstance().setIsSignedIn(false);
        new SignInActivity.Starter(source)
            .accountStringType(mBrandFlowData.accountStringType()).isRelogin(true)
            .account(IxraniaAccountManager.getInstance().getAccount()).start();
    }

    @Override
    public void signInSingleTop(Context context) {
        Log.e("Flow manager", "signInSingleTop");
        Intent intent = new Intent(context, SignInActivity.class);
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP removes any
        // activities above an existing sign-in instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void activateNewDevice(Context context, ChildDataResponseEntity childData) {
        Intent activateNewDeviceIntent = new Intent(context, ActivateNewDeviceActivity.class);
        // The child data travels as a single extra, so ChildDataResponseEntity must be Parcelable
        // or Serializable for putExtra to accept it.
        activateNewDeviceIntent.putExtra("com.aldelor.ixrania.CHILD_DATA", childData);
        context.startActivity(activateNewDeviceIntent);
    }

    @Override
    public void updateProfilePicture(Context context, ChildDataResponseEntity childData) {
        Intent updateProfilePictureIntent =
            new Intent(context, UpdateProfilePictureActivity.class);
        updateProfilePictureIntent
            .putExtra("com.aldelor.ixrania.CHILD_DATA", childData);
        context.startActivity(updateProfilePictureIntent);
    }

    @Override
    public void startNotificationsActivity(Activity source, String profileId, int[] position,
                                           int[] paddings) {
        // position needs at least 2 entries (x, y) and paddings at least 4 (left, top, right,
        // bottom); shorter arrays throw ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(source, NotificationsActivity.class);
        intent.putExtra("com.aldelor.ixrania.notification.intent.X", position[0]);
        intent.putExtra("com.aldelor.ixrania.notification.intent.Y", position[1]);
        intent.putExtra("com.aldelor.ixrania.notification.intent.leftPadding", paddings[0]);
        intent.putExtra("com.aldelor.ixrania.notification.intent.topPadding", paddings[1]);
        intent.putExtra("com.aldelor.ixrania.notification.intent.rightPadding", paddings[2]);
        intent.putExtra("com.aldelor.ixrania.notification.intent.bottomPadding", paddings[3]);
        intent.putExtra("com.aldelor.ixrania.notification.intent.profileId", profileId);
        source.startActivity(intent);
        // No transition animation, so the notifications screen appears at once over the caller.
        source.overridePendingTransition(0, 0);
    }

    @Override
    public void showTip(Activity source, String actionChildName, Gender actionChildGender,
                        int viewX, int viewY, int viewWidth, int viewHeight) {
        // Shown at most once: the account manager's flag is set right after the tip starts, so
        // later calls do nothing. The view's left, top, width and height go along, and
        // actionChildGender must be non-null.
        if (!IxraniaAccountManager.getInstance().hasShownTip()) {
            Intent i = new Intent(source, MultipleFacebookAccountsTipActivity.class);
            i.putExtra("com.aldelor.ixrania.CHILD_NAME", actionChildName);
            i.putExtra("com.aldelor.ixrania.CHILD_GENDER",
                       actionChildGender.key());
            i.putExtra("com.aldelor.ixrania.LEFT", viewX);
            i.putExtra("com.aldelor.ixrania.TOP", viewY);
            i.putExtra("com.aldelor.ixrania.WIDTH", viewWidth);
            i.putExtra("com.aldelor.ixrania.HEIGHT", viewHeight);
            source.startActivity(i);
            source.overridePendingTransition(0, 0);
            IxraniaAccountManager.getInstance().setHasShownTip(true);
        }
    }

    @Override
    public void familyOverviewChildCardClick(Context context, ChildDataResponseEntity childData) {
        if (childData == null) {
            return;
        }

        // Dispatches on the child's action, which must be non-null or the switch throws
        // NullPointerException. In the send-link cases the dashboard starts first and the
        // send-link screen second, so send-link ends up on top.
        switch (childData.getChildAction()) {
            case OPEN_CREATE:
                // Open create child form.
                openChildForm(context, false, childData);
                break;
            case OPEN_UPDATE:
                // Open update child form;
                openChildForm(context, true, childData);
                break;
            case SEND_CHILD_LINK_AND_OPEN_DASHBOARD:
                // Open dashboard and send device protection link.
                openChildDashboard(context, childData);
                sendLink(context, childData, true);
                break;
            case SEND_SHARED_LINK_AND_OPEN_DASHBOARD:
                // Open dashboard and send shared access link.
                openChildDashboard(context, childData);
                sendLink(context, childData, false);
                break;
            default:
                // Regular flow - open child's dashboard.
                openChildDashboard(context, childData);
        }
    }

    private void sendLink(Context context, ChildDataResponseEntity childProfile,
                          boolean fromChildFlow) {
        Intent intent = new Intent(context, SendLinkActivity.class);
        // fromChildFlow picks the link kind, true for the device protection link and false for the
        // shared access link, and the IS_PC extra is always its negation.
        intent.putExtra("SEND_LINK_FRAGMENT_CHILD_GENDER", childProfile.getGender().key());
        intent.putExtra("SEND_LINK_FRAGMENT_CHILD_NAME", childProfile.getName());
        intent.putExtra("PROFILE_ID", childProfile.getProfileId());
        intent.putExtra("SEND_LINK_FRAGMENT_IS_CHILD_FLOW", fromChildFlow);
        intent.putExtra("SEND_LINK_FRAGMENT_IS_PC", !fromChildFlow);
        context.startActivity(intent);
    }

    private void openChildForm(Context context, boolean isUpdate,
                               ChildDataResponseEntity profile) {
        // Create and update both use PROFILE_ADDED as request code, so results from either form
        // arrive under the same code.
        Intent intent = new Intent(context, ChildFormActivity.class);
        intent.putExtra("CHILD_FORM_ACTIVITY_IS_UPDATE", isUpdate);
        intent.putExtra("CHILD_FORM_PS_DEVICE_ID", profile.getPsDeviceId());
        intent.putExtra("CHILD_FORM_CHILD_PROFILE_ID", profile.getProfileId());
        intent.putExtra("CHILD_FORM_CHILD_NAME", profile.getName());

        ((Activity) context)
            .startActivityForResult(intent, RequestCodes.PROFILE_ADDED);
    }

    private void openChildDashboard(Context context, ChildDataResponseEntity childData) {
        // Its results come back under PROFILE_PICTURE_CHANGED, which is distinct from the form's
        // PROFILE_ADDED.
        Intent intent = new Intent(context, ChildDashboardActivity.class);
        intent.putExtra("com.aldelor.ixrania.CHILD_DATA", childData);
        ((Activity) context).startActivityForResult(intent, RequestCodes.PROFILE_PICTURE_CHANGED);
    }

    @Override
    public void childFormUpdateGoodResponse(Activity source) {
        // A successful update only closes the form screen and returns to the screen that started
        // it.
        source.finish();
    }

    @Override
    public void childFormAddGoodResponse(Activity source) {
        source.finish();
    }

    /**
     * Request codes for the startActivityForResult calls above; they must stay distinct for
     * callers to tell results apart.
     */
    public static final class RequestCodes {

        public static final int PROFILE_ADDED = 769;
        public static final int PROFILE_PICTURE_CHANGED = 770;

    }

}
