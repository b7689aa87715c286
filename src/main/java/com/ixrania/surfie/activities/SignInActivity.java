/*
 * Drives a two-stage sign-in screen. In the first stage, ValidateAccountCommunicator checks the
 * typed account. Once the server reports it valid, mValidateAccount flips and adjustPerExtras
 * reveals the password field and the forgot-password menu text, and the button then submits
 * credentials. Submission goes to a passcode check when the same account was signed in before,
 * otherwise to a full sign-in; both store the account in IxraniaAccountManager and hand control to
 * the app flow manager. In sign-up mode the validation result is read the other way round. Starter
 * builds the launching intent, whose extras getExtras reads back through the names in Keys.
 */
package com.ixrania.surfie.activities;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.ValidateAccountCommunicator;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountPasscodeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.flow.BrandFlowData;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedButton;
import com.ixrania.surfie.views.basic.FontedEditText;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* On top you have an edittext with hint: put email or phone number on due to your account string type
* Below you have a sign in button.
* If given account is valid then we add layout transition to make view below slide down under sign button
* and then add password edittext and "forgot?" text view
* Then forgot will call for forgot password flow
* */
public class SignInActivity extends BaseActivity {
    /**
     * Replaced in getExtras by the intent's type, with DEFAULT's key used when that extra is
     * absent; it picks the hint and the input type, and decides whether the email pattern is
     * enforced.
     */
    private BrandFlowData.AccountStringType mAccountStringType = BrandFlowData.AccountStringType.EMAIL;

    private FontedEditText mAccountEditText, mPasswordEditText;
    private FontedButton mSignInTextView;
    private FontedTextView mForgotPasswordOption;
    private ProgressBar mProgressBar;
    private ImageView mLogoImageView;
    /**
     * Holds the account text captured when validation is requested; the validation listeners pass
     * this value on, not whatever the field holds when the response arrives.
     */
    private String mAccountName;
    private LinearLayout mLinearLayout;

