/*
 * Runs a wizard that protects either a child or a shared family device: a choice screen, a form, a
 * policy preset overview, then a send-link screen, each a fragment swapped into one container. The
 * fragments report through the IAddProtectionMediator callbacks. Those callbacks fetch a policy
 * summary from PolicyCommunicator, create the profile with AddChildCommunicator or
 * AddSharedDeviceCommunicator, and move to the next screen. Form fragments are looked up again by
 * their tags, so their data can still be read after the user has left the form. The flow choice,
 * device type, activation flag and new profile id are saved in the instance state, and a paginator
 * image follows the back stack depth.
 */
package com.ixrania.surfie.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.AddChildCommunicator;
import com.ixrania.surfie.comm.AddSharedDeviceCommunicator;
import com.ixrania.surfie.comm.PolicyCommunicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.PolicySummaryResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddProtectionResponse;
import com.ixrania.surfie.comm.responses.PolicySummaryResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.fragments.ChildFormFragment;
import com.ixrania.surfie.fragments.ChildOrDeviceFragment;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.fragments.PresetOverviewFragment;
import com.ixrania.surfie.fragments.SendLinkFragment;
import com.ixrania.surfie.interfaces.IAddProtectionMediator;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.utils.SmartLinkHelper;
import com.ixrania.surfie.views.protection.TabletOrPCView;

public final class AddProtectionActivity extends BaseActivity implements IAddProtectionMediator, IOnProfilePictureImagePathChanged, IChildNameHolder {

    /**
     * Set from the device form and read only in the device flow, where it decides whether the
     * send-link screen targets a PC.
     */
    private TabletOrPCView.FamilyDeviceType mDeviceType;

    /**
     * True for the child flow and false for the shared device flow. It decides which form
     * getChildName, getChildGender and presetOverviewActivate read.
     */
    private boolean mIsChildFlow = true;

    private ProfilePictureHelper mProfilePictureHelper;

    private ImageView mPaginatorImage;

    /**
     * Set once the server has created the profile. If the user goes back to the overview and
     * activates again, the create request is skipped and the wizard goes straight to the send-link
     * screen.
     */
    private boolean mProfileActivated = false;

    /**
     * Profile id returned by the create request, held as a string; null until activation succeeds.
     */
    private String mSendLinkProfileId;

    /**
     * Bundle keys for the four fields that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String STATE_DEVICE_TYPE = "ADD_PROTECTION_DEVICE_TYPE";
    private static final String STATE_IS_CHILD_FLOW = "ADD_PROTECTION_IS_CHILD_FLOW";
    private static final String STATE_PROFILE_ACTIVATED = "ADD_PROTECTION_PROFILE_ACTIVATED";
    private static final String STATE_SEND_LINK_PROFILE_ID = "ADD_PROTECTION_SEND_LINK_PROFILE_ID";

    /**
     * The wizard screens in order. Each one has a fixed fragment tag so its fragment can be found
     * again in the fragment manager.
     */
    private enum AddProtectionScreen {

        CHILD_OR_DEVICE, CHILD_FORM, DEVICE_FORM, PRESET_OVERVIEW, SEND_LINK;

        private static final String BASE_TAG = "ADD_PROTECTION_SCREEN_";
        private static final String CHILD_OR_DEVICE_TAG = BASE_TAG + "CHILD_OR_DEVICE_TAG";
        private static final String CHILD_FORM_TAG = BASE_TAG + "CHILD_FORM_TAG";
        private static final String DEVICE_FORM_TAG = BASE_TAG + "DEVICE_FORM_TAG";
        private static final String PRESET_OVERVIEW_TAG = BASE_TAG + "PRESET_OVERVIEW_TAG";
        private static final String SEND_LINK_TAG = BASE_TAG + "SEND_LINK_TAG";

        /**
         * Maps each constant to its own tag. Every constant has a case, so the trailing null is
         * there only because the compiler needs a return.
         */
        public String fragmentTag() {

            switch (this) {
                case CHILD_OR_DEVICE:
                    return CHILD_OR_DEVICE_TAG;
                case CHILD_FORM:
                    return CHILD_FORM_TAG;
                case DEVICE_FORM:
                    return DEVICE_FORM_TAG;
                case PRESET_OVERVIEW:
                    return PRESET_OVERVIEW_TAG;
                case SEND_LINK:
                    return SEND_LINK_TAG;
            }

            return null;
        }

    }

