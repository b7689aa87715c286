/*
 * Runs a multi-step account setup screen: set a password, optionally choose a secret question,
 * then validate a code. The fragments call back into goodPassword, setQuestion and onGoodResponse,
 * which store the user's input in fields and either move to the next step through goToStep or send
 * a server request. The plain sign-up route sends a SignUpRequest and then shows code validation.
 * The sign-in route sends a SetAccountSettingsRequest and then marks the account signed in. Which
 * route runs is fixed by two boolean extras read in onCreate. mCurrentSignUpStep records the
 * visible step so that onBackPressed can walk back one step at a time.
 */
package com.ixrania.surfie.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SetAccountSettingsRequest;
import com.ixrania.surfie.comm.requests.SignUpRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ValidateSignCodeResponse;
import com.ixrania.surfie.enums.SignUpSteps;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.SignUpBaseFragment;
import com.ixrania.surfie.fragments.SignUpStep1SetPasswordFragment;
import com.ixrania.surfie.fragments.SignUpStep2SecretQuestionFragment;
import com.ixrania.surfie.fragments.SignUpStep3CodeFragment;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.interfaces.IPasswordSetter;
import com.ixrania.surfie.interfaces.ISecretQuestionSetter;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

public class SignUpActivity extends BaseActivity
        implements IPasswordSetter, ISecretQuestionSetter, IOnGoodResponseListener<ValidateSignCodeResponse>
{
    /**
     * Keys for the launching intent's extras and for the saved instance state; callers must put
     * extras under these exact strings for onCreate to find them.
     */
    public static final class Keys
    {
        public static final String PASSWORD          = "SIGN_UP_KEY_PASSWORD";
        public static final String ACCOUNT           = "SIGN_UP_KEY_ACCOUNT";
        public static final String ACCOUNT_NAME      = "SIGN_UP_KEY_ACCOUNT_NAME";
        public static final String ACCOUNT_ID        = "SIGN_UP_KEY_ACCOUNT_ID";
        public static final String SIGN_IN_FLOW      = "SIGN_UP_KEY_SIGN_IN_FLOW";
        public static final String SECRET_QUESTION_FLOW  = "SIGN_UP_KEY_SECRET_QUESTION_FLOW";

        public static final String QUESTION_ID           = "QUESTION_ID";
        public static final String QUESTION_CUSTOM       = "QUESTION_CUSTOM";
        public static final String QUESTION_ANSWER       = "QUESTION_ANSWER";
    }

    /**
     * Filled by goodPassword and sent by both signUpRequest and setAccountSettingsRequest; it is
     * also passed back into the step 1 fragment so the field is refilled when the user returns to
     * it.
     */
    private String mPassword;
    private String mAccount;
    /**
     * Changed only inside goToStep, and only after a fragment was chosen, so onBackPressed always
     * sees the step that is actually shown.
     */
    private SignUpSteps mCurrentSignUpStep;
    private String mAccountId;
    private boolean mSignInFlow;
    private boolean mSecretQuestionFlow;

    private String mCustomQuestion;
    /**
     * Stays 0, with mCustomQuestion and mAnswer null, when the flow skips step 2; both requests
     * still send these values.
     */
    private int mQuestionId;
    /**
     * Used only to restore the step 2 fragment's spinner selection; it is never sent to the
     * server.
     */
    private int mQuestionSpinnerPosition;
    private String mAnswer;
    /**
     * Created lazily and kept so that onDestroy can unregister the same instance that was
     * registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            mAccount = savedInstanceState.getString(Keys.ACCOUNT);
            mPassword = savedInstanceState.getString(Keys.PASSWORD);
            mAccountId = savedInstanceState.getString(Keys.ACCOUNT_ID);
        }

        setContentView(R.layout.sign_up_activity);

        Bundle bundle = getIntent().getExtras();

        // Both flags default to false, so an intent without them runs the plain sign-up route: the
        // password step, then the sign-up request, then code validation.
        mSignInFlow = bundle.getBoolean(Keys.SIGN_IN_FLOW, false);
        mSecretQuestionFlow = bundle.getBoolean(Keys.SECRET_QUESTION_FLOW, false);
        mAccount = bundle.getString(Keys.ACCOUNT_NAME, null);
        mAccountId = bundle.getString(Keys.ACCOUNT_ID, null);
        // Every launch starts at the password step.
        mCurrentSignUpStep = SignUpSteps.STEP_1_SET_PASSWORD;
        goToStep(mCurrentSignUpStep);

        registerSignedInAction();
    }

    /**
     * Listens for the ACTION_SIGNED_IN broadcast and finishes this screen when it arrives;
     * onDestroy pairs the registration with unregisterReceiver.
     */
    private void registerSignedInAction()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldelor.ixrania.ACTION_SIGNED_IN");
        if (mBroadcastReceiver == null)
        {
            mBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    finish();
                }
            };
        }

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected String getActionBarTitle()
    {
        // A null title leaves the action bar title to the base activity.
        return null;
    }

    @Override
    protected String getScreenName()
    {
        return "Sign up screen";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString(Keys.ACCOUNT, mAccount);
        outState.putString(Keys.PASSWORD, mPassword);
        outState.putString(Keys.ACCOUNT_ID, mAccountId);

        // The sign-up values are written into outState before super saves the rest of the activity
        // state.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar's up button goes through onBackPressed, so it also steps back one
            // sign-up step instead of leaving at once.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds each step's fragment from the stored fields, so a step that is shown again keeps the
     * earlier input; for example, going back from step 2 refills the password. An unknown step
     * returns early and leaves both the screen and mCurrentSignUpStep unchanged.
     */
    private void goToStep(SignUpSteps step)
    {
        SignUpBaseFragment fragmentToSet;

        switch (step)
        {
            case STEP_1_SET_PASSWORD:
                fragmentToSet = SignUpStep1SetPasswordFragment.getInstance(mAccount, mPassword);
                break;

            case STEP_2_SET_SECRET_QUESTION:
                fragmentToSet = SignUpStep2SecretQuestionFragment.getInstance(mQuestionSpinnerPosition, mAnswer, mCustomQuestion);
                break;

            case STEP_3_CODE_VALIDATION:
                fragmentToSet = SignUpStep3CodeFragment.getInstance(mAccount);
                break;

            default:
                return;
        }

        mCurrentSignUpStep = step;
        setFragment(fragmentToSet);
    }

    /**
     * Replaces whatever fills the content container without adding to the back stack; back
     * navigation therefore relies on onBackPressed's switch, not on the fragment manager.
     */
    private void setFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragMentTransaction = fragmentManager.beginTransaction();
        fragMentTransaction.replace(R.id.sign_up_contentFragment, fragment);
        fragMentTransaction.commit();
    }

    @Override
    public void goodPassword(String password, ProgressBar progressBar)
    {
        // Stored first because every route sends it later. A secret-question flow goes to step 2,
        // a sign-in flow saves the settings immediately, and any other flow creates the account,
        // which moves on to code validation.
        mPassword = password;

        if (mSecretQuestionFlow)
        {
            goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
        }
        else if (mSignInFlow)
        {
            setAccountSettingsRequest(progressBar);
        }
        else
        {
            signUpRequest(progressBar);
        }
    }

    /**
     * Sends the account, password, app identity values and any secret-question fields as a
     * new-account request. A good response hides the progress bar and opens code validation. A bad
     * status shows its text in an error dialog. Network failures go to
     * ErrorDialogVolleyErrorListener.
     */
    private void signUpRequest(final ProgressBar progressBar)
    {
        IxraNiaApplication app = getIxraNiaApplication();
        String productId = app.getProductId();
        int platformId = app.getPlatformId();
        String deviceId = app.getDeviceIdentifier();
        int userTypeId = app.getUserType();

        // The progress bar is optional; every visibility change checks it for null.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        SignUpRequest signUpRequest = new SignUpRequest.Builder<>(
                BaseResponse.class,
                new ResponseListener<BaseResponse>()
                {
                    @Override
                    public void onGoodResponse(BaseResponse response)
                    {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        goToStep(SignUpSteps.STEP_3_CODE_VALIDATION);
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity details)
                    {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        DialogCreator.showErrorDialog(SignUpActivity.this, details.getString(SignUpActivity.this));
                    }
                },
                new ErrorDialogVolleyErrorListener(this),
                app,
                BaseRequest.UrlPrefix.DEV
        )
                .account(mAccount)
                .password(mPassword)
                .productId(productId)
                .platformId(platformId)
                .deviceId(deviceId)
                .userType(userTypeId)
                .customQuestion(mCustomQuestion)
                .answer(mAnswer)
                .questionId(mQuestionId)
                .status(ErrorCodes.OK)
                .build();

        // Tagged with the activity's Volley tag, like the settings request below.
        signUpRequest.setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(signUpRequest.getRequest());
    }

    /**
     * Used by the sign-in flow: sends the password and secret question for the account id from the
     * intent. On success, it records the signed-in state, credentials and account id in the
     * account manager and then hands control to the app flow manager.
     */
    private void setAccountSettingsRequest(final ProgressBar progressBar)
    {
        final IxraNiaApplication app = getIxraNiaApplication();

        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        ResponseListener<BaseResponse> baseResponseListener = new ResponseListener<BaseResponse>()
        {
            @Override
            public void onGoodResponse(BaseResponse response)
            {
                if (progressBar != null) progressBar.setVisibility(View.GONE);

                IAccountManager accountManager = IxraniaAccountManager.getInstance();
                accountManager.setIsSignedIn(true);
                accountManager.setAccount(mAccount);
                accountManager.setUserNameAndPassword(mAccount, mPassword);
                accountManager.setAccountId(mAccountId);

                app.getAppFlowManager().signInGood(SignUpActivity.this);
            }

            @Override
            public void onBadResponse(StatusResponseEntity details)
            {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(SignUpActivity.this, details.getString(SignUpActivity.this));
            }
        };

        SetAccountSettingsRequest setAccountSettingsRequest = new SetAccountSettingsRequest.Builder<BaseResponse>(
                BaseResponse.class,
                baseResponseListener,
                new ErrorDialogVolleyErrorListener(this),
                app,
                BaseRequest.UrlPrefix.DEV
        )
                .accountId(mAccountId)
                .answer(mAnswer)
                .customQuestion(mCustomQuestion)
                .deviceId(app.getDeviceIdentifier())
                .password(mPassword)
                .productId(app.getProductId())
                .questionId(mQuestionId)
                .build();

        setAccountSettingsRequest.setTag(getVolleyTag());

        Communicator communicator = Communicator.getInstance(app);
        communicator.addToRequestQueue(setAccountSettingsRequest.getRequest());
    }

    @Override
    public void onGoodResponse(ValidateSignCodeResponse response)
    {
        if (response == null || response.getValidateSignCodeData() == null)
        {
            Toast.makeText(this, "bad response", Toast.LENGTH_SHORT).show();
        }
        else
        {
            IAccountManager accountManager = IxraniaAccountManager.getInstance();
            accountManager.setAccountId(String.valueOf(response.getValidateSignCodeData().getAccountId()));
            accountManager.setIsSignedIn(true);
            accountManager.setAccount(mAccount);
            accountManager.setUserNameAndPassword(mAccount, mPassword);
            getIxraNiaApplication().getAppFlowManager().signInGood(this);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Moves back exactly one step; only from the password step, or from an unknown step, does
        // the system back handling close the activity.
        switch (mCurrentSignUpStep)
        {
            case STEP_1_SET_PASSWORD:
                super.onBackPressed();
                break;

            case STEP_2_SET_SECRET_QUESTION:
                goToStep(SignUpSteps.STEP_1_SET_PASSWORD);
                break;

            case STEP_3_CODE_VALIDATION:
                goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
                break;

            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void setQuestion(int questionId, int spinnerPosition, String customQuestion, String answer, ProgressBar progressBar)
    {
        mQuestionId = questionId;
        mQuestionSpinnerPosition = spinnerPosition;
        mCustomQuestion = customQuestion;
        mAnswer = answer;
        if (mSignInFlow)
        {
            setAccountSettingsRequest(progressBar);
        }
        else
        {
            signUpRequest(progressBar);
        }
    }
}
