package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildFormMediator;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;
import com.ixrania.surfie.views.protection.AddChildPictureView;
import com.ixrania.surfie.views.protection.ChildFormView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to set the child's information up (name, age, gender and photo).
 * 
 * It's an Observer pattern instantiation, where this fragment subscribes to the
 * {@link IChildFormMediator} which is its single listener, listening to its
 * button being pressed.
 * 
 */
public final class ChildFormFragment extends Fragment {
	/**
	 * Keys for the arguments Bundle that callers pass in when they create this fragment.
	 */
	public static final class Keys {
		public static final String CHILD_NAME = "CHILD_FORM_CHILD_NAME";
		public static final String BUTTON_TEXT = "CHILD_FORM_BUTTON_TEXT";
		public static final String IS_CHILD_NAME_EDITABLE = "CHILD_FORM_IS_CHILD_NAME_EDITABLE";
		
		/**
		 * Keys used only for this fragment's own saved instance state.
		 */
		private static final String GENDER = "gender";
		private static final String AGE = "age";
		private static final String PROFILE_ID = "profile_id";
		private static final String NAME = "name";
		private static final String PICTURE = "picture";
		private static final String BIRTHDAY = "birthday";
	}

	/**
	 * Form state that is read through getFormData(). Until the user picks a gender it is UNKNOWN,
	 * and the text fields start out empty.
	 */
	public class ChildFormData {
		public Gender gender;
		public String imagePath;
		public int age;
		public long birthday;
		private String profileId;
		public String name;

		/**
		 * Constructor
		 */
		public ChildFormData() {
			gender = Gender.UNKNOWN;
			imagePath = new String();
			profileId = new String();
			name = new String();
		}
	}

	private IChildFormMediator mMediator;

	private TextView mDatePicker;

	private AddChildPictureView mAddPicture;

	private AddProtectionSpinner mGenderSpinner;

	private ChildFormData mData = new ChildFormData();

	private Pattern mPattern;

	private String mNameRegex;

	private ProgressBar mNextLoadingIndicator;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mMediator = (IChildFormMediator) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IAddProtectionMediator");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The name must match this pattern as a whole, because validation uses matches() and not
		// find().
		mNameRegex = getString(R.string.name_regex);
		mPattern = Pattern.compile(mNameRegex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The prep methods run before the saved state is restored. The updateUI() call further
		// down then redraws the picture and the age from the restored values.
		View mainView = new ChildFormView(getActivity(), container);

		prepGenderSpinner(mainView);
		prepAddPicture(mainView);
		prepBirthday(mainView);
		prepNextButton(mainView);

		if (savedInstanceState != null) {
			// These casts rely on onSaveInstanceState having stored the values with putInt.
			mData.gender = Gender.fromKey((Integer) savedInstanceState.get(Keys.GENDER));
			mData.age = (Integer) savedInstanceState.get(Keys.AGE);
			mData.imagePath = (String) savedInstanceState.get(Keys.PICTURE);
			mData.name = (String) savedInstanceState.get(Keys.NAME);
			mData.profileId = savedInstanceState.getString(Keys.PROFILE_ID);
			mData.birthday = savedInstanceState.getLong(Keys.BIRTHDAY);
		}
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			String buttonText = arguments.getString(Keys.BUTTON_TEXT);
			if (!TextUtils.isEmpty(buttonText)) {
				TextView button = (TextView) mainView.findViewById(R.id.child_form_next_button);
				button.setText(buttonText);
			}
			String childName = arguments.getString(Keys.CHILD_NAME);
			if (!TextUtils.isEmpty(childName)) {
				EditText name = (EditText) mainView.findViewById(R.id.child_name_text);
				name.setText(childName);
				// The name is editable unless the caller passes false. Setting the key listener to
				// null blocks typing, and background 0 removes the edit-field look.
				if (!arguments.getBoolean(Keys.IS_CHILD_NAME_EDITABLE, true)) {
					name.setKeyListener(null);
					name.setBackgroundResource(0);
				}
			}
		}
		
		updateUI();

