/*
 * Collects a secret question and its answer for a later sign-up step. The user either picks one of
 * the fixed questions from a spinner, which starts hidden behind a hint view, or picks the last
 * entry, which fades the fixed-question layout out and a free-text custom-question layout in.
 * mSelectedQuestionId records the choice: position plus one for a fixed question, -1 for the
 * custom one. Values passed to getInstance are restored into the spinner and fields when the view
 * is built. On the get-started button the custom question and the answer are checked, and if both
 * pass they go to the host activity through ISecretQuestionSetter.
 */
package com.ixrania.surfie.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.interfaces.ISecretQuestionSetter;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.basic.FontedButton;
import com.ixrania.surfie.views.basic.FontedEditText;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.QuestionSpinner;

public class SignUpStep2SecretQuestionFragment extends SignUpBaseFragment {

	private ISecretQuestionSetter mSecretQuestionSetter;
	private ProgressBar mProgressBar;

	/**
	 * Set only in the spinner's selection listener; 1 and above name a fixed question as position
	 * plus one, and -1 means the custom question.
	 */
	private int mSelectedQuestionId;

	private QuestionSpinner mQuestionSpinner;
	/**
	 * Loaded from resources in initSpinner; its last entry is the custom-question option, not a
	 * real question.
	 */
	private String[] mQuestionItems;

	private RelativeLayout mUserFixedQuestionLayout;
	private RelativeLayout mUserCustomQuestionLayout;
	private FontedEditText mUserCustomQuestionEditText;

	private FontedEditText mAnswerEditText;

	private View mHint;
	/**
	 * True once the user has tapped the hint; until then, selections (including the one applied on
	 * restore) leave the hint covering the spinner.
	 */
	private boolean mHintClicked = false;

	/**
	 * Filled from the arguments in onCreate, falling back to position 0 and null texts when a key
	 * is absent.
	 */
	private int mRestoredSpinnerPosition;
	private String mRestoredQuestionAnswer;
	private String mRestoredQuestionCustom;

