/*
 * Collects and checks the password for the first sign-up step. The account name and an optional
 * password travel as fragment arguments from getInstance to onCreate, which also compiles the
 * character and length patterns from resources. onCreateView shows the account name, prefills both
 * password fields and wires the next button. onNextClick runs isPasswordOk and, only when it
 * passes, hands the password and the progress bar to the host activity through IPasswordSetter,
 * which onAttach requires the activity to implement.
 */
package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.interfaces.IPasswordSetter;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.FontedEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sign-up fragment where the user begins the sign-up process by selecting a password.
 *
 */
public class SignUpStep1SetPasswordFragment extends SignUpBaseFragment {

	/**
	 * Sign up screen's top field
	 */
	private FontedEditText mSelectPasswordEditText;

	/**
	 * Sign up screen's bottom field
	 */
	private FontedEditText mRepeatPasswordEditText;

	/**
	 * Found in this fragment's layout but never shown or hidden here; it is handed to the activity
	 * with each accepted password.
	 */
	private ProgressBar mProgressBar;

	/**
	 * Host activity, cast in onAttach; it receives every password that passes isPasswordOk.
	 */
	private IPasswordSetter mPasswordSetter;

	/**
	 * Both values come from the arguments set in getInstance; mPassword may be null, in which case
	 * the password fields stay empty.
	 */
	private String mAccountName;
	private String mPassword;

	/**
	 * Compiled once in onCreate and applied with matches(), so each pattern must cover the whole
	 * password, not just part of it.
	 */
	private Pattern mCharsPattern;
	private Pattern mLengthPattern;

