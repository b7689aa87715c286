/*
 * Robolectric tests that drive the family overview screen through AppDriver against a
 * BackendStandIn server on port 8321, covering the cards, the empty family, opening a child's
 * dashboard, the drawer menu and child list, push mode in the background, and notification
 * launches. Each test gets its server either from AppDriver.backend with the shared seed or from
 * serve with a seed built by family, and keeps it in mBackend. reset clears AppDriver's state
 * before each test so nothing stored by an earlier test leaks into sign-in or the stored list.
 * stopBackend then waits for pending replies before stopping whichever server mBackend holds at
 * the end.
 */
package com.ixrania.surfie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.google.gson.JsonObject;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.IxraNiaApplication;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FamilyOverviewActivityTest {
    /**
     * Both values are written into the seed by family and passed to signIn, so sign-in against a
     * family seed succeeds only while the two agree.
     */
    static final String ACCOUNT = "parent@example.com", PASSWORD = "open sesame/1";

    /**
     * The server currently answering; serve and AppDriver.backend replace it mid-test. stopBackend
     * dereferences it without a null check, so every test must assign it before it ends.
     */
    private BackendStandIn mBackend;

    @Before
    public void reset() {
        AppDriver.reset();
    }

    @After
    public void stopBackend() throws Exception {
        try {
            // Waiting first lets requests still in flight get their answers before the server goes
            // away; the finally stops the server even when waiting throws.
            AppDriver.waitForReplies();
        } finally {
            mBackend.stop();
        }
    }

    /** Restarts the stand-in with the given seed: what the server knows from now on. */
    private void serve(String seed) throws Exception {
        // The previous server is stopped before the new one starts so port 8321 is free again;
        // this is how a test changes what the server answers between two steps.
        if (mBackend != null) {
            mBackend.stop();
        }
        // The seed reaches the server as a UTF-8 byte stream, so non-ASCII names keep their
        // characters.
        mBackend = BackendStandIn.start(8321, new ByteArrayInputStream(seed.getBytes("UTF-8")));
    }

    /**
     * Builds a seed with one account matching ACCOUNT and PASSWORD and one profile per name, all
     * under accountId 1001; with no names the profiles array is empty. For example family("Noa",
     * "Tom") gives profiles with ids 3000 and 3001.
     */
    private static String family(String... names) {
        StringBuilder profiles = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // A comma goes before every profile except the first, so the joined array stays valid
            // JSON.
            profiles.append(i == 0 ? "" : ",").append("{\"id\":\"").append(3000 + i).append("\",\"accountId\":\"1001\",\"name\":\"")
                    .append(names[i]).append("\",\"gender\":1,\"birthday\":1420070400,\"installStatus\":3}");
        }
        return "{\"accounts\":[{\"accountId\":\"1001\",\"account\":\"" + ACCOUNT + "\",\"password\":\"" + PASSWORD
                + "\"}],\"profiles\":[" + profiles + "]}";
    }

    /**
     * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
     * no view has that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A card per child and device, kept in the db so the next start shows them without the server. */
    @Test
    public void overviewShowsTheFamilyAndTheNextStartShowsItStored() throws Exception {
        mBackend = AppDriver.backend(AppDriver.SEED);
        FamilyOverviewActivity overview = AppDriver.signIn(ACCOUNT, PASSWORD);
        View dana = AppDriver.card(overview, "Dana");
        assertEquals("Watching videos", text(dana, R.id.family_overview_card_status));
        // GONE rather than INVISIBLE: the alerts icon takes no space on a child's card when the
        // seed gives it nothing to show.
        assertEquals(View.GONE, dana.findViewById(R.id.family_overview_card_alerts_ImageView).getVisibility());
        AppDriver.card(overview, "Family PC");
        // The adapter's count, not the number of rows on screen, is pinned at three for the shared
        // seed.
        assertEquals(3, ((ListView) overview.findViewById(R.id.family_overview_ListView)).getCount());

        // The server is stopped and the app killed before relaunching, so the cards found on the
        // relaunch can only come from what the first run stored.
        mBackend.stop();
        AppDriver.kill();
        Activity again = AppDriver.launch();
        AppDriver.card(again, "Dana");
        AppDriver.card(again, "Family PC");
    }

    /** A family with no children is shown the add button, which opens adding protection. */
    @Test
    public void familyWithoutChildrenIsAskedToAddTheFirst() throws Exception {
        serve(family());
        final FamilyOverviewActivity overview = AppDriver.signIn(ACCOUNT, PASSWORD);
        // The empty state fades in, so each poll idles the main looper 100 ms and then checks
        // isShown, which is true only when the layout and all its parents are visible.
        AppDriver.waitUntil("the add-first-child state", () -> {
            AppDriver.idleFor(100); // it fades in
            return overview.findViewById(R.id.family_overview_no_profiles_layout).isShown();
        });
        AppDriver.tap(overview, R.id.family_overview_add_Button);
        // The add button must start its activity for result; otherwise this returns null and the
        // next line throws NullPointerException.
        IntentForResult add = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(AddProtectionActivity.class.getName(), add.intent.getComponent().getClassName());
        // The request code is pinned so a change to it shows up here.
        assertEquals(769, add.requestCode);
    }

    /** A card opens its child; coming back, and the refresh item, reload the list from the server. */
    @Test
    public void cardOpensTheChildAndReturnAndRefreshReload() throws Exception {
        mBackend = AppDriver.backend(AppDriver.SEED);
        FamilyOverviewActivity overview = AppDriver.signIn(ACCOUNT, PASSWORD);
        AppDriver.card(overview, "Dana").performClick();
        IntentForResult dashboard = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(ChildDashboardActivity.class.getName(), dashboard.intent.getComponent().getClassName());
        assertEquals(770, dashboard.requestCode);
        // The child travels as a parcelable extra under this key; its profile id comes from the
        // shared seed, not from family.
        ChildDataResponseEntity child = dashboard.intent.getParcelableExtra("com.aldelor.ixrania.CHILD_DATA");
        assertEquals("2001", child.getProfileId());

        // The server is restarted with a different family before the result arrives, so finding
        // the new card proves that returning from the dashboard loaded the list again rather than
        // reusing the old one.
        serve(family("Noa"));
        // receiveResult matches the intent to the request started for it, so the activity's result
        // handler sees request code 770 with RESULT_OK and no data.
        shadowOf(overview).receiveResult(dashboard.intent, Activity.RESULT_OK, null);
        AppDriver.card(overview, "Noa");

        // Same check for the refresh menu item: one more child on the server must appear after the
        // tap. clickMenuItem returns true only if the activity handled the item.
        serve(family("Noa", "Tom"));
        assertTrue(shadowOf(overview).clickMenuItem(R.id.menu_family_overview_refresh));
        AppDriver.card(overview, "Tom");
    }

    /** The drawer's account name and menu: toasts, share sheets (spouse falls back to friend), link, about, sign out. */
    @Test
    public void drawerMenuAnswersEachItem() throws Exception {
        mBackend = AppDriver.backend(AppDriver.SEED);
        FamilyOverviewActivity overview = AppDriver.signIn(ACCOUNT, PASSWORD);
        openDrawer(overview);
        // Searching from the decor view reaches the drawer header as well as the screen's content.
        assertEquals(ACCOUNT, text(overview.getWindow().getDecorView(), R.id.drawer_family_overview_account_name));
        int[] items = {R.id.drawer_family_overview_select_parent_mode, R.id.drawer_family_overview_change_parent_password,
                R.id.drawer_family_overview_change_passcode};
        // toasts[i] is the text expected after tapping items[i]; these three items only show a
        // toast.
        String[] toasts = {"SELECT_PARENT_MODE", "CHANGE_PARENT_PASSWORD", "CHANGE_PASSCODE"};
        for (int i = 0; i < items.length; i++) {
            AppDriver.tap(overview, items[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Both share items must start the same chooser titled Tell a friend; the spouse item
        // giving the friend sheet is the fallback the method comment names.
        for (int item : new int[] {R.id.drawer_family_overview_share_with_friend, R.id.drawer_family_overview_share_with_spouse}) {
            AppDriver.tap(overview, item);
            Intent chooser = shadowOf(overview).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Only the end of the message is checked: the message must close with the download
            // link on the server's base address.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://localhost:8321/download"));
        }
        AppDriver.tap(overview, R.id.drawer_family_overview_contact_support);
        Intent support = shadowOf(overview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("http://localhost:8321/support", support.getDataString());
        AppDriver.tap(overview, R.id.drawer_family_overview_about);
        // The about dialog is found as the latest dialog, and its message is read from that
        // dialog's own window.
        assertEquals("Version 3.1416", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.about_dialog_message));

        AppDriver.tap(overview, R.id.drawer_family_overview_sign_out);
        assertTrue(overview.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        // getBoolean defaults to true, so a sign-out that never writes the flag fails just as one
        // that writes true does.
        assertFalse(((IxraNiaApplication) overview.getApplication()).getIxraNiaSharedPrefrences()
                .getBoolean("com.aldelor.ixrania.SIGNED_IN", true));
    }

    /** The drawer's child list: a new picture (pick, crop, upload) shows on the card; another device to protect. */
    @Test
    public void drawerChildListChangesThePictureAndProtectsAnotherDevice() throws Exception {
        mBackend = AppDriver.backend(AppDriver.SEED);
        final FamilyOverviewActivity overview = AppDriver.signIn(ACCOUNT, PASSWORD);
        // Before any upload the card shows its gender icon; the later wait treats that icon
        // turning GONE as the new picture being in place.
        assertEquals(View.VISIBLE, AppDriver.card(overview, "Dana")
                .findViewById(R.id.family_overview_card_child_sex_ImageView).getVisibility());
        openDrawer(overview);
        AppDriver.tap(overview, R.id.drawer_family_overview_child_profiles_settings);
        ExpandableListView children = (ExpandableListView) overview.findViewById(R.id.family_overview_drawer_expandable_list);
        assertTrue(children.isShown());
        assertEquals("Dana", ((ChildDataResponseEntity) children.getExpandableListAdapter().getGroup(0)).getName());
        // expandGroup only marks the group open; the main looper must idle so the list lays out
        // the child rows that action searches.
        children.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();

        action(children, R.string.drawer_family_overview_activate_new_device).performClick();
        Intent activate = shadowOf(overview).getNextStartedActivity();
        assertEquals(ActivateNewDeviceActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("2001", ((ChildDataResponseEntity) activate.getParcelableExtra("com.aldelor.ixrania.CHILD_DATA")).getProfileId());

        action(children, R.string.drawer_family_overview_change_picture).performClick();
        IntentForResult pick = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A gallery pick that returns a content URI must lead straight to a crop request.
        shadowOf(overview).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop answers with an 8 by 8 bitmap under the data extra, which the screen then
        // uploads.
        shadowOf(overview).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        AppDriver.waitUntil("the new picture on the card", () -> {
            AppDriver.idleFor(100); // the image loader hands out its replies in 100 ms batches
            return AppDriver.card(overview, "Dana").findViewById(R.id.family_overview_card_child_sex_ImageView)
                    .getVisibility() == View.GONE;
        });
        assertEquals("Picture uploaded", ShadowToast.getTextOfLatestToast());
    }

    /** Two seconds after the app leaves the screen it turns the push mode off; back in front, on again. */
    @Test
    public void backgroundTurnsPushModeOffAndForegroundOn() throws Exception {
        mBackend = AppDriver.backend(AppDriver.SEED);
        FamilyOverviewActivity overview = AppDriver.signIn(ACCOUNT, PASSWORD);
        // The device identifier keys this device's entry in the server's state, which pushMode
        // reads.
        String device = ((IxraNiaApplication) overview.getApplication()).getDeviceIdentifier();
        // Pausing and stopping the activity stands for the app leaving the screen; restart and
        // resume bring it back.
        AppDriver.controller(overview).pause().stop();
        AppDriver.waitUntil("push mode off", () -> "false".equals(pushMode(device)));
        AppDriver.controller(overview).restart().resume();
        AppDriver.waitUntil("push mode on", () -> "true".equals(pushMode(device)));
    }

    /**
     * Returns null when the server has no entry for the device or the entry has no childPushMode
     * yet, so the caller's comparison with "true" or "false" simply keeps polling until the update
     * arrives.
     */
    private String pushMode(String device) {
        JsonObject state = mBackend.state().getAsJsonObject("devices").getAsJsonObject(device);
        return state == null || !state.has("childPushMode") ? null : state.get("childPushMode").getAsString();
    }

    /** Opens the drawer as the user's swipe does (Robolectric does not run the toggle's slide animation). */
    private static void openDrawer(Activity overview) {
        ((DrawerLayout) overview.findViewById(R.id.family_overview_DrawerLayout)).openDrawer(Gravity.START, false);
        assertTrue(overview.findViewById(R.id.family_overview_drawer).isShown());
    }

    /**
     * Scans only the rows the list has laid out, so a row scrolled out of view is not found; every
     * row checked is cast to TextView. contentEquals compares characters, so styled text still
     * matches the plain string.
     */
    private static View action(ExpandableListView list, int text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getContext().getString(text).contentEquals(((TextView) row).getText())) {
                return row;
            }
        }
        // The error names the text that was looked for.
        throw new AssertionError("no row " + list.getContext().getString(text));
    }

    /** A tapped notification opens its child once, from the stored list, and no later reply or refresh again. */
    @Test
    public void notificationOpensItsChildOnce() throws Exception {
        mBackend = AppDriver.backend(AppDriver.SEED);
        AppDriver.signIn(ACCOUNT, PASSWORD);
        // Killing the app after sign-in makes the notification launch a cold start that must rely
        // on the stored list.
        AppDriver.kill();
        Activity launcher = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION", 5)
                .putExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID", "2001"));
        // The overview is the activity the launcher started in turn.
        FamilyOverviewActivity overview = (FamilyOverviewActivity) AppDriver.next(launcher);
        // Settling before and after the refresh ensures every reply, the refresh's included, has
        // arrived before the started activities are counted.
        AppDriver.settle();
        assertTrue(shadowOf(overview).clickMenuItem(R.id.menu_family_overview_refresh));
        AppDriver.settle();
        int opened = 0;
        // Drains every activity the overview started and counts only dashboards; a second open
        // from a later reply or from the refresh would make the count two.
        for (Intent started; (started = shadowOf(overview).getNextStartedActivity()) != null; ) {
            opened += ChildDashboardActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }
}
