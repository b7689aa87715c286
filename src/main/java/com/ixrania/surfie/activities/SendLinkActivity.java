package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.fragments.SendLinkFragment;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.interfaces.ISendLinkMediator;
import com.ixrania.surfie.utils.SmartLinkHelper;

/**
 * Shows the send link step for a profile that already exists. The intent extras use the
 * {@link SendLinkFragment.Keys} names and are handed on to the fragment as its arguments.
 */
public class SendLinkActivity extends BaseActivity implements ISendLinkMediator, IChildNameHolder {

    private String mChildName;
    private String mProfileId;
    private Gender mGender;
    private String mMailTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_layout);

        Bundle extras = getIntent().getExtras();
        if (extras == null)
            extras = new Bundle();

        mChildName = extras.getString(SendLinkFragment.Keys.CHILD_NAME);
        mProfileId = extras.getString(SendLinkFragment.Keys.PROFILE_ID);
        mGender = Gender.fromKey(extras.getInt(SendLinkFragment.Keys.CHILD_GENDER, Gender.UNKNOWN.key()));

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            SendLinkFragment sendLinkFragment = new SendLinkFragment();
            sendLinkFragment.setArguments(extras);

            getFragmentManager().beginTransaction()
                    .add(R.id.activity_frame_layout, sendLinkFragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The share chooser closed, whether or not a link was sent.
        if ((resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
                && requestCode == SmartLinkHelper.REQUEST_CODE_SEND_LINK_TABLET)
            SmartLinkHelper.displayAlmostDone(this, mMailTo, mChildName, mProfileId, mGender);
    }

    // region Send link

    @Override
    public void sendTabletLink(String profileId) {
        SmartLinkHelper.sendTabletLink(this, mChildName, profileId, mGender);
    }

    @Override
    public void sendComputerLink(String mailTo) {
        mMailTo = mailTo;
        SmartLinkHelper.sendComputerLink(this, mailTo, mChildName);
    }

    @Override
    public String getChildName() {
        return mChildName;
    }

    @Override
    public String getSendLinkProfileId() {
        return mProfileId;
    }

    // endregion

    // region BaseActivity

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Send link screen";
    }

    // endregion
}
