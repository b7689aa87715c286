/*
 * Robolectric tests of the add-protection wizard opened from the family overview. Each test first
 * calls reset, which clears the local databases and pending requests, and then starts a backend
 * seeded from a JSON file. The tests drive the screens through AppDriver's tap, type and wait
 * helpers, then check both the shown texts and the profiles the backend stored. Helpers near the
 * end open the wizard after sign-in, fill the child form, pick a birthday through the date dialog
 * and look up a stored profile by name. tearDown lets the app settle before stopping the backend,
 * so no request is left in flight against a stopped server.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrania.surfie.views.protection.PresetItemView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** Adding protection from the family overview: the wizard's jobs and the form checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AddProtectionActivityTest {

    static final String ACCOUNT = "parent@example.com", PASSWORD = "open sesame/1";
    /**
     * This is a gender spinner position minus one, because fillChildForm adds 1. The first test
     * shows that BOY is stored on the backend as gender 1.
     */
    static final int BOY = 0;

    private BackendStandIn mBackend;

    @Before
    public void setUp() throws Exception {
        // Runs before the backend starts, so stored data and unanswered requests from an earlier
        // test do not carry into this one.
        reset();
        mBackend = backend(SEED);
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Lets requests and background tasks finish while the backend can still answer. The
            // finally block stops the backend even if settling times out.
            settle();
        } finally {
            mBackend.stop();
        }
    }

    @Test
    public void addChildShowsPresetCreatesProfileUploadsPictureAndSendsLink() throws Exception {
        // Walks the whole child path: the form, a picture, the preset, creating the profile,
        // uploading the picture and sharing the link, ending with the new child's card on the
        // overview.
        FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        tap(overview, R.id.family_overview_add_Button);
        final AddProtectionActivity add = (AddProtectionActivity) next(overview);
        tap(add, R.id.my_child_image);
        fillChildForm(add, "Noam", 7, BOY);
        tap(add, R.id.add_picture);
        // Answers the gallery pick and then the crop request; the change-picture hint becoming
        // visible shows the cropped file was taken up.
        pickPicture(add, picture(add));
        assertEquals(View.VISIBLE, add.findViewById(R.id.change_picture_text).getVisibility());

        tap(add, R.id.child_form_next_button);
        waitUntil("the preset", () -> add.findViewById(R.id.preset_list) != null);
        assertEquals("Young child", text(add, R.id.preset_title));
        assertEquals("Blocks adult sites for Noam", text(add, R.id.details));

        tap(add, R.id.preset_activate_button);
        waitUntil("the send-link step", () -> add.findViewById(R.id.send_link_title) != null);
        assertEquals("Send Noam the link to protect his device", text(add, R.id.send_link_title));
        // The profile is on the backend by the time the send-link step shows.
        JsonObject noam = profile(mBackend, "Noam");
        assertEquals(1, noam.get("gender").getAsInt());
        // The picture upload can end after the profile is created, so the test waits separately
        // until the stored profile has picDate.
        waitUntil("the picture upload", () -> profile(mBackend, "Noam").has("picDate"));

        tap(add, R.id.send_link_button);
        // The share is started for a result, and the intent it wraps under EXTRA_INTENT must carry
        // the new profile's id in its text.
        Intent share = answer(add, Activity.RESULT_OK, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains(noam.get("id").getAsString()));
        waitUntil("the almost-done overlay", () -> shadowOf(add).peekNextStartedActivity() != null);
        AlmostDoneActivity done = (AlmostDoneActivity) next(add);
        assertTrue(text(done, R.id.almost_dont_link_sent_text_TextView).contains("Noam"));
        // One second of looper time lets the overlay's delayed work run, after which the wizard is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(add.isFinishing());

        // Passes the finished wizard's result to the overview as the system would, after which the
        // new child's card must appear.
        returnResult(add, overview);
        card(overview, "Noam");
    }

    @Test
    public void addSharedDeviceTakesDefaultDeviceAgeAndCreatesProfile() throws Exception {
        final AddProtectionActivity add = openWizard();
        tap(add, R.id.family_device_title_text);
        // On the shared-device form the age spinner is hidden. The backend then stores minimalAge
        // 8 and type 0 for the tablet without any age being picked.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.age_spinner).getVisibility());
        type(add, R.id.device_name, "Den tablet");
        tap(add, R.id.tablet_device);
        tap(add, R.id.next_button);
        waitUntil("the preset", () -> add.findViewById(R.id.preset_list) != null);
        assertEquals("Young child", text(add, R.id.preset_title));

        tap(add, R.id.preset_activate_button);
        waitUntil("the send-link step", () -> add.findViewById(R.id.send_link_title) != null);
        assertEquals("Send the link to protect Den tablet", text(add, R.id.send_link_title));
        // The tablet's send-link step has no email field, unlike the PC case in the last test.
        assertEquals(null, add.findViewById(R.id.send_link_email));
        JsonObject tablet = profile(mBackend, "Den tablet");
        assertEquals(8, tablet.get("minimalAge").getAsInt());
        assertEquals(0, tablet.get("type").getAsInt());
    }

    /** Name, then age (whole years, from the picked birthday), then gender; back steps back through the wizard. */
    @Test
    public void childFormChecksNameAgeAndGenderInTurn() throws Exception {
        final AddProtectionActivity add = openWizard();
        tap(add, R.id.my_child_image);
        type(add, R.id.child_name_text, "7up");
        tap(add, R.id.child_form_next_button);
        // The name "7up" is refused with the error dialog before the age or the gender is checked.
        assertEquals(add.getString(R.string.error_child_name_ilegal),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message)).getText().toString());

        // Surrounding spaces are accepted, and the later messages show the name trimmed.
        type(add, R.id.child_name_text, " Noam ");
        Calendar birthday = Calendar.getInstance();
        // Two years back plus one day is a day short of the second birthday, so the form shows 1
        // year and refuses it.
        birthday.add(Calendar.YEAR, -2);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(add, birthday);
        assertEquals("1 years old", text(add, R.id.date_picker_button));
        tap(add, R.id.child_form_next_button);
        assertEquals("Noam must be 2 to 18 years old to be protected. Please check his birthday.",
                ShadowToast.getTextOfLatestToast());
        // Going back that one day reaches exactly two years, which shows as 2.
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(add, birthday);
        assertEquals("2 years old", text(add, R.id.date_picker_button));
        // Another 17 years back makes exactly 19 years, which is over the 18-year limit and
        // refused.
        birthday.add(Calendar.YEAR, -17);
        pickDate(add, birthday);
        tap(add, R.id.child_form_next_button);
        assertEquals("Noam must be 2 to 18 years old to be protected. Please check his birthday.",
                ShadowToast.getTextOfLatestToast());

        // One day later is a day short of 19, so 18 shows and passes, and only the missing gender
        // is reported.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(add, birthday);
        assertEquals("18 years old", text(add, R.id.date_picker_button));
        tap(add, R.id.child_form_next_button);
        assertEquals("Please choose whether Noam is a boy or a girl.", ShadowToast.getTextOfLatestToast());
        // The loading indicator stays hidden because the form sent no request.
        assertEquals(View.GONE, add.findViewById(R.id.next_loading_indication).getVisibility());

        // The first back returns from the child form to the wizard's first screen, and the second
        // finishes the activity.
        back(add);
        assertTrue(add.findViewById(R.id.my_child_image) != null && !add.isFinishing());
        back(add);
        assertTrue(add.isFinishing());
    }

    /**
     * Without a default shared device the age is asked, each missing choice has its toast, and the preset has
     * a row per policy item.
     */
    @Test
    public void deviceFormAsksTypeAndAgeWithoutDefaultDevice() throws Exception {
        // Swaps in a different seed for this test alone; tearDown still stops whichever backend
        // mBackend holds.
        mBackend.stop();
        mBackend = backend("src/test/resources/protection-seed.json");
        final AddProtectionActivity add = openWizard();
        tap(add, R.id.family_device_image);
        type(add, R.id.device_name, "Den PC");
        tap(add, R.id.next_button);
        // A single tap with both choices missing raises both toasts.
        assertTrue(ShadowToast.showedToast("Please choose a tablet or a computer."));
        assertTrue(ShadowToast.showedToast("Please choose the age of the youngest user of Den PC."));

        tap(add, R.id.pc_device);
        ((Spinner) add.findViewById(R.id.age_spinner)).setSelection(3);
        tap(add, R.id.next_button);
        waitUntil("the preset", () -> add.findViewById(R.id.preset_list) != null);
        assertEquals("Big kid", text(add, R.id.preset_title));
        assertEquals(2, rows(add));

        // Going back to the child flow after a PC form, the child's link goes to the share sheet.
        back(add);
        back(add);
        tap(add, R.id.my_child_image);
        fillChildForm(add, "Noam", 7, BOY);
        tap(add, R.id.child_form_next_button);
        waitUntil("the child preset", () -> add.findViewById(R.id.preset_list) != null);
        // The child preset from the same seed has a single row.
        assertEquals(1, rows(add));
        tap(add, R.id.preset_activate_button);
        waitUntil("the send-link step", () -> add.findViewById(R.id.send_link_title) != null);
        tap(add, R.id.send_link_button);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(add).getNextStartedActivity().getAction());
    }

    /**
     * Counts only PresetItemView children, so any other views in the list are not counted.
     */
    private static int rows(Activity activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.preset_list);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i) instanceof PresetItemView ? 1 : 0;
        }
        return rows;
    }

    private static AddProtectionActivity openWizard() throws Exception {
        FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        tap(overview, R.id.family_overview_add_Button);
        return (AddProtectionActivity) next(overview);
    }

    /**
     * A birthday exactly that many years back gives that age. The spinner position is gender plus
     * one, so position 0 is never chosen.
     */
    static void fillChildForm(Activity form, String name, int years, int gender) {
        type(form, R.id.child_name_text, name);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -years);
        pickDate(form, birthday);
        ((Spinner) form.findViewById(R.id.gender_spinner)).setSelection(gender + 1);
        // Idles so the spinner's selection is handled before the caller's next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the date dialog, sets the date and confirms it, then idles so the form can show the
     * age it derives.
     */
    static void pickDate(Activity form, Calendar date) {
        tap(form, R.id.date_picker_button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the backend's current profiles, skips entries without a name and returns the first
     * exact match. It fails the test if no profile has that name.
     */
    static JsonObject profile(BackendStandIn backend, String name) {
        for (JsonElement p : backend.state().getAsJsonArray("profiles")) {
            if (p.getAsJsonObject().has("name") && name.equals(p.getAsJsonObject().get("name").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no profile " + name);
    }

    /** Turned (recreated) at the preset, the shared-PC wizard stays there and goes on to the PC's link. */
    @Test
    public void recreatedWizardKeepsItsStepAndFlow() throws Exception {
        AddProtectionActivity first = openWizard();
        tap(first, R.id.family_device_image);
        type(first, R.id.device_name, "Den PC");
        tap(first, R.id.pc_device);
        tap(first, R.id.next_button);
        waitUntil("the preset", () -> first.findViewById(R.id.preset_list) != null);
        // Recreating the activity mimics a configuration change. The new instance must come back
        // at the preset step and still be on the PC path.
        final Activity add = controller(first).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.findViewById(R.id.preset_list) != null);
        tap(add, R.id.preset_activate_button);
        waitUntil("the send-link step", () -> add.findViewById(R.id.send_link_title) != null);
        // The email field on the send-link step shows that the PC path survived recreation.
        assertTrue(add.findViewById(R.id.send_link_email) != null);
    }
}
