/*
 * Exercises the child form that a family-overview card opens, against a backend seeded from
 * protection-seed.json and signed in with the account and password that AddProtectionActivityTest
 * defines. Each test clicks a card, takes the next started activity as the form, fills it with
 * fillChildForm and taps the next button, then waits for the form to finish and checks the profile
 * on the server. returnResult passes the form's result back to the overview so its cards can be
 * checked afterwards. One test records request URLs through the request queue's event listener,
 * and another recreates the form to check its fragment count.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.*;
import static com.ixrania.surfie.activities.AddProtectionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldelor.ixrania.R;
import com.android.volley.RequestQueue;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

/** The child form a family-overview card opens: naming an installed device, completing a child. */
@RunWith(RobolectricTestRunner.class)
public class ChildFormActivityTest {

    private BackendStandIn mBackend;
    private FamilyOverviewActivity mOverview;

    @Before
    public void setUp() throws Exception {
        reset();
        mBackend = backend("src/test/resources/protection-seed.json");
        mOverview = signIn(ACCOUNT, PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        // settle() drains pending work before the server stops, and finally makes sure stop runs
        // even if settling fails.
        try {
            settle();
        } finally {
            mBackend.stop();
        }
    }

    @Test
    public void createProfileForInstalledDevice() throws Exception {
        // The card with an empty name is the installed device that has no profile yet. Its form
        // labels the next button with the update string.
        card(mOverview, "").performClick();
        final ChildFormActivity form = (ChildFormActivity) next(mOverview);
        assertEquals(form.getString(R.string.child_form_button_update), text(form, R.id.child_form_next_button));
        fillChildForm(form, "Lea", 5, 1);
        tap(form, R.id.child_form_next_button);
        waitUntil("the form to close", form::isFinishing);
        // The new profile must be tied to device 5003 and receive id 2003 from the server.
        assertEquals(5003, profile(mBackend, "Lea").get("psDeviceId").getAsInt());
        assertEquals("2003", profile(mBackend, "Lea").get("id").getAsString());

        // Passes the form's result to the overview, where card() must then find the new Lea card.
        returnResult(form, mOverview);
        card(mOverview, "Lea");
    }

    @Test
    public void updateChildKeepsNameAndUploadsPickedPicture() throws Exception {
        card(mOverview, "Omer").performClick();
        final ChildFormActivity form = (ChildFormActivity) next(mOverview);
        EditText name = (EditText) form.findViewById(R.id.child_name_text);
        assertEquals("Omer", name.getText().toString());
        // A null key listener means the name of an existing child cannot be typed over.
        assertNull(name.getKeyListener());
        tap(form, R.id.add_picture);
        pickPicture(form, picture(form));
        fillChildForm(form, "Omer", 9, BOY);
        tap(form, R.id.child_form_next_button);
        waitUntil("the form to close", form::isFinishing);
        // The picture upload can finish after the form closes, so the test waits separately for
        // picDate to appear.
        waitUntil("the picture upload", () -> profile(mBackend, "Omer").has("picDate"));
        assertTrue(profile(mBackend, "Omer").has("birthday"));

        returnResult(form, mOverview);
        // Omer's card tag is replaced when the overview refreshes, and the new tag must open the
        // dashboard.
        waitUntil("Omer's refreshed card", () -> ((ChildDataResponseEntity) card(mOverview, "Omer").getTag())
                .getChildAction() == ChildAction.OPEN_DASHBOARD);
        assertTrue(((ChildDataResponseEntity) card(mOverview, "Omer").getTag()).getPicUrl().contains("/img/2001"));
    }

    /** Adding a child sends the signed-in parent's password, not the child's name. */
    @Test
    public void addChildSendsTheParentsPassword() throws Exception {
        // A thread-safe list is used because the listener may run off the test thread.
        final List<String> urls = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> urls.add(request.getUrl());
        RequestQueue queue = Communicator.getInstance(mOverview).getRequestQueue();
        queue.addRequestEventListener(listener);
        try {
            card(mOverview, "").performClick();
            final ChildFormActivity form = (ChildFormActivity) next(mOverview);
            fillChildForm(form, "Lea", 5, 1);
            tap(form, R.id.child_form_next_button);
            waitUntil("the form to close", form::isFinishing);
        } finally {
            // The listener is removed in finally so that requests after this block are not
            // recorded.
            queue.removeRequestEventListener(listener);
        }
        String add = urls.stream().filter(url -> url.contains("/AddChild.py")).findFirst().get();
        // The AddChild request must carry the parent's password, URL-encoded, in its URL.
        assertTrue(add, add.contains("\"password\":\"open+sesame%2F1\""));
    }

    /** Turned (recreated), the child form shows one form, its name kept. */
    @Test
    public void recreatedFormKeepsOneForm() throws Exception {
        card(mOverview, "Omer").performClick();
        // recreate() rebuilds the activity as a rotation would, and get() returns the new
        // instance.
        Activity form = controller(next(mOverview)).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child must be in the container, not one from before the recreation and one
        // from after.
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.child_form_activity_fragment_container)).getChildCount());
        assertEquals("Omer", text(form, R.id.child_name_text));
    }
}
