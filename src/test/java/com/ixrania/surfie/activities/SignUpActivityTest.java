/*
 * Drives the sign-up activity under Robolectric against a local test backend, then checks both the
 * screens and the server's JSON state. A backend is started from SEED before each test and stopped
 * after it. Every test reaches sign-up through openSignUp, which passes an account name through
 * the sign-in screen. Tests then fill the steps with setPassword and pickQuestion and wait for
 * server replies with waitUntil. tapFor and account let them read error dialogs and the stored
 * account record without reaching into the activity.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.dialogText;
import static com.ixrania.surfie.AppDriver.follow;
import static com.ixrania.surfie.AppDriver.next;
import static com.ixrania.surfie.AppDriver.tap;
import static com.ixrania.surfie.AppDriver.type;
import static com.ixrania.surfie.AppDriver.waitUntil;
import static com.ixrania.surfie.activities.SignInActivityTest.openSignIn;
import static com.ixrania.surfie.activities.SignInActivityTest.prefs;
import static com.ixrania.surfie.activities.SignInActivityTest.submit;
import static com.ixrania.surfie.activities.SignInActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.aldelor.ixrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrania.surfie.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** The sign-up steps, from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * Account name for the tests that create an account; they later find the stored record by this
     * name in the backend state.
     */
    private static final String NEW = "new@example.com";

    private BackendStandIn mBackend;

    @Before
    public void startBackend() throws Exception {
        // A fresh backend from SEED for each test keeps accounts created by one test out of the
        // next.
        AppDriver.reset();
        mBackend = AppDriver.backend(AppDriver.SEED);
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /** The sign-up screen that the welcome button and the account open, at step 1. */
    private static Activity openSignUp(int welcomeButton, String account) throws Exception {
        Activity signIn = openSignIn(welcomeButton);
        // The sign-in screen sends both an unknown account and a seeded account without a password
        // on to sign-up. A null from submit means no error dialog appeared.
        assertNull(submit(signIn, R.id.sign_in_username_EditText, account));
        Activity signUp = next(signIn);
        assertTrue(signUp instanceof SignUpActivity);
        return signUp;
    }

    /** Taps the view and returns the text of the error dialog it showed, or null. */
    private static String tapFor(Activity activity, int id) {
        // Compares dialog identity rather than visibility, so a dialog left over from an earlier
        // tap is not read as this tap's error. If no new dialog replaces it, null is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(activity, id);
        return ShadowDialog.getLatestDialog() == before ? null : dialogText();
    }

    private static String setPassword(Activity signUp, String password, String repeat) {
        type(signUp, R.id.sign_up_steps_1_select_password_EditText, password);
        type(signUp, R.id.sign_up_steps_1_repeat_password_EditText, repeat);
        // Returns the step's error text, or null when both fields pass and the screen moves on to
        // the question step.
        return tapFor(signUp, R.id.sign_up_steps_1_next_Button);
    }

    /** Picks the question from the spinner behind the hint, as the user does. */
    private static void pickQuestion(Activity signUp, int position) {
        // The spinner is set only after the hint is tapped, in the same order a user reaches it.
        tap(signUp, R.id.hint);
        ((Spinner) signUp.findViewById(R.id.sign_up_step_3_fixed_question_Spinner)).setSelection(position);
        // Running the main looper delivers the selection callback that the spinner posts, so the
        // screen reacts before the next step types into it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForStep3(final Activity signUp) throws Exception {
        // The code field exists only once the account has been created and the code screen shows.
        // Its ids say steps_2 although it comes after the question step.
        waitUntil("step 3", () -> signUp.findViewById(R.id.sign_up_steps_2_code_EditText) != null);
    }

    private JsonObject account(String login) {
        // Linear scan of the backend's accounts array by login. It returns null when the account
        // is absent, which the wait in the last test relies on.
        for (JsonElement a : mBackend.state().getAsJsonArray("accounts")) {
            if (login.equals(a.getAsJsonObject().get("account").getAsString())) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A new account from the welcome's sign-up: password, back and on, a fixed question, SignUp.py, the
     * mailed code (resent; a wrong one refused), then the overview.
     */
    @Test
    public void signUpCreatesTheAccountAndOpensTheOverview() throws Exception {
        final Activity signUp = openSignUp(R.id.welcome_sign_up_Button, NEW);
        assertEquals(NEW, text(signUp, R.id.sign_up_set_pw_account_name));
        assertNull(setPassword(signUp, "Secret12", "Secret12"));
        // Back from the question step returns to the password step. The typed password must
        // survive, and the next tap must pass again without re-entry.
        signUp.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Secret12", text(signUp, R.id.sign_up_steps_1_select_password_EditText));
        assertNull(tapFor(signUp, R.id.sign_up_steps_1_next_Button));

        // The spinner position is stored as a questionId one higher: position 2 gives 3 here, and
        // position 1 gives 2 in the unfinished-account test. The last, custom entry gives -1.
        pickQuestion(signUp, 2);
        type(signUp, R.id.sign_up_steps_3_answer_editText, "Rex");
        tap(signUp, R.id.sign_up_steps_3_get_started_Button);
        waitForStep3(signUp);
        assertEquals(NEW, text(signUp, R.id.sign_up_steps_2_account_name));
        // Kept as a snapshot so that its accountId can be compared with the stored preferences at
        // the end.
        JsonObject created = account(NEW);
        assertEquals(3, created.get("questionId").getAsInt());
        assertEquals("Rex", created.get("answer").getAsString());

        tap(signUp, R.id.sign_up_steps_2_resend_Button);
        final String sent = signUp.getString(R.string.sign_up_code_sent_again);
        waitUntil("the resent code", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Two mails in the outbox, the first from creating the account and one from the resend.
        assertEquals(2, mBackend.state().getAsJsonArray("outbox").size());
        // The code is read after the resend, so the value typed later is the account's current
        // code.
        String code = account(NEW).get("signCode").getAsString();

        // Types a code that surely differs from the real one: "0001" if the real code is "0000",
        // otherwise "0000".
        type(signUp, R.id.sign_up_steps_2_code_EditText, code.equals("0000") ? "0001" : "0000");
        tap(signUp, R.id.sign_up_steps_2_validate_Button);
        waitUntil("the refusal", () -> dialogText() != null);
        assertEquals(signUp.getString(R.string.ErrorCodes_INVALID_CODE), dialogText());
        type(signUp, R.id.sign_up_steps_2_code_EditText, code);
        tap(signUp, R.id.sign_up_steps_2_validate_Button);
        // The activity finishing marks the switch to the overview, which follow then picks up.
        waitUntil("the overview", signUp::isFinishing);
        Activity overview = follow(signUp);
        assertTrue(overview instanceof FamilyOverviewActivity);
        assertEquals(NEW, text(overview, R.id.drawer_family_overview_account_name));
        // A validated account no longer carries a pending code.
        assertFalse(account(NEW).has("signCode"));
        // Success stores both the account id and the account name in the app preferences.
        assertEquals(created.get("accountId").getAsString(), prefs().getString("com.aldelor.ixrania.ACCOUNT_ID", null));
        assertEquals(NEW, prefs().getString("com.aldelor.ixrania.ACCOUNT", null));
    }

    /** Step 1's rules, each with its own dialog: empty, length and characters, characters, length, repeat. */
    @Test
    public void eachPasswordRuleShowsItsOwnDialog() throws Exception {
        Activity signUp = openSignUp(R.id.welcome_sign_up_Button, NEW);
        // The rules are checked in a set order. "a b" is 3 characters and contains a space, so it
        // breaks both the 6 to 20 length bound and the character rule, giving the combined
        // message. "open sesame" is 11 characters, within the bound, so only the character rule
        // fails.
        assertEquals(signUp.getString(R.string.error_password_empty), setPassword(signUp, "", ""));
        assertEquals(signUp.getString(R.string.error_password_length_and_chars, 6, 20), setPassword(signUp, "a b", "a b"));
        assertEquals(signUp.getString(R.string.error_password_special), setPassword(signUp, "open sesame", "open sesame"));
        // 5 characters falls under the bound of 6. The next case has 8+8+5 = 21 characters, over
        // 20.
        assertEquals(signUp.getString(R.string.error_password_length), setPassword(signUp, "Secr1", "Secr1"));
        assertEquals(signUp.getString(R.string.error_password_length),
                setPassword(signUp, "Secret12Secret12Secr1", "Secret12Secret12Secr1"));
        assertEquals(signUp.getString(R.string.error_passwords_dont_match), setPassword(signUp, "Secret12", "Secret13"));
        // "Secr12" is exactly 6 characters, showing the lower bound is inclusive. The answer field
        // then appearing proves the question step opened.
        assertNull(setPassword(signUp, "Secr12", "Secr12"));
        assertNotNull(signUp.findViewById(R.id.sign_up_steps_3_answer_editText));
    }

    /** Step 2's rules for the custom question, then back from step 3 through steps 2 and 1 out of sign-up. */
    @Test
    public void customQuestionNeedsTextAndAnswerAndBackStepsOut() throws Exception {
        Activity signUp = openSignUp(R.id.welcome_sign_up_Button, NEW);
        assertNull(setPassword(signUp, "Secret12", "Secret12"));
        // The last entry of the fixed-question array is the custom-question choice.
        pickQuestion(signUp, signUp.getResources().getStringArray(R.array.sign_up_step_3_fixed_questions).length - 1);
        // The question text is checked before the answer, so with both empty only the question's
        // dialog shows.
        assertEquals(signUp.getString(R.string.error_empty_secret), tapFor(signUp, R.id.sign_up_steps_3_get_started_Button));
        type(signUp, R.id.sign_up_steps_3_user_custom_question_editText, "Best friend's name?");
        assertEquals(signUp.getString(R.string.error_empty_secret_answer),
                tapFor(signUp, R.id.sign_up_steps_3_get_started_Button));
        type(signUp, R.id.sign_up_steps_3_answer_editText, "Noa & Dan");
        tap(signUp, R.id.sign_up_steps_3_get_started_Button);
        waitForStep3(signUp);
        JsonObject created = account(NEW);
        // A custom question is stored as questionId -1, with its text in customQuestion.
        assertEquals(-1, created.get("questionId").getAsInt());
        assertEquals("Best friend's name?", created.get("customQuestion").getAsString());
        assertEquals("Noa & Dan", created.get("answer").getAsString());

        // Back walks from the code screen to the question step with the answer kept, then to the
        // password step. Only a third back finishes the activity.
        signUp.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Noa & Dan", text(signUp, R.id.sign_up_steps_3_answer_editText));
        signUp.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Secret12", text(signUp, R.id.sign_up_steps_1_select_password_EditText));
        assertFalse(signUp.isFinishing());
        signUp.onBackPressed();
        assertTrue(signUp.isFinishing());
    }

    /** An account without a password, met at sign-in, is finished with SetAccountSettings.py. */
    @Test
    public void anUnfinishedAccountIsFinishedAndOpensTheOverview() throws Exception {
        // Entered from the sign-in button with a seeded account that lacks a password. Finishing
        // straight after the question step shows that this path skips the code screen.
        final Activity signUp = openSignUp(R.id.welcome_sign_in_Button, "nopass@example.com");
        assertNull(setPassword(signUp, "Secret12", "Secret12"));
        pickQuestion(signUp, 1);
        type(signUp, R.id.sign_up_steps_3_answer_editText, "Rex");
        tap(signUp, R.id.sign_up_steps_3_get_started_Button);
        waitUntil("the overview", signUp::isFinishing);
        Activity overview = follow(signUp);
        assertTrue(overview instanceof FamilyOverviewActivity);
        assertEquals("nopass@example.com", text(overview, R.id.drawer_family_overview_account_name));
        JsonObject finished = account("nopass@example.com");
        assertTrue(finished.has("passwordHash"));
        assertEquals(2, finished.get("questionId").getAsInt());
        // The seeded account's existing id, not a new one, becomes the stored account id.
        assertEquals("1002", prefs().getString("com.aldelor.ixrania.ACCOUNT_ID", null));
    }

    /** Without the secret-question step (a brand setting), the password step creates the account. */
    @Test
    public void withoutSecretQuestionThePasswordStepCreatesTheAccount() throws Exception {
        // Copies the extras of a normally opened sign-up screen and starts a second one with the
        // secret-question flow turned off.
        Intent intent = new Intent(openSignUp(R.id.welcome_sign_up_Button, NEW).getIntent());
        final Activity signUp = AppDriver.start(intent.putExtra("SIGN_UP_KEY_SECRET_QUESTION_FLOW", false));
        assertNull(setPassword(signUp, "Secret12", "Secret12"));
        waitForStep3(signUp);
        // The code screen may show before the backend has stored the account, so the test waits
        // for the record before reading its code.
        waitUntil("the new account", () -> account(NEW) != null);
        type(signUp, R.id.sign_up_steps_2_code_EditText, account(NEW).get("signCode").getAsString());
        tap(signUp, R.id.sign_up_steps_2_validate_Button);
        waitUntil("the overview", signUp::isFinishing);
        assertTrue(follow(signUp) instanceof FamilyOverviewActivity);
    }
}
