/*
 * Shows only the send-link screen for one child, whose data arrives as a parcelable intent extra,
 * so a link can be sent to protect another device of that child. init reads the child into mChild
 * and adds a SendLinkFragment. That fragment calls back through sendTabletLink or
 * sendComputerLink, which hand the child's name, profile id and gender to SmartLinkHelper. When
 * the tablet-link request returns, the almost-done screen is shown with the mail address that
 * sendComputerLink stored. The other wizard callbacks of the mediator interface do nothing here.
 */
package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.fragments.ChildFormFragment;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.fragments.SendLinkFragment;
import com.ixrania.surfie.interfaces.IAddProtectionMediator;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.utils.SmartLinkHelper;

public class ActivateNewDeviceActivity extends BaseActivity implements IAddProtectionMediator, IChildNameHolder {

    private ChildDataResponseEntity mChild;
    private String mMailTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_layout);

        init();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Both OK and cancelled results lead on, so the almost-done screen appears either way.
        // mMailTo is still null unless a computer link was sent earlier.
        if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {

            // smart link request
            if(requestCode == SmartLinkHelper.REQUEST_CODE_SEND_LINK_TABLET)
                SmartLinkHelper.displayAlmostDone(this, mMailTo, getChildName(), getSendLinkProfileId(), mChild.getGender());

        }

    }

    private void init() {

        Intent intent = getIntent();

        // Without extras, mChild stays null and no screen is added. A recreated activity keeps
        // the screen the fragment manager restored.
        if (intent != null && intent.getExtras() != null) {
            mChild = intent.getExtras().getParcelable("com.aldelor.ixrania.CHILD_DATA");
            if (getFragmentManager().findFragmentById(R.id.activity_frame_layout) == null)
                setFragment();
        }

    }

    private void setFragment() {

        Gender childGender = mChild.getGender();

        // The first argument false marks this as not the child flow. The second is true when the
        // gender is UNKNOWN or NA_AKA_IT, the gender AddProtectionActivity reports for shared
        // devices.
        SendLinkFragment sendLinkFragment = SendLinkFragment
                .getInstance(false, childGender == Gender.UNKNOWN || childGender == Gender.NA_AKA_IT, mChild.getName(), childGender);

        getFragmentManager().beginTransaction()
            .add(R.id.activity_frame_layout, sendLinkFragment)
            .commit();

    }

    // region Mediator
    @Override
    public void sendTabletLink(String profileId) {
        SmartLinkHelper.sendTabletLink(this, getChildName(), profileId, mChild.getGender());
    }

    @Override
    public void sendComputerLink(String mailTo) {
        // Kept so that onActivityResult can pass the same address on to the almost-done screen.
        mMailTo = mailTo;
        SmartLinkHelper.sendComputerLink(ActivateNewDeviceActivity.this, mailTo, mChild.getName());
    }

    /**
     * The callbacks from here down to presetOverviewActivate serve the add-protection wizard's
     * fragments. This activity only adds a SendLinkFragment, so they are left empty.
     */
    @Override
    public void childFlowSelected() {

    }

    @Override
    public void deviceFlowSelected() {

    }

    @Override
    public void childFormGenderChanged(Gender gender) {

    }

    @Override
    public void childFormAddPicture() {

    }

    @Override
    public void childFormButtonClick(ChildFormFragment fragment) {

    }

    @Override
    public void familyDeviceFormNext(FamilyDeviceFormFragment fragment) {

    }

    @Override
    public void presetOverviewActivate() {

    }

    /**
     * Reads straight from mChild, so it works only after init has found the child extra.
     */
    @Override
    public String getChildName() {
        return mChild.getName();
    }

    @Override
    public String getSendLinkProfileId() {
        return mChild.getProfileId();
    }

    // endregion

    // region BaseActivity

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Activate new device screen";
    }

    // endregion
}