		return mainView;
	}

	/**
	 * Restores the view according to the stored data.
	 */
	private void updateUI() {
		updatePicture();
		updateBirthday();
	}

	/**
	 * Updates the birthday span TextView.
	 */
	private void updateBirthday() {
		// An age of 0, meaning either no date was picked or the child is under one year, leaves
		// the label text unchanged.
		if (mData.age > 0) {
			mDatePicker.setText(getResources().getString(R.string.years_old, mData.age));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Keys.GENDER, mData.gender.key());
		outState.putInt(Keys.AGE, mData.age);
		outState.putString(Keys.PICTURE, mData.imagePath);
		outState.putString(Keys.PROFILE_ID, mData.profileId);
		outState.putString(Keys.NAME, mData.name);
		outState.putLong(Keys.BIRTHDAY, mData.birthday);
	}

	/**
	 * Prepares the next button
	 * 
	 * @param cur
	 *            The main view
	 */
	private void prepNextButton(View cur) {
		View button = cur.findViewById(R.id.child_form_next_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mediator is told only when every check passes. The progress indicator is
				// shown here and never hidden by this fragment.
				if(validateFormData()) {
					mMediator.childFormButtonClick(ChildFormFragment.this);
					mNextLoadingIndicator.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mNextLoadingIndicator = (ProgressBar) cur.findViewById(R.id.next_loading_indication); 
	}
	
	/**
	 * Checks to see whether the data in the form is valid or not.
	 * 
	 * @return True if valid.
	 */
	private boolean validateFormData() {
		Resources resources = getResources();
		EditText nameEditText = (EditText) getView().findViewById(R.id.child_name_text);
		// The trimmed name is stored even when validation fails.
		mData.name = nameEditText.getText().toString().trim();
		boolean isNameValidByRegex = validateNameWithRegex(mData.name);

		// The checks run in order (name, then age, then gender). Only the first failure is
		// reported, and it comes back as either an error dialog or a toast.
		if (!isNameValidByRegex) {
			DialogCreator.showErrorDialog(getActivity(), getString(R.string.error_child_name_ilegal));
			return false;
		} else if (mData.age < resources.getInteger(R.integer.minimum_child_age_on_registration)
				|| mData.age > resources.getInteger(R.integer.maximum_child_age_on_registration)) {
			String text = String.format(CustomString.byGender(R.array.add_protection_age_alert, mData.gender, getActivity()), mData.name);
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			return false;
		} else if (mData.gender == Gender.UNKNOWN) {
			String text = String.format(resources.getString(R.string.add_protection_name_alert), mData.name);
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
	
	/**
	 * Validates the name string with the regex test.
	 * 
	 * @param name the name to check
	 * @return true if the name is valid.
	 */
	private boolean validateNameWithRegex(String name) {
		Matcher matcher = mPattern.matcher(name);
		return matcher.matches();
	}

	/**
	 * Sets the birthday picker dialog to show upon clicking the date view.
	 * 
	 * @param cur
	 *            The main view
	 */
	private void prepBirthday(View cur) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The month is 0-based.
						mData.age = calulateChildAge(year, month, day);

						Calendar cal = Calendar.getInstance();
						// The date fields are replaced, but the current time of day is kept in the
						// stored millis.
						cal.set(year, month, day);
						mData.birthday = cal.getTimeInMillis();

						updateBirthday();
					}
				};

				DatePickerFragment frag = new DatePickerFragment();
				frag.setListener(listener);
				// The arrow and the date label share this listener, so tapping either one opens
				// the same picker.
				frag.show(ChildFormFragment.this.getActivity().getFragmentManager(), "datePicker");
			}

		};

		View arrow = cur.findViewById(R.id.date_pick_arrow);
		arrow.setOnClickListener(listener);

		mDatePicker = (TextView) cur.findViewById(R.id.date_picker_button);
		mDatePicker.setOnClickListener(listener);
	}

	/**
	 * Call back upon choosing the birthday date, which calculates the naive
	 * "age in years" to display.
	 * 
	 * @param year
	 *            The birth year
	 * @param month
	 *            The 0-based birth month
	 * @param day
	 *            The birth day of month
	 * @return The age in whole years.
	 */
	private int calulateChildAge(int year, int month, int day) {
		// dob starts from the current instant, and then only its date is changed. Because of that,
		// its time of day matches now.
		Calendar now = Calendar.getInstance();
		Calendar dob = (Calendar) now.clone();

		dob.set(Calendar.YEAR, year);
		dob.set(Calendar.MONTH, month);
		dob.set(Calendar.DAY_OF_MONTH, day);

		double months = -1D;
		// The loop counts monthly steps until dob passes now; the last step is not a whole month.
		// For a child born exactly 30 months ago it makes 31 steps, and floor(30 / 12) = 2. A date
		// in the future makes no steps, so the age is -1. Each step keeps the birth day (or the
		// month's last day), so a short month does not pull the later steps earlier.
		while (!dob.after(now)) {
			dob.add(Calendar.MONTH, 1);
			dob.set(Calendar.DAY_OF_MONTH, Math.min(day, dob.getActualMaximum(Calendar.DAY_OF_MONTH)));
			months += 1D;
		}

		return Double.valueOf(Math.floor(months / 12D)).intValue();
	}

	/**
	 * Prepares the add picture button.
	 * 
	 * @param cur
	 *            The main view
	 */
	private void prepAddPicture(View cur) {
		mAddPicture = (AddChildPictureView) cur.findViewById(R.id.add_picture);
		mAddPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediator.childFormAddPicture();
			}
		});

		updatePicture();
	}

	/**
	 * Prepares the gender picker.
	 * 
	 * @param cur
	 *            The main view
	 */
	private void prepGenderSpinner(View cur) {
		mGenderSpinner = (AddProtectionSpinner) cur.findViewById(R.id.gender_spinner);
		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ChildFormFragment.this.setGender(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Does nothing.
			}
		};

		mGenderSpinner.setOnItemSelectedListener(listener);
	}

	/**
	 * Sets the gender according to selection, updates the picture backdrop and
	 * informs the mediator too.
	 * 
	 * @param position
	 *            The selected item index
	 */
	private void setGender(int position) {
		// Position 0 maps to BOY and position 1 to GIRL. Any other position gives UNKNOWN, and
		// validateFormData() rejects that.
		switch (position) {
			case 0:
				mData.gender = Gender.BOY;
				break;
			case 1:
				mData.gender = Gender.GIRL;
				break;
			default:
				// By default, unknown gender, just in case.
				mData.gender = Gender.UNKNOWN;
		}

		mMediator.childFormGenderChanged(mData.gender);
		// If no picture has been chosen, the default picture is drawn to match the new gender.
		updateUI();
	}

	/**
	 * Getter
	 * 
	 * @return The parsed data.
	 */
	public ChildFormData getFormData() {
		return mData;
	}

	/**
	 * Inform the view of a new picture to set if chosen.
	 * 
	 * @param fileName
	 *            The image file path.
	 */
	public void setPicture(String fileName) {
		mData.imagePath = fileName;
		updatePicture();
	}

	/**
	 * Updates the picture, according to either user choice or default as per
	 * the gender.
	 */
	private void updatePicture() {
		// A path of five characters or fewer, including an empty one, falls back to the default
		// picture for the gender.
		if (mData.imagePath.length() > 5) {
			mAddPicture.setPicture(mData.imagePath);
		} else {
			mAddPicture.setDefaultPicture(mData.gender);
		}
	}
}
