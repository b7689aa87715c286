/*
 * Hosts a ChildFormFragment that adds a new child or updates an existing one, depending on intent
 * extras. onCreate reads the extras into fields and packs the values the fragment needs into its
 * argument bundle. When the fragment's button is clicked, childFormButtonClick sends either an
 * update or an add request, and uploads the chosen picture through ProfilePictureHelper. The
 * activity result stays RESULT_CANCELED until a good response sets RESULT_OK and hands control to
 * the app flow manager.
 */
package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.AddChildCommunicator;
import com.ixrania.surfie.comm.UpdateChildCommunicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddProtectionResponse;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.fragments.ChildFormFragment;
import com.ixrania.surfie.interfaces.IChildFormMediator;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.ProfilePictureHelper;

/**
 * This is the activity used for adding or updating a child. Currently this activity can only be
 * called with an intent.
 */
public class ChildFormActivity extends BaseActivity implements IChildFormMediator, IOnProfilePictureImagePathChanged {

    /**
     * Keys for communicating the params of the intent
     */
    public static final class Keys {

        public static final String IS_UPDATE = "CHILD_FORM_ACTIVITY_IS_UPDATE";
        /**
         * Read as an int; when absent it defaults to 0, and only the add path sends it.
         */
        public static final String PS_DEVICE_ID = "CHILD_FORM_PS_DEVICE_ID";
        /**
         * Used as the target of both the update request and the picture upload in update mode.
         */
        public static final String CHILD_PROFILE_ID = "CHILD_FORM_CHILD_PROFILE_ID";
    }

    private static final String EMPTY_STRING = "";
    private static final String FRAGMENT_TAG = "CHILD_FORM_FRAGMENT_TAG";

    private ProfilePictureHelper mProfilePictureHelper;
    /**
     * Stays 0 when the extra is missing or there are no extras at all.
     */
    private int mPsDeviceId = 0;
    private boolean mIsUpdate = false;
    /**
     * Stays empty when no extras arrive, so an update would then use an empty id.
     */
    private String mChildProfileId = EMPTY_STRING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_form);
        //
        setResult(RESULT_CANCELED);
        //
        mProfilePictureHelper = new ProfilePictureHelper();
        // Registers this activity as the callback for a new image path, which leads to
        // onProfilePictureImagePathChanged.
        mProfilePictureHelper.setOnProfilePictureImagePathChanged(this);

        ChildFormFragment childFormFragment = new ChildFormFragment();
        // The saved-state bundle is reused as the fragment's arguments, so on recreation the saved
        // entries also travel to the new fragment.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // The button text is the update string in both add and update modes.
        savedInstanceState.putString("CHILD_FORM_BUTTON_TEXT", getResources().getString(R.string.child_form_button_update));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPsDeviceId = extras.getInt(ChildFormActivity.Keys.PS_DEVICE_ID, 0);
            mIsUpdate = extras.getBoolean(ChildFormActivity.Keys.IS_UPDATE, false);
            mChildProfileId = extras.getString(ChildFormActivity.Keys.CHILD_PROFILE_ID, EMPTY_STRING);
            savedInstanceState.putString("CHILD_FORM_CHILD_NAME", extras.getString("CHILD_FORM_CHILD_NAME", EMPTY_STRING));
            // The child name can be edited only when adding; in update mode it is shown read-only.
            savedInstanceState.putBoolean("CHILD_FORM_IS_CHILD_NAME_EDITABLE", !mIsUpdate);
        }

        // These arguments only take effect when the fragment is added below; if the fragment
        // manager already holds one under FRAGMENT_TAG, that fragment is kept.
        childFormFragment.setArguments(savedInstanceState);
        // inserting fragment into the fragment container, unless a recreated activity got it back
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getFragmentManager().beginTransaction() //
                            .add(R.id.child_form_activity_fragment_container, childFormFragment, FRAGMENT_TAG) //
                            .commit();
        }
    }

    @Override
    protected String getActionBarTitle() {
        // no title is needed
        return null;
    }

    @Override
    protected String getScreenName() {
        // no google analytics...
        return null;
    }

    @Override
    public void childFormGenderChanged(Gender newGender) {
        // not using this just yet
    }

    @Override
    public void childFormButtonClick(final ChildFormFragment childFormFragment) {
        // In update mode the profile id is already known, so the picture upload starts at once,
        // alongside the data update. In add mode the upload waits for the profile id returned by
        // the server.
        if (mIsUpdate) {
            // current child profile image is out of date, upload the new one
            mProfilePictureHelper.uploadPicture(this, mChildProfileId, childFormFragment.getFormData().imagePath);
            // listener for successful update of data
            IOnGoodResponseListener<BaseResponse> goodResponseListener = new IOnGoodResponseListener<BaseResponse>() {
                @Override
                public void onGoodResponse(BaseResponse response) {
                    // The result is set before the flow manager acts, so the caller already sees
                    // RESULT_OK if the flow manager finishes this activity.
                    setResult(RESULT_OK);
                    getIxraNiaApplication().getAppFlowManager().childFormUpdateGoodResponse(ChildFormActivity.this);
                }
            };
            // update the child data
            UpdateChildCommunicator.request(this, childFormFragment.getFormData(), goodResponseListener, mChildProfileId);
        } else {
            // listener for successful add of data
            IOnGoodResponseListener<AddProtectionResponse> goodResponseListener = new IOnGoodResponseListener<AddProtectionResponse>() {
                @Override
                public void onGoodResponse(AddProtectionResponse response) {
                    // upload profile picture
                    mProfilePictureHelper.uploadPicture(ChildFormActivity.this, response.getProfileId(), childFormFragment.getFormData().imagePath);
                    // As in update mode, the result is set to OK before control is handed on.
                    setResult(RESULT_OK);
                    getIxraNiaApplication().getAppFlowManager().childFormAddGoodResponse(ChildFormActivity.this);
                }
            };
            // add the data to the server
            AddChildCommunicator.request(this, childFormFragment.getFormData(), goodResponseListener, mPsDeviceId);
        }

    }

    @Override
    public void onProfilePictureChangeSuccess(UploadChildImageResponse uploadChildImageResponse) {
        // not used
    }

    @Override
    public void onProfilePictureChangeFailure(StatusResponseEntity response) {
        // not used
    }

    @Override
    public void childFormAddPicture() {
        mProfilePictureHelper.addPicture(ChildFormActivity.this);
    }

    @Override
    public void onProfilePictureImagePathChanged(String imagePath) {
        // returning picture path to adding child form fragment
        ChildFormFragment fragment = (ChildFormFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The cast and the call assume the fragment is present under FRAGMENT_TAG; if it is
        // missing, this throws a NullPointerException.
        fragment.setPicture(imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the helper handle the picture returned by the picker it
        // started in childFormAddPicture.
        mProfilePictureHelper.onActivityResult(ChildFormActivity.this, requestCode, resultCode, data);
    }
}
