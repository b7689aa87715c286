package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.*;
import static com.ixrania.surfie.activities.AddProtectionActivityTest.*;
import static org.junit.Assert.assertTrue;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.IxraNiaApplication;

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
}
