package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.*;
import static com.ixrania.surfie.activities.AddProtectionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.aldelor.ixrania.R;
import com.google.gson.JsonArray;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/**
 * Sending the install link for an existing profile: to another device of a child (the drawer's "protect
 * another device") through the share sheet, and to a shared PC by e-mail (the card of a PC not yet installed),
 * each ending on the almost-done overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLinkActivityTest {

    private BackendStandIn mBackend;
    private FamilyOverviewActivity mOverview;

    @Before
    public void setUp() throws Exception {
        reset();
        mBackend = backend(SEED);
        mOverview = signIn(ACCOUNT, PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        try {
            settle();
        } finally {
            mBackend.stop();
        }
    }

    @Test
    public void activateNewDeviceSharesLinkAndOverlayResends() throws Exception {
        ExpandableListView drawer = (ExpandableListView) mOverview.findViewById(R.id.family_overview_drawer_expandable_list);
        int dana = 0;
        // Scans the drawer's groups for Dana's; the loop has no bound, so it relies on her group
        // being present.
        while (!((ChildDataResponseEntity) drawer.getExpandableListAdapter().getGroup(dana)).getName().equals("Dana")) {
            dana++;
        }
        // Child 1 of her group is the entry clicked, built here with no view to reuse.
        drawer.getExpandableListAdapter().getChildView(dana, 1, true, null, drawer).performClick();
        final ActivateNewDeviceActivity activate = (ActivateNewDeviceActivity) next(mOverview);
        assertEquals("Send Dana the link to protect her device", text(activate, R.id.send_link_title));

        // With activity checking on, Robolectric refuses an intent that nothing resolves, so the
        // share start fails into the toast; turning it off lets the next share start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activate, R.id.send_link_button);
        assertEquals(activate.getString(R.string.error_message_no_activity_to_support_sharing),
                ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        tap(activate, R.id.send_link_button);
        // The started intent wraps the share intent in EXTRA_INTENT, whose text carries Dana's
        // profile id 2001; even a cancelled share leads on to the overlay.
        Intent share = answer(activate, Activity.RESULT_CANCELED, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("2001"));
        AlmostDoneActivity done = almostDone(activate);
        assertTrue(text(done, R.id.almost_dont_link_sent_text_TextView).contains("Dana"));
        assertTrue(done.getWindow().getDecorView().getBackground() != null);

        tap(done, R.id.almost_done_send_link_TextView);
        answer(done, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done.isFinishing());
    }

    @Test
    public void cardSendsPcLinkByMailAndOverlayResendsAndCloses() throws Exception {
        card(mOverview, "Family PC").performClick();
        final SendLinkActivity send = (SendLinkActivity) next(mOverview);
        // The card starts the dashboard as well, so the queue still holds it after the send-link
        // screen is taken.
        assertEquals(ChildDashboardActivity.class.getName(),
                shadowOf(mOverview).getNextStartedActivity().getComponent().getClassName());
        type(send, R.id.send_link_email, "dad@");
        tap(send, R.id.send_link_button);
        assertEquals(send.getString(R.string.error_send_link_invalid_email_format), ShadowToast.getTextOfLatestToast());

        type(send, R.id.send_link_email, "dad@example.com");
        tap(send, R.id.send_link_button);
        AlmostDoneActivity done = almostDone(send);
        assertTrue(text(done, R.id.almost_dont_link_sent_text_TextView).contains("Family PC"));
        JsonArray outbox = mBackend.state().getAsJsonArray("outbox");
        assertEquals("dad@example.com", outbox.get(0).getAsJsonObject().get("to").getAsString());

        tap(done, R.id.almost_done_send_link_TextView);
        waitUntil("the second mail", () -> mBackend.state().getAsJsonArray("outbox").size() == 2);
        tap(done, R.id.almost_done_back_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done.isFinishing());
    }

    /** Waits for the overlay the sending screen opens, which closes that screen a second later. */
    static AlmostDoneActivity almostDone(final Activity from) throws Exception {
        waitUntil("the almost-done overlay", () -> shadowOf(from).peekNextStartedActivity() != null);
        AlmostDoneActivity done = (AlmostDoneActivity) next(from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(from.isFinishing());
        return done;
    }

    /** Turned (recreated), the activate-new-device screen shows its one send-link screen. */
    @Test
    public void activateNewDeviceRecreatedKeepsOneScreen() throws Exception {
        // Calls the overview's handler directly with the child data held as Dana's card tag,
        // skipping the drawer.
        mOverview.onActivateNewDevice((ChildDataResponseEntity) card(mOverview, "Dana").getTag());
        Activity activate = controller(next(mOverview)).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child in the frame shows recreation did not add a second send-link screen on
        // top of the restored one.
        assertEquals(1, ((ViewGroup) activate.findViewById(R.id.activity_frame_layout)).getChildCount());
        assertEquals("Send Dana the link to protect her device", text(activate, R.id.send_link_title));
    }

    /** The child flow with the PC flag set shows the tablet layout, so its button shares the link. */
    @Test
    public void childFlowWithPcFlagSharesLink() throws Exception {
        // The extras set up a child flow for profile 2001; the PC flag picks the layout whose
        // button shares rather than mails.
        Intent intent = new Intent(mOverview, SendLinkActivity.class).putExtra("SEND_LINK_FRAGMENT_CHILD_NAME", "Dana")
                .putExtra("PROFILE_ID", "2001").putExtra("SEND_LINK_FRAGMENT_IS_CHILD_FLOW", true)
                .putExtra("SEND_LINK_FRAGMENT_IS_PC", true);
        Activity send = start(intent);
        tap(send, R.id.send_link_button);
        Intent share = answer(send, Activity.RESULT_OK, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("2001"));
        almostDone(send);
    }
}
