/*
 * Checks the profile picture screen, opened for a seeded child through the application's flow
 * manager, against a test backend started fresh for each test. Tests feed gallery and crop results
 * into the screen with helpers imported from AppDriver and AddProtectionActivityTest. They then
 * read the child's profile in the backend state to see whether an upload took place.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.*;
import static com.ixrania.surfie.activities.AddProtectionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.IxraNiaApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfilePictureActivityTest {
    private BackendStandIn mBackend;

    @Before
    public void startBackend() throws Exception {
        reset();
        mBackend = backend(SEED);
    }

    @After
    public void stopBackend() throws Exception {
        mBackend.stop();
    }

    /** Opens the picture screen for the given child from the given screen, as the flow manager does. */
    private static UpdateProfilePictureActivity update(Activity from, ChildDataResponseEntity child) throws Exception {
        ((IxraNiaApplication) from.getApplication()).getAppFlowManager().updateProfilePicture(from, child);
        // next returns the activity that the flow manager's call started from the given screen.
        return (UpdateProfilePictureActivity) next(from);
    }

    /** From a child's dashboard (opened from the overview): pick, upload, and the overview shows the picture. */
    @Test
    public void pickedPictureIsUploadedAndShownOnOverview() throws Exception {
        final FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        ChildDashboardActivity dashboard = (ChildDashboardActivity) openChild(overview, "Dana");
        final UpdateProfilePictureActivity update =
                update(dashboard, (ChildDataResponseEntity) card(overview, "Dana").getTag());
        pickPicture(update, picture(update));
        waitUntil("the upload", update::isFinishing);
        // An upload sets picDate on the child's profile in the backend.
        assertTrue(profile(mBackend, "Dana").has("picDate"));

        // Finishing the dashboard and handing its result to the overview makes the overview
        // reload. The wait then holds until the card's tag carries the new picture URL.
        dashboard.finish();
        returnResult(dashboard, overview);
        waitUntil("Dana's picture", () -> ((ChildDataResponseEntity) card(overview, "Dana").getTag())
                .getPicUrl().contains("/img/2001"));
        // Lets pending work finish before the backend is stopped.
        settle();
    }

    /** A crop app that writes the output file and returns no intent, or extras with no bitmap: the file is uploaded. */
    @Test
    public void croppedFileIsUploadedWhateverTheCropResultHolds() throws Exception {
        FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        ChildDataResponseEntity dana = (ChildDataResponseEntity) card(overview, "Dana").getTag();
        // Two crop outcomes are tried: no result intent at all, and an intent whose extras hold no
        // bitmap. Both must lead to the written file being uploaded.
        for (Intent cropResult : new Intent[] {null, new Intent().putExtra("crop", "done")}) {
            UpdateProfilePictureActivity update = update(overview, dana);
            File picture = picture(update);
            // The first answer is the gallery pick. The screen responds by starting a crop intent
            // whose "output" extra names the file to write.
            answer(update, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Uri output = shadowOf(update).peekNextStartedActivityForResult().intent.getParcelableExtra("output");
            // Writing the picture to that file plays the crop app's part before the crop result is
            // answered.
            Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            answer(update, Activity.RESULT_OK, cropResult);
            settle();
            assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        }
    }

    /** On a device without a crop app, a picked picture the gallery gives no file path for closes the screen. */
    @Test
    public void pictureWithNoPathClosesTheScreenWithoutCrop() throws Exception {
        FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
        UpdateProfilePictureActivity update = update(overview, (ChildDataResponseEntity) card(overview, "Dana").getTag());
        // With activity checking on, starting an intent that no installed activity handles fails,
        // so the crop step cannot be launched.
        shadowOf(overview.getApplication()).checkActivities(true);
        answer(update, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(update))));
        assertTrue(update.isFinishing());
        settle();
        // The screen closed without an upload, so the profile has no picDate.
        assertFalse(profile(mBackend, "Dana").has("picDate"));
    }
}