    // region BaseActivity implementation

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_child_activity);
        // The result stays cancelled until a profile is activated, which switches it to RESULT_OK.
        setResult(RESULT_CANCELED);

        mProfilePictureHelper = new ProfilePictureHelper();
        mProfilePictureHelper.setOnProfilePictureImagePathChanged(this);

        mPaginatorImage = (ImageView) findViewById(R.id.paginator);

        // Every push or pop of a wizard screen updates the paginator image.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                setPaginator();
            }
        });

        // A recreated wizard keeps the screen the fragment manager restored, and its flow.
        if (savedInstanceState == null) {
            // The choice screen is committed without a back stack entry, so the stack depth is 0
            // while it shows.
            setScreen(AddProtectionScreen.CHILD_OR_DEVICE, true, this.getFragment(AddProtectionScreen.CHILD_OR_DEVICE));
        } else {
            mDeviceType = (TabletOrPCView.FamilyDeviceType) savedInstanceState.getSerializable(STATE_DEVICE_TYPE);
            // The defaults match a fresh start: child flow, not yet activated.
            mIsChildFlow = savedInstanceState.getBoolean(STATE_IS_CHILD_FLOW, true);
            mProfileActivated = savedInstanceState.getBoolean(STATE_PROFILE_ACTIVATED, false);
            mSendLinkProfileId = savedInstanceState.getString(STATE_SEND_LINK_PROFILE_ID);
            // Restores RESULT_OK, which the setResult call above has just reset to cancelled.
            if (mProfileActivated)
                setResult(RESULT_OK);
            // The back stack listener is new after recreation and has not fired yet, so the image
            // is set here once for the restored depth.
            setPaginator();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(STATE_DEVICE_TYPE, mDeviceType);
        outState.putBoolean(STATE_IS_CHILD_FLOW, mIsChildFlow);
        outState.putBoolean(STATE_PROFILE_ACTIVATED, mProfileActivated);
        outState.putString(STATE_SEND_LINK_PROFILE_ID, mSendLinkProfileId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // An OK or cancelled tablet-link result shows the almost-done screen with no mail address
        // and stops here. Any other request or result code goes to the profile picture helper.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
            // smart link request
            if (requestCode == SmartLinkHelper.REQUEST_CODE_SEND_LINK_TABLET) {
                SmartLinkHelper.displayAlmostDone(this, null, getChildName(), getSendLinkProfileId(), getChildGender());
                return;
            }

        mProfilePictureHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected String getScreenName() {
        return "Add protection screen";
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    // endregion

    private void setScreen(AddProtectionScreen screen, boolean isBackStackRoot, Fragment screenFragment) {

        setFragment(screenFragment, screen, isBackStackRoot);

    }

    private void setFragment(Fragment fragment, AddProtectionScreen screen, boolean isBackStackRoot) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Later screens slide in from the right and are pushed onto the back stack, so back pops
        // to the previous screen with the reverse slide.
        if (!isBackStackRoot) {

            fragmentTransaction
                    .setCustomAnimations(R.animator.add_protection_slide_in_from_right_to_left, R.animator.add_protection_slide_out_from_right_to_left, R.animator.add_protection_slide_in_from_left_to_right, R.animator.add_protection_slide_out_from_left_to_right)
                    .addToBackStack(null);

        }

        // replace registers the screen under its tag, which getFragment and the form lookups rely
        // on. Fragments replaced through back stack transactions stay in the fragment manager, so
        // their form data can still be read.
        fragmentTransaction
                .replace(R.id.add_protection_screen, fragment, screen.fragmentTag())
                .commit();

    }

    private void setPaginator() {

        // Depth 0 is the choice screen. In the child flow the form is at depth 1, the overview at
        // 2 and the send-link screen at 3.
        mPaginatorImage.setImageResource(getPaginatorResouceId(getFragmentManager().getBackStackEntryCount()));

    }

    /**
     * Depths 1, 2 and 3 map to paginator images 2, 3 and 4. Depth 0, or any deeper count, falls
     * back to image 1.
     */
    private int getPaginatorResouceId(int backStackEntryCount) {

        switch (backStackEntryCount) {
            case 1:
                return R.drawable.add_protection_paginator_2;
            case 2:
                return R.drawable.add_protection_paginator_3;
            case 3:
                return R.drawable.add_protection_paginator_4;
        }

        return R.drawable.add_protection_paginator_1;
    }

    private Fragment getFragment(AddProtectionScreen screen) {

        // Reuses a fragment already registered under the screen's tag, such as a restored one or
        // one still on the back stack. A new one is built only when none exists.
        Fragment screenFragment = getFragmentManager().findFragmentByTag(screen.fragmentTag());

        if (screenFragment == null)
            switch (screen) {
                case CHILD_OR_DEVICE:
                    screenFragment = new ChildOrDeviceFragment();
                    break;
                case CHILD_FORM:
                    screenFragment = new ChildFormFragment();
                    break;
                case DEVICE_FORM:
                    screenFragment = new FamilyDeviceFormFragment();
                    break;
                case PRESET_OVERVIEW:
                    screenFragment = new PresetOverviewFragment();
                    break;
                case SEND_LINK:

                    // isPc can be true only in the device flow with a PC device type, so a child
                    // flow always passes false.
                    boolean isPc = false;

                    if (mDeviceType != null && !mIsChildFlow)
                        isPc = mDeviceType.equals(TabletOrPCView.FamilyDeviceType.PC);

                    // Name and gender are read from the form fragment here, so this case works
                    // only after a form screen has been shown.
                    screenFragment = SendLinkFragment
                            .getInstance(mIsChildFlow, isPc, getChildName(), getChildGender());

                    break;
            }

        return screenFragment;

    }

    // region Mediator implementation

    @Override
    public void childFlowSelected() {

        Fragment screenFragment = this.getFragment(AddProtectionScreen.CHILD_FORM);

        setScreen(AddProtectionScreen.CHILD_FORM, false, screenFragment);

        mIsChildFlow = true;

    }

    @Override
    public void deviceFlowSelected() {

        setScreen(AddProtectionScreen.DEVICE_FORM, false, getFragment(AddProtectionScreen.DEVICE_FORM));

        mIsChildFlow = false;

    }

    @Override
    public void childFormAddPicture() {

        mProfilePictureHelper.addPicture(this);

    }

    @Override
    public void childFormButtonClick(ChildFormFragment fragment) {

        // The child form's age and gender choose which policy preset the server summarises. If the
        // summary comes back null, the wizard stays on the form.
        final ChildFormFragment.ChildFormData formData = fragment.getFormData();

        PolicyCommunicator.request(formData.age, formData.gender, new IOnGoodResponseListener<PolicySummaryResponse>() {
            @Override
            public void onGoodResponse(PolicySummaryResponse policySummaryResponse) {

                PolicySummaryResponseEntity policySummary = policySummaryResponse.getPolicySummary();

                if (policySummary == null)
                    return;

                summaryResponse(policySummary);

            }
        }, this);

    }

    @Override
    public void familyDeviceFormNext(FamilyDeviceFormFragment fragment) {

        final FamilyDeviceFormFragment.FamilyDeviceFormData formData = fragment.getFormData();

        // Stored before the request so the send-link screen can later tell a PC from a tablet.
        mDeviceType = formData.type;

        // A shared device has no gender, so UNKNOWN is sent along with the form's minimum age.
        PolicyCommunicator.request(formData.minimumAge, Gender.UNKNOWN, new IOnGoodResponseListener<PolicySummaryResponse>() {
            @Override
            public void onGoodResponse(PolicySummaryResponse policySummaryResponse) {

                PolicySummaryResponseEntity policySummary = policySummaryResponse.getPolicySummary();

                if (policySummary == null)
                    return;

                summaryResponse(policySummary);

            }
        }, this);

    }

    private void summaryResponse(PolicySummaryResponseEntity policySummaryResponse) {
        // The summary is set before the transaction is committed, so a reused overview fragment
        // also gets the new data.
        final PresetOverviewFragment fragment = (PresetOverviewFragment) getFragment(AddProtectionScreen.PRESET_OVERVIEW);

        fragment.setData(policySummaryResponse);

        setScreen(AddProtectionScreen.PRESET_OVERVIEW, false, fragment);
    }

    @Override
    public void presetOverviewActivate() {

        // Repeat activation after returning to the overview: the profile already exists, so only
        // the send-link screen is shown again.
        if (mProfileActivated) {

            Fragment sendLinkFragment = getFragment(AddProtectionScreen.SEND_LINK);

            setScreen(AddProtectionScreen.SEND_LINK, false, sendLinkFragment);

            return;
        }

        IOnGoodResponseListener<AddProtectionResponse> addProtectionResponseListener = new IOnGoodResponseListener<AddProtectionResponse>() {
            @Override
            public void onGoodResponse(AddProtectionResponse addProtectionResponse) {

                if (addProtectionResponse == null)
                    return;

                // The send-link fragment gets its name and gender from the form that the fragment
                // manager still holds.
                Fragment sendLinkFragment = getFragment(AddProtectionScreen.SEND_LINK);

                setScreen(AddProtectionScreen.SEND_LINK, false, sendLinkFragment);

                mSendLinkProfileId = String.valueOf(addProtectionResponse.getProfileId());

                mProfileActivated = true;

                setResult(RESULT_OK);

                // Only the child flow has a picture. The image path chosen on the child form is
                // uploaded against the new profile id.
                if (mIsChildFlow) {
                    final String profileId = addProtectionResponse.getProfileId();
                    final ChildFormFragment screenFragment = (ChildFormFragment) getFragmentManager().findFragmentByTag(AddProtectionScreen.CHILD_FORM_TAG);
                    final String imagePath = screenFragment.getFormData().imagePath;
                    mProfilePictureHelper.uploadPicture(AddProtectionActivity.this, profileId, imagePath);
                }
            }
        };

        int psDeviceId = 0;

        final FragmentManager fragmentManager = getFragmentManager();

        // The flow flag picks which form is read and which communicator creates the profile. Both
        // paths share the one response listener above.
        if (mIsChildFlow) {

            final ChildFormFragment screenFragment = (ChildFormFragment) fragmentManager
                    .findFragmentByTag(AddProtectionScreen.CHILD_FORM_TAG);

            AddChildCommunicator.request(this, screenFragment.getFormData(), addProtectionResponseListener, psDeviceId);

        } else {

            final FamilyDeviceFormFragment screenFragment = (FamilyDeviceFormFragment) fragmentManager
                    .findFragmentByTag(AddProtectionScreen.DEVICE_FORM_TAG);

            AddSharedDeviceCommunicator.request(this, screenFragment.getFormData(), addProtectionResponseListener);

        }

    }

    // endregion

    // region IChildNameHolder

    @Override
    public String getChildName() {

        // Reads the name from whichever form the flow used. That form has to be in the fragment
        // manager, so this works only after a form screen was shown.
        final FragmentManager fragmentManager = getFragmentManager();

        if (mIsChildFlow) {

            final ChildFormFragment screenFragment = (ChildFormFragment) fragmentManager
                    .findFragmentByTag(AddProtectionScreen.CHILD_FORM_TAG);

            return screenFragment.getFormData().name;

        } else {

            final FamilyDeviceFormFragment screenFragment = (FamilyDeviceFormFragment) fragmentManager
                    .findFragmentByTag(AddProtectionScreen.DEVICE_FORM_TAG);

            return screenFragment.getFormData().name;

        }
    }

    /**
     * The device flow has no gender and always yields NA_AKA_IT, which the send-link fragment and
     * SmartLinkHelper receive as the device's gender.
     */
    public Gender getChildGender() {

        final FragmentManager fragmentManager = getFragmentManager();

        if (mIsChildFlow) {

            final ChildFormFragment screenFragment = (ChildFormFragment) fragmentManager
                    .findFragmentByTag(AddProtectionScreen.CHILD_FORM_TAG);

            return screenFragment.getFormData().gender;

        } else
            return Gender.NA_AKA_IT;

    }

    // endregion

    // region Send link implementation

    @Override
    public void sendTabletLink(String profileId) {
        SmartLinkHelper.sendTabletLink(this, getChildName(), profileId, getChildGender());
    }

    @Override
    public void sendComputerLink(String mailTo) {
        SmartLinkHelper.sendComputerLink(AddProtectionActivity.this, mailTo, getChildName());
    }

    // endregion

    // region IOnProfilePictureImagePathChanged implementation

    @Override
    public void onProfilePictureChangeSuccess(UploadChildImageResponse response) {

        // A successful upload is only logged, and the failure callback below does nothing.
        if (response != null) {
            Logger.i(AddProtectionActivity.class.getSimpleName(), "onProfilePictureChangeSuccess link: " + response.getImageLink());
        }

    }

    @Override
    public void onProfilePictureChangeFailure(StatusResponseEntity statusResponse) {

    }

    /**
     * Called by the picture helper after a picture is picked. It expects the child form to be in
     * the fragment manager.
     */
    @Override
    public void onProfilePictureImagePathChanged(String imagePath) {
        ChildFormFragment childFormFragment = (ChildFormFragment) getFragmentManager().findFragmentByTag(AddProtectionScreen.CHILD_FORM_TAG);

        childFormFragment.setPicture(imagePath);
    }

    @Override
    public String getSendLinkProfileId() {
        return mSendLinkProfileId;
    }

    /**
     * Passes a gender chosen on the child form on to the choice screen. That screen may no longer
     * exist, so a null result is skipped.
     */
    @Override
    public void childFormGenderChanged(Gender gender) {
        ChildOrDeviceFragment childOrDeviceFragment = (ChildOrDeviceFragment) getFragmentManager().findFragmentByTag(AddProtectionScreen.CHILD_OR_DEVICE_TAG);

        if (childOrDeviceFragment != null)
            childOrDeviceFragment.setGender(gender);
    }

    // endregion

}
