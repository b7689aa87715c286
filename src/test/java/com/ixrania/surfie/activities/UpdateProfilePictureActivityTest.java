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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfilePictureActivityTest {

    /** From a child's dashboard (opened from the overview): pick, upload, and the overview shows the picture. */
    @Test
    public void pickedPictureIsUploadedAndShownOnOverview() throws Exception {
        reset();
        BackendStandIn backend = backend(SEED);
        try {
            final FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
            ChildDashboardActivity dashboard = (ChildDashboardActivity) openChild(overview, "Dana");
            ChildDataResponseEntity dana = (ChildDataResponseEntity) card(overview, "Dana").getTag();
            ((IxraNiaApplication) dashboard.getApplication()).getAppFlowManager().updateProfilePicture(dashboard, dana);
            final UpdateProfilePictureActivity update = (UpdateProfilePictureActivity) next(dashboard);
            pickPicture(update, picture(update));
            waitUntil("the upload", update::isFinishing);
            assertTrue(profile(backend, "Dana").has("picDate"));

            dashboard.finish();
            returnResult(dashboard, overview);
            waitUntil("Dana's picture", () -> ((ChildDataResponseEntity) card(overview, "Dana").getTag())
                    .getPicUrl().contains("/img/2001"));
            settle();
        } finally {
            backend.stop();
        }
    }

    /** A crop app that writes the output file and returns no intent, or extras with no bitmap: the file is uploaded. */
    @Test
    public void croppedFileIsUploadedWhateverTheCropResultHolds() throws Exception {
        reset();
        BackendStandIn backend = backend(SEED);
        try {
            FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
            ChildDataResponseEntity dana = (ChildDataResponseEntity) card(overview, "Dana").getTag();
            for (Intent cropResult : new Intent[] {null, new Intent().putExtra("crop", "done")}) {
                ((IxraNiaApplication) overview.getApplication()).getAppFlowManager().updateProfilePicture(overview, dana);
                UpdateProfilePictureActivity update = (UpdateProfilePictureActivity) next(overview);
                File picture = picture(update);
                answer(update, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                Uri output = shadowOf(update).peekNextStartedActivityForResult().intent.getParcelableExtra("output");
                Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                answer(update, Activity.RESULT_OK, cropResult);
                settle();
                assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
            }
        } finally {
            backend.stop();
        }
    }

    /** On a device without a crop app, a picked picture the gallery gives no file path for closes the screen. */
    @Test
    public void pictureWithNoPathClosesTheScreenWithoutCrop() throws Exception {
        reset();
        BackendStandIn backend = backend(SEED);
        try {
            FamilyOverviewActivity overview = signIn(ACCOUNT, PASSWORD);
            ChildDataResponseEntity dana = (ChildDataResponseEntity) card(overview, "Dana").getTag();
            ((IxraNiaApplication) overview.getApplication()).getAppFlowManager().updateProfilePicture(overview, dana);
            UpdateProfilePictureActivity update = (UpdateProfilePictureActivity) next(overview);
            shadowOf(overview.getApplication()).checkActivities(true);
            answer(update, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(update))));
            assertTrue(update.isFinishing());
            settle();
            assertFalse(profile(backend, "Dana").has("picDate"));
        } finally {
            backend.stop();
        }
    }
}
