/*
 * Collects a shared family device's form: its type from TabletOrPCView, a name and a minimum age.
 * The Next button reads the widgets into the fragment's single FamilyDeviceFormData and checks it.
 * Only when the data is valid does it hand the fragment to the mediator's familyDeviceFormNext and
 * show a progress indicator, and the mediator can then read the data through getFormData. When the
 * account manager reports a default shared device, the age spinner is hidden and that device's age
 * is used instead.
 */
package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAddProtectionMediator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;
import com.ixrania.surfie.views.protection.TabletOrPCView;

public class FamilyDeviceFormFragment extends Fragment {
	public class FamilyDeviceFormData {
		/**
		 * -1 means no age has been taken yet; it stays -1 until a Next press finds a shared device
		 * or a spinner selection.
		 */
		private static final int DEFAULT_MINIMUM_AGE = -1;

		public TabletOrPCView.FamilyDeviceType type = TabletOrPCView.FamilyDeviceType.UNSPECIFIED;
		public int minimumAge = DEFAULT_MINIMUM_AGE;
		public String name = new String();
	}

	private static final String TAG = FamilyDeviceFormFragment.class.getName();

	/**
	 * One object for the fragment's life: getFormData returns this same instance, whose public
	 * fields are overwritten in place on each Next press.
	 */
	private final FamilyDeviceFormData mData = new FamilyDeviceFormData();
	private IAddProtectionMediator mMediator;
	private TabletOrPCView mTabletOrPC;
	private EditText mName;
	private Button mNextButton;
	private AddProtectionSpinner mAgeSpinner;
	
	private ProgressBar mNextLoadIndicator;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mMediator = (IAddProtectionMediator) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IAddProtectionMediator");
		}
	}

	public FamilyDeviceFormData getFormData() {
		return mData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView");

		View v = inflater.inflate(R.layout.family_device_form_fragment, container, false);

		// initNext also looks up the progress bar that its click handler later makes visible.
		initNext(v);

		mTabletOrPC = (TabletOrPCView) v.findViewById(R.id.tablet_or_pc);
		mName = (EditText) v.findViewById(R.id.device_name);
		mAgeSpinner = (AddProtectionSpinner) v.findViewById(R.id.age_spinner);

		// Must run after mAgeSpinner is looked up, since it may hide that spinner.
		initSpinner();

		return v;
	}

	private void initSpinner() {
		if (hasSharedDeviceInstalled()) {
			setSpinnerVisibility(false);
		}
	}

	/**
	 * Determine whether the parent has a shared device installed.
	 * 
	 * @return True if exists.
	 */
	private boolean hasSharedDeviceInstalled() {
		return IxraniaAccountManager.getInstance().getDefaultSharedDevice(getActivity()) != null;
	}

	private void setSpinnerVisibility(boolean visible) {
		// INVISIBLE rather than GONE keeps the spinner's space in the layout, so the other fields
		// do not move.
		mAgeSpinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Initiates the next mechanism.
	 * 
	 * @param v
	 *            The main view.
	 */
	private void initNext(View v) {
		mNextButton = (Button) v.findViewById(R.id.next_button);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFormDataValid()) {
					mMediator.familyDeviceFormNext(FamilyDeviceFormFragment.this);
					mNextLoadIndicator.setVisibility(View.VISIBLE);
				}
			}
		});

		mNextLoadIndicator = (ProgressBar) v.findViewById(R.id.next_loading_indication);
	}

	/**
	 * Determines whether the data in the form is valid.
	 * 
	 * @return True if valid.
	 */
	private boolean isFormDataValid() {
		// The name is stored as typed, without trimming; only the device type and the age are
		// checked below.
		mData.name = mName.getText().toString();
		mData.type = mTabletOrPC.getType();

		// Both checks run even when the first fails, so one press can show two toasts; the result
		// is false if either check failed.
		boolean result = true;
		if (TabletOrPCView.FamilyDeviceType.UNSPECIFIED == mData.type) {
			Toast.makeText(getActivity(), getResources().getString(R.string.family_device_unspecified), Toast.LENGTH_SHORT).show();
			result = false;
		}

		// If the parent has a shared device installed, then take its age.
		// Otherwise we need a manually filled age number.
		ChildDataResponseEntity sharedDevice = IxraniaAccountManager.getInstance().getDefaultSharedDevice(getActivity());
		// The shared device is looked up again on every press, and its age wins over any spinner
		// choice, even if one appeared after the view was created.
		if (sharedDevice != null) {
			mData.minimumAge = sharedDevice.getAge();
		} else {
			if (mAgeSpinner.isAnythingSelected()) {
				mData.minimumAge = getMinimumAgeFromSpinnerValue();
			} else {
				// The message is formatted with the name just read from the field.
				Toast.makeText(getActivity(), String.format(
						getResources().getString(R.string.family_device_age_unspecified), mData.name), Toast.LENGTH_SHORT).show();
				result = false;
			}
		}

		return result;
	}

	private int getMinimumAgeFromSpinnerValue() {
		return mAgeSpinner.getMinimumAge();
	}
}
