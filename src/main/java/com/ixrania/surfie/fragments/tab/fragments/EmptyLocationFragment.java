/*
 * Shows the location tab's placeholder text: a styled title, a blank line, and a gender-specific
 * message formatted with the child's name, all in one TextView. It sends no server request, so
 * refreshData does nothing.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;

public class EmptyLocationFragment extends BaseTabFragment {

	private static final String NEW_LINE = "\n";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.empty_location_fragment, container, false);
		setText(view);
		return view;
	}

	/**
	 * Builds one SpannableStringBuilder so the title and the message can carry separate text
	 * appearances inside a single TextView.
	 */
	private void setText(View view) {
		String title = getResources().getString(R.string.no_data_tab_location_title);

		// Fallback holder, used when the activity does not implement 'IChildDataHolder'
		IChildDataHolder childDataHolder = new IChildDataHolder() {
			@Override
			public String getChildProfileId() {
				return null;
			}

			@Override
			public String getChildName() {
				return null;
			}

			@Override
			public Gender getChildGender() {
				return Gender.UNKNOWN;
			}
		};
		// If the activity is not an IChildDataHolder, the cast throws, the error is logged and the
		// fallback holder stays, so the message is chosen for Gender.UNKNOWN.
		try {
			childDataHolder = (IChildDataHolder) getActivity();
		} catch (ClassCastException e) {
			Logger.e(getClass().getSimpleName(), getActivity().getClass().getSimpleName() + "must implement IChildDataHolder");
		}

		// The string array entry picked by gender is used as a format pattern, with the child name
		// from the arguments as its argument.
		String text = String.format(
				CustomString.byGender(R.array.location_no_locations, childDataHolder.getChildGender(), getActivity()),
				this.mChildName);

		SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
		CustomTextAppearanceSpan appearanceSpan = new CustomTextAppearanceSpan(getActivity(), R.style.EmptyTabTitle);
		spannableString.setSpan(appearanceSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.append(NEW_LINE);
		spannableString.append(NEW_LINE);
		spannableString.append(text);
		appearanceSpan = new CustomTextAppearanceSpan(getActivity(), R.style.EmptyTabMessage);
		// The message span starts at total length minus message length, so it covers only the
		// appended message and not the two newlines; for example, a 10-character title and a
		// 30-character message give a span from 12 to 42.
		spannableString.setSpan(appearanceSpan, spannableString.length() - text.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView tvText = (TextView) view.findViewById(R.id.text);
		tvText.setText(spannableString);
	}

	/**
	 * There is nothing to reload, because the placeholder has no data source.
	 */
	@Override
	public void refreshData() {

	}
}
