/*
 * Shows a choice between a child flow and a shared-device flow, and taps anywhere in either group
 * call the matching mediator method on the host activity. The child option's title is worded by
 * gender. The gender starts as BOY, is kept across recreation in the saved-state bundle, and can
 * be changed later through setGender, which rewrites the title only while a view exists.
 */
package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IAddProtectionMediator;
import com.ixrania.surfie.utils.CustomString;

public class ChildOrDeviceFragment extends Fragment {
	private static final String GENDER_KEY = "ChildOrDeviceFragment_gender";
	
	private IAddProtectionMediator mMediator;
	
	private Gender mGender;
	
	public ChildOrDeviceFragment() {
		mGender = Gender.BOY;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement IAddProtectionMediator; otherwise attaching fails
			// with a ClassCastException that names the activity.
			mMediator = (IAddProtectionMediator) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IAddProtectionMediator");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Restored before inflating, so that setTextsByGender below uses the saved gender
			// rather than the BOY default.
			mGender = Gender.fromKey((Integer) savedInstanceState.get(GENDER_KEY));
		}
				
		View view = inflater.inflate(R.layout.add_child_screen_child_or_device, container, false);
		
		setClickListeners(view);
		setTextsByGender(view);
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(GENDER_KEY, mGender.key());
	}
	
	public void setGender(Gender gender) {
		mGender = gender;
		// getView() is null before onCreateView and after the view is destroyed; the text update
		// is then skipped, and the stored gender is applied at the next onCreateView.
		setTextsByGender(getView());
	}
	
	private void setTextsByGender(View view) {
		if(view == null) {
			return;
		}
		
		TextView textView = (TextView) view.findViewById(R.id.my_child_title_text);

		// The title text comes from CustomString.byGender, using the R.array.my_child resource and
		// the current gender.
		textView.setText(CustomString.byGender(R.array.my_child, mGender, getActivity().getApplicationContext()));
	}
	
	private void setClickListeners(View view) {
		View.OnClickListener childFlowSelected = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediator.childFlowSelected();
			}
		};
		
		View.OnClickListener deviceFlowSelected = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediator.deviceFlowSelected();
			}
		};
		
		// The image, title and explanation of a group share one listener, so a tap on any of them
		// starts the same flow.
		view.findViewById(R.id.my_child_image).setOnClickListener(childFlowSelected);
		view.findViewById(R.id.my_child_title_text).setOnClickListener(childFlowSelected);
		view.findViewById(R.id.my_child_explain_text).setOnClickListener(childFlowSelected);
		
		view.findViewById(R.id.family_device_image).setOnClickListener(deviceFlowSelected);
		view.findViewById(R.id.family_device_title_text).setOnClickListener(deviceFlowSelected);
		view.findViewById(R.id.family_device_explain_text).setOnClickListener(deviceFlowSelected);		
	}
}
