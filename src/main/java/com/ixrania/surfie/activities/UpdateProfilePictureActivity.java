package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.ProfilePictureHelper;

import java.io.File;

/**
 * Lets the parent pick a new picture for a child and uploads it for the child's profile. It has no
 * layout of its own: the picker shows at once, and the screen closes when the upload ends or the
 * pick is cancelled.
 */
public class UpdateProfilePictureActivity extends BaseActivity implements IOnProfilePictureImagePathChanged {

    private ChildDataResponseEntity mChild;
    private ProfilePictureHelper mProfilePictureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mChild = getIntent().getParcelableExtra("com.aldelor.ixrania.CHILD_DATA");

        mProfilePictureHelper = new ProfilePictureHelper();
        mProfilePictureHelper.setOnProfilePictureImagePathChanged(this);

        // The picker is already open after a recreation.
        if (savedInstanceState == null)
            mProfilePictureHelper.addPicture(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        mProfilePictureHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    // region IOnProfilePictureImagePathChanged

    @Override
    public void onProfilePictureImagePathChanged(String imagePath) {

        // The helper uploads nothing for a file it cannot read.
        if (imagePath == null || !new File(imagePath).canRead()) {
            finish();
            return;
        }

        mProfilePictureHelper.uploadPicture(this, mChild.getProfileId(), imagePath);
    }

    @Override
    public void onProfilePictureChangeSuccess(UploadChildImageResponse response) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onProfilePictureChangeFailure(StatusResponseEntity status) {
        finish();
    }

    // endregion

    // region BaseActivity

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Update profile picture screen";
    }

    // endregion
}
