package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.dialogText;
import static com.ixrania.surfie.AppDriver.follow;
import static com.ixrania.surfie.AppDriver.kill;
import static com.ixrania.surfie.AppDriver.launch;
import static com.ixrania.surfie.AppDriver.next;
import static com.ixrania.surfie.AppDriver.signIn;
import static com.ixrania.surfie.AppDriver.tap;
import static com.ixrania.surfie.AppDriver.type;
import static com.ixrania.surfie.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

/** The sign-in screen's jobs from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    static final String ACCOUNT = "parent@example.com", PASSWORD = "open sesame/1";
    static final String LAST_SEEN = "com.aldelor.ixrania.TIMEOUT_LAST_SEEN";

    private BackendStandIn mBackend;

    @Before
    public void startBackend() throws Exception {
        AppDriver.reset();
        mBackend = AppDriver.backend(AppDriver.SEED);
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /** Opens the sign-in screen with the welcome walkthrough's sign-in or sign-up button. */
    static Activity openSignIn(int button) throws Exception {
        Activity welcome = launch();
        tap(welcome, button);
        return next(welcome);
    }

    /**
     * Types into the field, taps the sign-in button and waits for what follows; returns the text of the error
     * dialog it brought, or null.
     */
    static String submit(final Activity signIn, int field, String text) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        final View password = signIn.findViewById(R.id.sign_in_password_EditText);
        final int stage = password.getVisibility();
        type(signIn, field, text);
        tap(signIn, R.id.sign_in_sign_inTextView);
        waitUntil("the reply", () -> ShadowDialog.getLatestDialog() != before || password.getVisibility() != stage
                || shadowOf(signIn).peekNextStartedActivity() != null);
        return ShadowDialog.getLatestDialog() != before ? dialogText() : null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static long threshold() {
        return TimeUnit.MINUTES.toMillis(RuntimeEnvironment.getApplication().getResources()
                .getInteger(R.integer.timeout_threshold));
    }

    /** Account stage, password stage, then the overview; each refusal shows its dialog. */
    @Test
    public void signInOpensTheOverviewAndStoresTheAccount() throws Exception {
        Activity welcome = launch();
        tap(welcome, R.id.welcome_sign_in_Button);
        Activity signIn = next(welcome);
        Button button = (Button) signIn.findViewById(R.id.sign_in_sign_inTextView);
        assertEquals(signIn.getString(R.string.sign_in_next), button.getText().toString());
        assertEquals(signIn.getString(R.string.error_empty_textfield), submit(signIn, R.id.sign_in_username_EditText, ""));
        assertEquals(signIn.getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST),
                submit(signIn, R.id.sign_in_username_EditText, "nobody@example.com"));

        assertNull(submit(signIn, R.id.sign_in_username_EditText, ACCOUNT));
        assertEquals(signIn.getString(R.string.sign_in_sign_in), button.getText().toString());
        assertEquals(signIn.getString(R.string.ErrorCodes_INVALID_PASSWORD),
                submit(signIn, R.id.sign_in_password_EditText, "open sesame/2"));
        assertNull(submit(signIn, R.id.sign_in_password_EditText, PASSWORD));

        assertTrue(follow(signIn) instanceof FamilyOverviewActivity);
        assertTrue(signIn.isFinishing());
        assertTrue("ACTION_SIGNED_IN closes the walkthrough", welcome.isFinishing());
        SharedPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("com.aldelor.ixrania.SIGNED_IN", false));
        assertEquals(ACCOUNT, prefs.getString("com.aldelor.ixrania.ACCOUNT", null));
        assertEquals("1001", prefs.getString("com.aldelor.ixrania.ACCOUNT_ID", null));
        assertEquals(4001, prefs.getInt("com.aldelor.ixrania.PS_DEVICE_ID", -1));
    }

    /** The e-mail account type: blank and malformed addresses are refused on the device; good ones are sent. */
    @Test
    public void emailAccountsAreCheckedBeforeTheyAreSent() throws Exception {
        Activity signIn = openSignIn(R.id.welcome_sign_in_Button);
        assertEquals(signIn.getString(R.string.error_empty_textfield), submit(signIn, R.id.sign_in_username_EditText, "  "));
        for (String bad : new String[] {"parent", "parent@example", "pa rent@example.com", "parent@example.c"}) {
            assertEquals(bad, signIn.getString(R.string.error_email_format_invalid),
                    submit(signIn, R.id.sign_in_username_EditText, bad));
        }
        assertEquals(signIn.getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST),
                submit(signIn, R.id.sign_in_username_EditText, "Pa.rent-1_x@mail.Example.co.uk"));
    }

    /** In sign-up mode an existing account offers to sign in, which leads to its password. */
    @Test
    public void signUpWithAnExistingAccountOffersToSignIn() throws Exception {
        final Activity signIn = openSignIn(R.id.welcome_sign_up_Button);
        assertNull(submit(signIn, R.id.sign_in_username_EditText, ACCOUNT));
        Dialog exists = ShadowDialog.getLatestDialog();
        assertTrue(exists.isShowing());
        exists.findViewById(R.id.sign_up_account_exist_dialog_yes).performClick();
        waitUntil("the password stage",
                () -> signIn.findViewById(R.id.sign_in_password_EditText).getVisibility() == View.VISIBLE);
        assertFalse(exists.isShowing());
    }

    /** "Forgot?" shows at the password stage and opens the brand's link; home on a first sign-in is back. */
    @Test
    public void forgotOpensTheBrandLinkAndHomeGoesBack() throws Exception {
        Activity signIn = openSignIn(R.id.welcome_sign_in_Button);
        View forgot = signIn.findViewById(R.id.menu_item_custom_FontedTextView);
        assertEquals(View.GONE, forgot.getVisibility());
        assertNull(submit(signIn, R.id.sign_in_username_EditText, ACCOUNT));
        assertEquals(View.VISIBLE, forgot.getVisibility());

        ((View) forgot.getParent()).performClick();
        Intent browser = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(signIn.getString(R.string.sign_in_forgot_password_link), browser.getDataString());

        shadowOf(signIn).clickMenuItem(android.R.id.home);
        assertTrue(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    /**
     * Back after the timeout, the overview asks for the password again; the same account on the
     * same device is checked by ValidateAccountPasscode (its own refusal text), then the overview opens.
     */
    @Test
    public void reLoginOnResumeAfterTheTimeoutChecksThePasscode() throws Exception {
        FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(overview);
        SharedPreferences prefs = prefs();
        prefs.edit().putLong(LAST_SEEN, prefs.getLong(LAST_SEEN, 0) - threshold() - 10000).commit();
        instrumentation.callActivityOnResume(overview);

        Activity signIn = next(overview);
        assertTrue(signIn instanceof SignInActivity);
        assertEquals(ACCOUNT, text(signIn, R.id.sign_in_username_EditText));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_logo).getVisibility());
        assertFalse(prefs.getBoolean("com.aldelor.ixrania.SIGNED_IN", true));
        assertEquals(signIn.getString(R.string.ErrorCodes_INVALID_PASSCODE),
                submit(signIn, R.id.sign_in_password_EditText, "open sesame/2"));
        assertNull(submit(signIn, R.id.sign_in_password_EditText, PASSWORD));
        instrumentation.callActivityOnPause(signIn); // as the overview comes up: the session's last-seen time
        assertTrue(follow(signIn) instanceof FamilyOverviewActivity);
        assertTrue(prefs.getBoolean("com.aldelor.ixrania.SIGNED_IN", false));
    }

    /**
     * Log out from the overview's drawer clears the databases and the GCM id and shows the sign-in screen,
     * which takes the next launch; home leads to the welcome screen; after the app is killed a launch asks to
     * sign in again (it opened the overview before).
     */
    @Test
    public void logOutClearsTheAccountDataAndTheNextLaunchAsksToSignIn() throws Exception {
        final FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        final SharedPreferences prefs = prefs();
        final ListView cards = (ListView) overview.findViewById(R.id.family_overview_ListView);
        waitUntil("the overview's data and GCM id",
                () -> cards.getAdapter() != null && prefs.contains("com.aldelor.ixrania.GCM_REG_ID"));
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase children = ChildDataDbHelper.getInstance(app).getDatabase();
        assertTrue(new File(app.getCacheDir(), "getChildrenList").exists());
        // The Communicator singleton outlives a test's application; in the app's process they are one.
        ReflectionHelpers.setField(Communicator.getInstance(app), "mApplicationContext", app);

        tap(overview, R.id.drawer_family_overview_sign_out);
        assertTrue(overview.isFinishing());
        assertFalse(prefs.contains("com.aldelor.ixrania.GCM_REG_ID"));
        assertFalse(children.isOpen());
        assertFalse(app.getDatabasePath("ChildData.db").exists());
        assertFalse(app.getDatabasePath("Notifications.db").exists());
        waitUntil("the cached replies gone", () -> !new File(app.getCacheDir(), "getChildrenList").exists());
        Activity signIn = next(overview);
        assertTrue(signIn instanceof SignInActivity);
        assertTrue("the open sign-in screen takes the launch", launch() instanceof LauncherActivity);

        shadowOf(signIn).clickMenuItem(android.R.id.home);
        assertTrue(signIn.isFinishing());
        assertTrue(next(signIn) instanceof WalkThroughWelcomeActivity);

        kill();
        Activity relaunched = launch();
        assertTrue(relaunched.toString(), relaunched instanceof SignInActivity);
        assertEquals(ACCOUNT, text(relaunched, R.id.sign_in_username_EditText));
    }

    /** With the backend unreachable the no-connection dialog shows. */
    @Test
    public void withoutAConnectionTheNoConnectionDialogShows() throws Exception {
        mBackend.stop();
        Logger.setNoConnectionError(false); // as in a new process
        Activity signIn = openSignIn(R.id.welcome_sign_in_Button);
        assertEquals(signIn.getString(R.string.error_message_no_connection_error),
                submit(signIn, R.id.sign_in_username_EditText, ACCOUNT));
        assertEquals(View.GONE, signIn.findViewById(R.id.sign_in_progressbar).getVisibility());
    }

    /** The sign-in the flow manager opens on top, with no error to show, opens without a dialog. */
    @Test
    public void signInOnTopOpensWithoutAnErrorString() throws Exception {
        Activity welcome = launch();
        ((IxraNiaApplication) welcome.getApplication()).getAppFlowManager().signInSingleTop(welcome);
        Activity signIn = next(welcome);
        assertTrue(signIn instanceof SignInActivity);
        assertNull(dialogText());
    }

    /** An address whose top-level domain has more than four letters is sent to the server. */
    @Test
    public void longTopLevelDomainsAreSent() throws Exception {
        Activity signIn = openSignIn(R.id.welcome_sign_in_Button);
        assertEquals(signIn.getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST),
                submit(signIn, R.id.sign_in_username_EditText, "parent@example.museum"));
    }
}
