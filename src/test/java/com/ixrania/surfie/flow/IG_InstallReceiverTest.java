/*
 * Delivers an install-referrer broadcast straight to the receiver and lets the main looper run it.
 * It then walks from the welcome screen to sign-in and checks that the user parameter carried in
 * the referrer prefills the account field.
 */
package com.ixrania.surfie.flow;

import static com.ixrania.surfie.AppDriver.launch;
import static com.ixrania.surfie.AppDriver.next;
import static com.ixrania.surfie.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldelor.ixrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install referrer. */
@RunWith(RobolectricTestRunner.class)
public class IG_InstallReceiverTest {

    /** The user named in the referrer of the install link is filled in on the sign-in screen. */
    @Test
    public void installReferrerFillsInTheSignInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClassName(app, IG_InstallReceiver.class.getName())
                .putExtra("referrer", "utm_source%3Dlink%26user%3Dparent%40example.com%26chid%3D2001%26im%3D1"));
        // Robolectric queues broadcast delivery on the main looper; without idling, the receiver
        // would not have run before the app launches.
        shadowOf(Looper.getMainLooper()).idle();

        Activity welcome = launch();
        tap(welcome, R.id.welcome_sign_in_Button);
        Activity signIn = next(welcome);
        assertEquals("parent@example.com",
                ((TextView) signIn.findViewById(R.id.sign_in_username_EditText)).getText().toString());
    }
}