	public static SignUpStep2SecretQuestionFragment getInstance(int spinnerPosition, String answer, String customQuestion) {

		SignUpStep2SecretQuestionFragment fragment = new SignUpStep2SecretQuestionFragment();

		// Supply the question, answer and custom question as arguments.
		Bundle args = new Bundle();
		args.putInt("QUESTION_ID", spinnerPosition);
		args.putString("QUESTION_ANSWER", answer);
		args.putString("QUESTION_CUSTOM", customQuestion);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mRestoredSpinnerPosition = getArguments().getInt("QUESTION_ID", 0);
		mRestoredQuestionAnswer = getArguments().getString("QUESTION_ANSWER", null);
		mRestoredQuestionCustom = getArguments().getString("QUESTION_CUSTOM", null);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mSecretQuestionSetter = (ISecretQuestionSetter) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IPasswordSetter");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.sign_up_steps_3, container, false);

		mUserCustomQuestionLayout = (RelativeLayout) view
				.findViewById(R.id.sign_up_step_3_user_custom_question_layout);
		mUserFixedQuestionLayout = (RelativeLayout) view.findViewById(R.id.sign_up_step_3_user_fixed_question_layout);

		mUserCustomQuestionEditText = (FontedEditText) view
				.findViewById(R.id.sign_up_steps_3_user_custom_question_editText);

		final ImageButton closeCustomQuestionButton = (ImageButton) view
				.findViewById(R.id.sign_up_step_3_user_custom_question_close_ImageButton);
		closeCustomQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resets to the first fixed question, so the listener sets mSelectedQuestionId to
				// 1. The hint goes back over the spinner, and the cleared flag keeps later
				// selections from revealing the spinner until the hint is tapped again.
				mQuestionSpinner.setSelection(0, true);
				switchLayouts(mUserCustomQuestionLayout, mUserFixedQuestionLayout);
				mHint.setVisibility(View.VISIBLE);
				mQuestionSpinner.setVisibility(View.INVISIBLE);
				mHintClicked = false;
			}
		});

		mQuestionSpinner = (QuestionSpinner) view.findViewById(R.id.sign_up_step_3_fixed_question_Spinner);
		mHint = view.findViewById(R.id.hint);

		// Set-up answer
		mAnswerEditText = (FontedEditText) view.findViewById(R.id.sign_up_steps_3_answer_editText);

		final FontedButton getStartedButton = (FontedButton) view.findViewById(R.id.sign_up_steps_3_get_started_Button);
		getStartedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onButtonClick();
			}
		});

		// Progress bar
		mProgressBar = (ProgressBar) view.findViewById(R.id.sign_up_step_3_progressbar);

		initSpinner();
		return view;
	}

	private void initSpinner() {

		mQuestionItems = getResources().getStringArray(R.array.sign_up_step_3_fixed_questions);

		mQuestionSpinner
				.setAdapter(new SignUpSpinner(getActivity(), android.R.layout.simple_dropdown_item_1line, mQuestionItems));

		mHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the spinner's dropdown from the hint; setting the flag makes the next
				// selection reveal the spinner and remove the hint.
				mQuestionSpinner.performClick();
				mHintClicked = true;
			}
		});

		mQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The last item switches to the user's custom question
				if (position == mQuestionItems.length - 1) {
					// For example, with five questions, position 4 is the custom option and gives
					// -1, while position 2 gives question id 3.
					switchLayouts(mUserFixedQuestionLayout, mUserCustomQuestionLayout);
					mSelectedQuestionId = -1;
				} else {
					mSelectedQuestionId = position + 1;
				}

				if (mHintClicked) {
					mQuestionSpinner.setVisibility(View.VISIBLE);
					mHint.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The selection listener handles the restored position like a user choice, so a restored
		// last position brings up the custom layout.
		mQuestionSpinner.setSelection(mRestoredSpinnerPosition);

		mAnswerEditText.setText(mRestoredQuestionAnswer);
		mUserCustomQuestionEditText.setText(mRestoredQuestionCustom);
	}

	/**
	 * Supplies the view of the closed spinner; dropdown rows come from ArrayAdapter's default
	 * behaviour.
	 */
	private class SignUpSpinner extends ArrayAdapter<String> {

		String[] mQuestions;

		public SignUpSpinner(Context context, int textViewResourceId, String[] objects) {

			super(context, textViewResourceId, objects);
			mQuestions = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			float textSize = getContext().getResources().getDimension(R.dimen.sign_up_edit_text_size_spinner);

			// The closed spinner shows a text view styled with the sign-up font and colour, with
			// its size taken in pixels from a dimension resource.
			FontedTextView text = new FontedTextView(getContext(), null, R.style.SignUpSpinner);
			text.setFont(getString(R.string.font_sign_up_edit_text));
			text.setText(mQuestions[position]);
			text.setTextColor(getContext().getResources().getColor(R.color.sign_up_edit_text_color));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// The custom-question entry is drawn fully transparent in the closed spinner, because
			// the custom layout takes its place once it is chosen.
			if (position == mQuestionItems.length - 1) {
				text.setAlpha(0);
			}
			return text;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			return super.getDropDownView(position, convertView, parent);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	private void switchLayouts(final RelativeLayout layoutToHide, final RelativeLayout layoutToShow) {

		// Fades the old layout out over 250 ms. Only when that fade ends is the old layout hidden
		// and the new one faded in, so the two never animate at once.
		layoutToHide.animate().alpha(0.0f).setDuration(250).setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {

						layoutToHide.setVisibility(View.INVISIBLE);
						showLayout(layoutToShow);
					}
				}).start();

	}

	private void showLayout(final RelativeLayout layout) {

		layout.animate().alpha(1.0f).setDuration(250).setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationStart(Animator animation) {

						// The incoming layout becomes visible only as its fade starts, with its
						// alpha set to 0 at that point.
						layout.setVisibility(View.VISIBLE);
						layout.setAlpha(0);
					}
				}).start();

	}

	private void onButtonClick() {

		// All values are read before validation; customQuestion is an empty string unless the
		// custom option is selected.
		final int questionId = getQuestionId();
		final String customQuestion = getCustomQuestion();
		final String answer = mAnswerEditText.getText().toString();
		// The raw spinner position is passed on beside questionId; it is the same kind of value
		// getInstance accepts to restore the spinner.
		final int position = mQuestionSpinner.getSelectedItemPosition();

		if (!isValidCustomQuestion()) {
			return;
		}

		if (!isValidAnswer()) {
			return;
		}

		// Reached only when both checks pass; each check shows its own error dialog when it fails.
		mSecretQuestionSetter.setQuestion(questionId, position, customQuestion, answer, mProgressBar);
	}

	private int getQuestionId() {

		return mSelectedQuestionId;
	}

	/**
	 * Performing validation on the user's custom question input (if provided).
	 * 
	 * @return True if the custom question was valid.
	 */
	private boolean isValidCustomQuestion() {

		// If the user was supposed to input their own question and they didn't, show a validation error.
		boolean isCustomQuestionInputValidationError = (mSelectedQuestionId == -1)
				&& ((mUserCustomQuestionEditText.getText().toString() == null) || (mUserCustomQuestionEditText
						.getText().toString().trim().isEmpty()));

		// Only applies when the custom option is selected. Whitespace-only input counts as empty,
		// so "   " trims to "" and fails.
		if (isCustomQuestionInputValidationError) {
			DialogCreator.showErrorDialog(getActivity(), getActivity().getString(R.string.error_empty_secret));
			return false;
		}

		return true;
	}

	private String getCustomQuestion() {

		// Adding the user's custom question, if there is one.
		String customQuestion = ((mSelectedQuestionId != -1) ? ""
				: mUserCustomQuestionEditText.getText().toString());
		// A fixed question yields an empty string here, never null.
		return customQuestion;
	}

	/**
	 * Performing validation of the user's answer's input content.
	 * 
	 * @return True if the answer is non-empty.
	 */
	private boolean isValidAnswer() {

		// The answer is trimmed before the emptiness test, so an answer made only of spaces is
		// rejected like an empty one.
		final String answer = mAnswerEditText.getText().toString();

		// Answer is a required field, and must be non-empty.
		if ((answer == null) || (answer.trim().isEmpty())) {
			DialogCreator.showErrorDialog(getActivity(), getActivity().getString(R.string.error_empty_secret_answer));
			return false;
		}

		return true;
	}

	@Override
	protected int getMenuOptionStringResource() {

		return 0;
	}
}