	/**
	 * Create a new instance of SignUpStep1SetPasswordFragment
	 * 
	 * @param accountName
	 *            the account name to display to the user
	 * @param password
	 *            password to use for first field. Null to leave field empty.
	 * @return fragment
	 */
	public static SignUpStep1SetPasswordFragment getInstance(String accountName, String password) {

		SignUpStep1SetPasswordFragment fragment = new SignUpStep1SetPasswordFragment();

		// Supply account name and password as arguments.
		Bundle args = new Bundle();
		// The same keys are read back in onCreate; keeping the values in the arguments bundle lets
		// them survive the fragment being recreated.
		args.putString("SIGN_UP_KEY_ACCOUNT_NAME", accountName);
		args.putString("SIGN_UP_KEY_PASSWORD", password);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mAccountName = getArguments().getString("SIGN_UP_KEY_ACCOUNT_NAME", null);
		mPassword = getArguments().getString("SIGN_UP_KEY_PASSWORD", null);

		Resources resources = getResources();

		mCharsPattern = Pattern.compile(resources.getString(R.string.password_allowed_chars_regex));
		int min = resources.getInteger(R.integer.password_length_min);
		int max = resources.getInteger(R.integer.password_length_max);
		// The length regex resource is a format template filled with the min and max integers; for
		// example, min 6 and max 20 are substituted into the template before it is compiled. The
		// same two integers feed the combined error message in isPasswordOk.
		mLengthPattern = Pattern.compile(resources.getString(R.string.password_length_regex, min, max));
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Fails while attaching rather than on the first click, so a host activity that lacks
			// IPasswordSetter is caught at once.
			mPasswordSetter = (IPasswordSetter) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IPasswordSetter");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.sign_up_steps_1, container, false);

		final TextView accountName = (TextView) view.findViewById(R.id.sign_up_set_pw_account_name);
		accountName.setText(mAccountName);

		mSelectPasswordEditText = (FontedEditText) view.findViewById(R.id.sign_up_steps_1_select_password_EditText);
		mRepeatPasswordEditText = (FontedEditText) view.findViewById(R.id.sign_up_steps_1_repeat_password_EditText);

		// Both fields get the same value, so a passed-in password already satisfies the repeat
		// check.
		if (mPassword != null) {
			mSelectPasswordEditText.setText(mPassword);
			mRepeatPasswordEditText.setText(mPassword);
		}

		final View nextButton = view.findViewById(R.id.sign_up_steps_1_next_Button);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onNextClick();
			}
		});

		// Progress bar
		mProgressBar = (ProgressBar) view.findViewById(R.id.sign_up_steps_1_progressbar);

		// Privacy policy link handling
		setTermsLinks(view);

		return view;
	}

	private void setTermsLinks(View view) {

		// Privacy policy link handling
		TextView termsAndPrivacyTextView = (TextView) view
				.findViewById(R.id.sign_up_steps_1_terms_and_privatcy_TextView);

		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		Resources resources = getResources();

		String privacyTerms = resources.getString(R.string.sign_up_privacy_terms);
		String licenseAgreement = resources.getString(R.string.sign_up_license_agreement);

		// The statement template receives both link phrases, so the rendered text contains them
		// for the indexOf lookups below; the template must keep both placeholders.
		String content = resources.getString(R.string.sign_up_license_agreement_privacy_terms_statement, privacyTerms,
				licenseAgreement);

		spannableString.append(content);

		String licenseAgreementLink = resources.getString(R.string.link_license_agreement);
		// Each URLSpan covers the first occurrence of its phrase in the formatted text. For
		// example, in "Read Terms and EULA" the phrase "EULA" is found at 15, so its span runs
		// from 15 to 19.
		spannableString.setSpan(new URLSpan(licenseAgreementLink), content.indexOf(licenseAgreement),
				content.indexOf(licenseAgreement) + licenseAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		String privacyPolicyLink = resources.getString(R.string.link_privacy_policy);
		spannableString.setSpan(new URLSpan(privacyPolicyLink), content.indexOf(privacyTerms),
				content.indexOf(privacyTerms) + privacyTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		termsAndPrivacyTextView.setText(spannableString);
		// Without LinkMovementMethod the spans would be drawn but tapping them would not open the
		// links.
		termsAndPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	private boolean passwordsMatch(String password1, String password2) {

		// compareTo returns 0 only for identical character sequences, so the comparison is exact
		// and case-sensitive.
		if (password1.compareTo(password2) != 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks that the password is not empty, matches the configured length and character patterns, and equals the
	 * repeated password. Shows an error dialog otherwise.
	 * 
	 * @return true if the password is valid
	 */
	private boolean isPasswordOk() {

		final FontedEditText selectPasswordField = mSelectPasswordEditText;
		final FontedEditText repeatPasswordField = mRepeatPasswordEditText;

		String passwordToTest = selectPasswordField.getText().toString();
		String repeatedPassword = repeatPasswordField.getText().toString();

		if (passwordToTest == null || repeatedPassword == null) {
			return false;
		}

		// The checks run in a fixed order and stop at the first failure, so the user sees a single
		// dialog. The order is empty field, both rules broken, illegal characters, bad length,
		// then mismatch.
		boolean isFirstFieldEmpty = isPasswordEmpty(passwordToTest);
		if (isFirstFieldEmpty) {

			Logger.d(getLoggerTag(), "password field empty.");
			String title = getResources().getString(R.string.error_password_empty);
			DialogCreator.showErrorDialog(getActivity(), title);
			return false;
		}

		// check legal
		boolean isLegalLength = isPasswordLengthLegal(passwordToTest);
		boolean isLegalChars = isPasswordCharsLegal(passwordToTest);

		// When both rules fail, one combined message is shown, with min and max read again from
		// the same resources used to build mLengthPattern.
		if (!isLegalLength && !isLegalChars) {

			Logger.d(getLoggerTag(), "password length & chars illegal.");

			Resources resources = getResources();

			int min = resources.getInteger(R.integer.password_length_min);
			int max = resources.getInteger(R.integer.password_length_max);
			String message = resources.getString(R.string.error_password_length_and_chars, min, max);
			DialogCreator.showErrorDialog(getActivity(), message);
			return false;
		}

		if (!isLegalChars) {

			Logger.d(getLoggerTag(), "password has illegal chars");
			String message = getResources().getString(R.string.error_password_special);
			DialogCreator.showErrorDialog(getActivity(), message);
			return false;
		}

		if (!isLegalLength) {

			Logger.d(getLoggerTag(), "password length illegal");
			String message = getResources().getString(R.string.error_password_length);
			DialogCreator.showErrorDialog(getActivity(), message);
			return false;
		}

		// Only the first field is checked against the patterns; the repeat field is checked solely
		// by being equal to it.
		if (!passwordsMatch(passwordToTest, repeatedPassword)) {

			Logger.d(getLoggerTag(), "Selected password and retyped password don't match.");
			String title = getResources().getString(R.string.error_passwords_dont_match);
			DialogCreator.showErrorDialog(getActivity(), title);
			return false;
		}

		return true;
	}

	private boolean isPasswordLengthLegal(String password) {

		Matcher matcher = mLengthPattern.matcher(password);
		return matcher.matches();
	}

	private boolean isPasswordCharsLegal(String password) {

		Matcher matcher = mCharsPattern.matcher(password);

		return matcher.matches();
	}

	private boolean isPasswordEmpty(String password) {

		return TextUtils.isEmpty(password);
	}

	private void onNextClick() {

		if (!isPasswordOk()) {
			return;
		}

		// The text is read again only after validation has passed; on failure isPasswordOk has
		// already shown its dialog, so returning is enough.
		String password = mSelectPasswordEditText.getText().toString();
		mPasswordSetter.goodPassword(password, mProgressBar);
	}

	@Override
	protected int getMenuOptionStringResource() {
		return R.string.menu_empty_string;
	}
}