    /**
     * mValidateAccount true means the first stage (button reads "next", password hidden); false
     * means the button submits credentials. mSignUpFlow makes the validation result continue
     * sign-up instead of sign-in.
     */
    private boolean mValidateAccount = true, mSignUpFlow = false;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so they stay active
     * while the screen is in the background too.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mStartReceiver;

    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);

        mAccountEditText = (FontedEditText) findViewById(R.id.sign_in_username_EditText);
        mPasswordEditText = (FontedEditText) findViewById(R.id.sign_in_password_EditText);
        mSignInTextView = (FontedButton) findViewById(R.id.sign_in_sign_inTextView);
        mLinearLayout = (LinearLayout) findViewById(R.id.sign_in_linear_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.sign_in_progressbar);
        mLogoImageView = (ImageView) findViewById(R.id.sign_in_logo);

        // Must be set before getExtras, which reads the stored "user" account from it; the views
        // above must also exist first because getExtras writes into the account field.
        mPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // getExtras sets the stage flags and account type that adjustPerExtras turns into
        // visibility, hint and button behaviour, so these two calls keep this order.
        getExtras();
        adjustPerExtras();

        registerSignedInAction();

        registerStartAction();
    }

    /**
     * We would like to stop Start receiving if we're on top
     */
    private void registerStartAction() {
        // The receiver only writes into the broadcast's result extras, which the sender can read
        // back only for an ordered broadcast. getResultExtras(true) creates the bundle when none
        // was passed, so the flag can always be set.
        IntentFilter filter = new IntentFilter("com.aldelor.ixrania.ACTION_START");
        mStartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = getResultExtras(true);
                bundle.putBoolean("com.aldelor.ixrania.ACTION_START_ABSORBED", true);
            }
        };
        registerReceiver(mStartReceiver, filter);
    }


    /**
     * This is registered since we want current activity to close on signed in action
     */
    private void registerSignedInAction() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldelor.ixrania.ACTION_SIGNED_IN");

        // The guard reuses the same receiver object if this runs again; onDestroy unregisters that
        // single instance.
        if (mBroadcastReceiver == null) {

            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any ACTION_SIGNED_IN broadcast closes this screen, whichever path performed
                    // the sign-in.
                    finish();
                }
            };
        }
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks mirror the registrations made in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        if(mStartReceiver != null){
            unregisterReceiver(mStartReceiver);
        }
    }

    /**
     * Rebuilds every stage-dependent part of the UI from mValidateAccount, mSignUpFlow and
     * mAccountStringType. It is called again whenever those flags change, so each step must be
     * safe to repeat.
     */
    private void adjustPerExtras() {
        adjustHint();
        adjustForgot();
        adjustPassword();
        adjustButton();
    }

    /**
     * Each call creates a fresh communicator and replaces the button's click listener, so the
     * listeners always follow the flag values from the latest adjustPerExtras call.
     */
    private void adjustButton() {
        mSignInTextView
                .setText(getResources().getString(mValidateAccount ?
                        R.string.sign_in_next : R.string.sign_in_sign_in));

        final ValidateAccountCommunicator validateAccountCommunicator =
                new ValidateAccountCommunicator(mProgressBar);

        // Uses the same tag the click handler cancels, so a second tap drops a validation that is
        // still pending.
        validateAccountCommunicator.setTag(getVolleyTag());

        // In sign-up the meaning is inverted: a missing account lets sign-up go on, while an OK
        // status leads to the account-already-exists dialog.
        if (mSignUpFlow) {
            validateAccountCommunicator.setAccountNotExistsListener(new IOnGoodResponseListener<Void>() {
                @Override
                public void onGoodResponse(Void o) {
                    getIxraNiaApplication().getAppFlowManager().signUpValidated(SignInActivity.this, mAccountName);
                }
            });

            validateAccountCommunicator.setStatusOkListener(new IOnGoodResponseListener<ValidateAccountResponse>() {
                @Override
                public void onGoodResponse(ValidateAccountResponse response) {
                    // A null response or null data counts as not valid; this only matters to the
                    // dialog's click handler below, since the dialog is shown either way.
                    final boolean isAccountValid = response != null
                            && response.getData() != null
                            && response.getData().isValid();

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Confirming switches to the sign-in branch. mSignUpFlow is cleared,
                            // and adjustPerExtras installs the sign-in listeners while
                            // mValidateAccount is still true. performClick then re-runs
                            // validation, which this time reveals the password field. When the
                            // account was not reported valid, the click does nothing.
                            if (isAccountValid) {
                                mSignUpFlow = false;
                                adjustPerExtras();
                                mSignInTextView.performClick();
                            }
                        }
                    };
                    DialogCreator.showAccountAlreadyExistDialog(SignInActivity.this, clickListener);
                }
            });

        } else {

            validateAccountCommunicator.setStatusOkListener(new IOnGoodResponseListener<ValidateAccountResponse>() {
                @Override
                public void onGoodResponse(ValidateAccountResponse response) {
                    // Checked before reading the data, so a missing payload ends with a toast and
                    // leaves the screen in its current stage.
                    if (response == null || response.getData() == null) {
                        Toast.makeText(SignInActivity.this, "null response", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean isAccountValid = response.getData().isValid();
                    // Stored before the branch so both outcomes have it; validateAccountPasscode
                    // later reads it back from IxraniaAccountManager.
                    IxraniaAccountManager.getInstance().setAccountId(response.getData().getAccountId());
                    if (isAccountValid) {
                        mValidateAccount = false;
                        // Set before adjustPerExtras so that revealing the password field is
                        // animated.
                        mLinearLayout.setLayoutTransition(new LayoutTransition());
                        adjustPerExtras();
                    } else {
                        // An account that is not valid leaves the stage unchanged and hands the
                        // typed name and the returned id to the flow manager.
                        getIxraNiaApplication().getAppFlowManager().signInInvalidAccount(SignInActivity.this, mAccountName, response.getData().getAccountId());
                    }
                }
            });
        }

        mSignInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels anything still pending under this screen's tag, so only the latest tap's
                // response is handled.
                mCommunicator.getRequestQueue().cancelAll(getVolleyTag());
                if (mValidateAccount) {

                    // Stored here so the listeners above forward exactly the name that was
                    // validated.
                    mAccountName = mAccountEditText.getText().toString();

                    if (isAccountNameValid()) {
                        validateAccountCommunicator.request(SignInActivity.this, mAccountName, getIxraNiaApplication().getDeviceIdentifier());
                    }
                } else {
                    String passcode = mPasswordEditText.getText().toString();
                    // In the password stage the account field is read again, so an edit made after
                    // validation is what gets submitted.
                    String account = mAccountEditText.getText().toString();

                    logIn(account, passcode);
                }
            }
        });
    }

    private boolean isAccountNameValid() {
        String accountName = mAccountEditText.getText().toString();

        // Empty or whitespace-only text fails for every account type. Only EMAIL adds the pattern
        // check, so MOBILE_NUMBER, LANDLINE_NUMBER and ALL accept any non-blank text. Each failure
        // shows one error dialog.
        if (accountName == null || accountName.trim().isEmpty()) {

            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));

            return false;

        }

        switch (mAccountStringType) {

            case EMAIL:
                if (!isEmailValid(accountName)) {
                    DialogCreator.showErrorDialog(this, getString(R.string.error_email_format_invalid));
                    return false;
                }
                break;

            default:
                break;
        }

        return true;
    }

    private boolean isPasswordValid() {
        String password = mPasswordEditText.getText().toString();

        // A password of only spaces is rejected, but a non-blank password is submitted untrimmed.
        if (password == null || password.trim().isEmpty()) {
            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));
            return false;
        }

        return true;
    }

    private void adjustPassword() {
        mPasswordEditText.setVisibility(mValidateAccount ? View.GONE : View.VISIBLE);
    }

    private void adjustForgot() {
        // The menu view is created in onCreateOptionsMenu, which can run after onCreate has
        // already called this, so it returns early until then; onCreateOptionsMenu calls it again
        // once the view exists.
        if (mForgotPasswordOption == null) {
            return;
        }

        ((ViewGroup) mForgotPasswordOption.getParent())
                .setLayoutTransition(new LayoutTransition());
        // The transition set on the parent just above makes this visibility change animate.
        mForgotPasswordOption.setVisibility(mValidateAccount ? View.GONE : View.VISIBLE);
    }

    private void adjustHint() {
        switch (mAccountStringType) {

            case EMAIL:
                mAccountEditText.setHint(R.string.sign_in_username_email);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            case MOBILE_NUMBER:
                mAccountEditText.setHint(R.string.sign_in_username_mobile_number);
                // On Android TYPE_CLASS_NUMBER is 2 and TYPE_CLASS_PHONE is 3, so the OR gives 3,
                // the phone class alone; the landline case below uses the same value.
                mAccountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
                break;

            case LANDLINE_NUMBER:
                mAccountEditText.setHint(R.string.sign_in_username_landline_number);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
                break;


            case ALL:
                // ALL gets the email hint and text input, while isAccountNameValid checks only for
                // non-blank text in this case.
                mAccountEditText.setHint(R.string.sign_in_username_email);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            default:
                break;
        }
    }

    private void getExtras() {
        Intent intent = getIntent();

        mAccountStringType = BrandFlowData.AccountStringType
                .fromKey(intent.getIntExtra("ACCOUNT_STRING_TYPE_TAG",
                        BrandFlowData.AccountStringType.DEFAULT.key()));

        // Starts in the validation stage only when no flag is passed; Starter always writes one,
        // false unless validateAccount(true) was called.
        mValidateAccount = intent.getBooleanExtra(Keys.VALIDATE_ACCOUNT, true);


        mSignUpFlow = intent.getBooleanExtra(Keys.SIGN_UP_FLOW, false);

        String extraAccount = intent.getStringExtra(Keys.ACCOUNT);

        // A stored account takes precedence over the one passed in the intent
        String account = mPreferences.getString("user", "");
        if (account != null && !account.isEmpty()) {
            mAccountEditText.setText(account);
        } else if (extraAccount != null) {
            mAccountEditText.setText(extraAccount);
        }

        // Only a relogin shows the logo; every other launch hides it.
        adjustPerRelogin(intent.getBooleanExtra(Keys.IS_RELOGIN, false));

        String errorString = intent.getStringExtra(Keys.ERROR_STRING);

        // The error dialog appears only for a non-null, non-empty message.
        if (errorString != null && !errorString.equals("")) {
            DialogCreator.showErrorDialog(this, errorString);
        }
    }

    private void adjustPerRelogin(boolean isRelogin) {
        if (isRelogin) {
            mLogoImageView.setVisibility(View.VISIBLE);
        } else {
            mLogoImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.sign_menu, menu);

        // Bind onClick event handler to action bar custom layout for FontedTextView
        final MenuItem customOptionMenuItem = menu.findItem(R.id.menu_sign_custom_text);
        // An action view handles its own clicks, so without this listener a tap would never reach
        // onOptionsItemSelected. performIdentifierAction routes the tap there, and the
        // forgot-password case runs.
        View customView = customOptionMenuItem.getActionView();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(customOptionMenuItem.getItemId(), 0);
            }
        });
        // Kept so adjustForgot can hide it during the validation stage; it is looked up again
        // whenever the menu is recreated.
        mForgotPasswordOption = (FontedTextView) customView.findViewById(R.id.menu_item_custom_FontedTextView);
        mForgotPasswordOption.setText(getResources()
                .getString(R.string.menu_forgot_password));

        adjustForgot();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_sign_custom_text:
                onForgotPasswordClick();
                return true;

            case android.R.id.home:
                onHomeClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onHomeClick() {
        getIxraNiaApplication().getAppFlowManager().signInHome(this);
    }

    private void logIn(final String account, final String password) {

        final String lastSignInAccount = IxraniaAccountManager.getInstance().getAccount();

        // Detect if previously the app was signed in with the same account so we will validate password
        // Or we just sign in with the given account
        if (isAccountNameValid() && isPasswordValid()) {
            if (IxraniaAccountManager.getInstance().wasEverSignedIn() && account.equals(lastSignInAccount)) {
                validateAccountPasscode(account, password);
            } else {
                signIn(account, password);
            }
        }
    }

    /**
     * Called to validate existed account without signing in again
     *
     * @param account  email address or phone number
     * @param passcode passcode entered by the user
     */
    private void validateAccountPasscode(final String account, final String passcode) {
        // The progress bar is hidden again on each outcome: good response, bad status and
        // transport error.
        mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                mProgressBar.setVisibility(View.GONE);
                IAccountManager accountManager = IxraniaAccountManager.getInstance();
                accountManager.setIsSignedIn(true);
                // Unlike signIn, no new sign-in data is stored here and this screen does not
                // finish itself.
                accountManager.setAccount(account);
                accountManager.setUserNameAndPassword(account,passcode);

                if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment)) {

                    // The Segment user id joins account id and product id with an underscore; for
                    // example, "42" and "p7" give "42_p7", and the account string is sent as the
                    // name trait. The block is skipped when enable_segment is false.
                    String appId = IxraniaAccountManager.getInstance().getAccountId()
                            + "_"
                            + ((IxraNiaApplication) getApplication()).getProductId();

                    Analytics.with(getApplicationContext())
                            .identify(
                                    appId,
                                    new Traits()
                                            .putName(account),
                                    null);
                }

                getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
            }

            @Override
            public void onBadResponse(StatusResponseEntity data) {
                mProgressBar.setVisibility(View.GONE);
                // The bad status is turned into a message using this activity as context.
                DialogCreator.showErrorDialog(SignInActivity.this, data.getString(SignInActivity.this));
            }
        };
        String productId = ((IxraNiaApplication) getApplication()).getProductId();
        String accountId = IxraniaAccountManager.getInstance().getAccountId();
        ValidateAccountPasscodeRequest<BaseResponse> request = new ValidateAccountPasscodeRequest<>(BaseResponse.class,
                responseListener, new ErrorDialogVolleyErrorListener(SignInActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener handles the error first, then the progress bar is hidden.
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        }, getApplicationContext(),BaseRequest.UrlPrefix.DEV);

        // Tagged so that the next tap on the button cancels it.
        request.setData(productId, accountId, passcode, ErrorCodes.OK.key())
                .setTag(getVolleyTag());

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    private void signIn(final String account, final String password) {

        mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<SignInResponse> responseListener = new ResponseListener<SignInResponse>() {
            @Override
            public void onGoodResponse(SignInResponse response) {

                mProgressBar.setVisibility(View.GONE);

                IAccountManager accountManager = IxraniaAccountManager.getInstance();
                accountManager.setIsSignedIn(true);
                // The response's sign-in data is stored before the account and credentials.
                accountManager.setSignInData(response.getData());
                accountManager.setAccount(account);
                accountManager.setUserNameAndPassword(account,password);

                if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment)) {

                    String appId = IxraniaAccountManager.getInstance().getAccountId()
                            + "_"
                            + ((IxraNiaApplication) getApplication()).getProductId();

                    Analytics.with(getApplicationContext())
                            .identify(
                                    appId,
                                    new Traits()
                                            .putName(account),
                                    null);
                }
                getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
                // Closes this screen after handing off to the flow manager.
                finish();
            }

            @Override
            public void onBadResponse(StatusResponseEntity data) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(SignInActivity.this, data.getString(SignInActivity.this));
            }
        };

        // Product, platform and device ids come from the application and travel in the request
        // with the account and password.
        IxraNiaApplication application = (IxraNiaApplication) getApplication();
        String productId = application.getProductId();
        int platformId = application.getPlatformId();
        String deviceId = application.getDeviceIdentifier();

        SignInRequest request =
                new SignInRequest.Builder<>(SignInResponse.class, responseListener, new ErrorDialogVolleyErrorListener(SignInActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, getApplicationContext(),BaseRequest.UrlPrefix.DEV)
                        .productId(productId)
                        .platformId(platformId)
                        .account(account)
                        .password(password)
                        .deviceId(deviceId)
                        .build();

        request.setTag(getVolleyTag());

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    private void onForgotPasswordClick() {
        getIxraNiaApplication().getAppFlowManager().signInForgotPassword(SignInActivity.this);
    }

    private static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected String getScreenName() {
        return "Sign in screen";
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    /**
     * Extra names shared by Starter, which writes them, and getExtras, which reads them; the
     * account-type extra uses its literal name in both places instead.
     */
    public static final class Keys {
        private static final String VALIDATE_ACCOUNT = "SIGN_IN_KEY_VALIDATE_ACCOUNT";
        private static final String IS_RELOGIN = "IS_RELOGIN";
        private static final String SIGN_UP_FLOW = "SIGN_IN_KEY_SIGN_UP_FLOW";

        private static final String ACCOUNT = "ACCOUNT";
        private static final String ERROR_STRING = "";
    }

    /**
     * Fluent builder for the launching intent: each setter returns this so calls chain, and
     * nothing is started until start.
     */
    public static class Starter {
        private final Activity srcActivity;
        private BrandFlowData.AccountStringType accountStringType = BrandFlowData.AccountStringType.DEFAULT;

        private boolean signUpFlow = false;
        /**
         * Differs from getExtras' fallback of true, so a Starter launch without
         * validateAccount(true) opens directly at the password stage.
         */
        private boolean validateAccount = false;

        private String account;
        private boolean clearTop = false;
        private boolean isRelogin = false;

        private boolean noAnimation = false;

        private String errorString = "";

        public Starter(Activity srcActivity) {
            this.srcActivity = srcActivity;
        }

        public void start() {
            Intent intent = new Intent(srcActivity, SignInActivity.class);
            // The source activity's own extras are copied first, and the Starter values then
            // overwrite any extras with the same names.
            intent.putExtras(srcActivity.getIntent());

            intent.putExtra("ACCOUNT_STRING_TYPE_TAG", accountStringType.key());
            intent.putExtra(Keys.VALIDATE_ACCOUNT, validateAccount);
            intent.putExtra(Keys.SIGN_UP_FLOW, signUpFlow);
            // A null account leaves the field empty unless a stored "user" preference fills it.
            intent.putExtra(Keys.ACCOUNT, account);
            intent.putExtra(Keys.IS_RELOGIN, isRelogin);
            intent.putExtra(Keys.ERROR_STRING, errorString);
            // A relogin clears the task even when clearTop is false; NEW_TASK together with
            // CLEAR_TASK leaves this screen as the only activity in its task.
            if (clearTop || isRelogin) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if (noAnimation) {
                // Suppresses the transition animation for this launch only.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            srcActivity.startActivity(intent);
        }

        public Starter accountStringType(BrandFlowData.AccountStringType accountStringType) {
            this.accountStringType = accountStringType;
            return this;
        }

        public Starter clearTop(boolean clearTop) {
            this.clearTop = clearTop;
            return this;
        }

        public Starter validateAccount(boolean validateAccount) {
            this.validateAccount = validateAccount;
            return this;
        }

        public Starter signUpFlow(boolean signUpFlow) {
            this.signUpFlow = signUpFlow;
            return this;
        }

        public Starter isRelogin(boolean isRelogin) {
            this.isRelogin = isRelogin;
            return this;
        }

        public Starter account(String account) {
            this.account = account;
            return this;
        }

        public Starter errorString(String errorString) {
            this.errorString = errorString;
            return this;
        }

        public Starter noAnimation(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }
    }
}
