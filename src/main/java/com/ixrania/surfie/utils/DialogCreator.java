/*
 * Builds and shows small custom dialogs over an Activity. Each method returns at once for a null
 * activity. Otherwise it creates a Dialog and drops its title bar before setting the layout, since
 * Android requires window features to be requested before content is set. It then fills
 * FontedTextViews found by id and wires the buttons. Every button dismisses the dialog, and in the
 * two-button dialogs the positive button first calls the caller's listener with the clicked view.
 * The dialog is shown only while the activity is not finishing, so no dialog is attached to a
 * window that is going away.
 */
package com.ixrania.surfie.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.views.basic.FontedTextView;

public class DialogCreator {
	/**
	 * Reuses the error layout but also sets its title view. When okButtonText is null, the button
	 * keeps the text from the layout.
	 */
	public static void showNotificationDialog(Activity activity, String title, String message, final String okButtonText) {
		if (activity != null) {
			// Declared final so the anonymous click listener can capture it and dismiss it.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_error);
			FontedTextView titleTextView = (FontedTextView) dialog.findViewById(R.id.error_dialog_title);
			titleTextView.setText(title);
			FontedTextView messageTextView = (FontedTextView) dialog
					.findViewById(R.id.error_dialog_message);
			messageTextView.setText(message);

			final FontedTextView ok = (FontedTextView) dialog
					.findViewById(R.id.error_dialog_ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (okButtonText != null) {
				ok.setText(okButtonText);
			}
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}
	
	/**
	 * Uses the same layout as showNotificationDialog, but leaves the title view as the layout
	 * defines it.
	 */
	public static void showErrorDialog(Activity activity, String message, final String okButtonText) {
		if (activity != null) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_error);
			FontedTextView errorTextView = (FontedTextView) dialog
					.findViewById(R.id.error_dialog_message);
			errorTextView.setText(message);

			final FontedTextView ok = (FontedTextView) dialog
					.findViewById(R.id.error_dialog_ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (okButtonText != null) {
				ok.setText(okButtonText);
			}
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * The title and the button both keep the layout's own text; only the message is set.
	 */
	public static void showErrorDialog(Activity activity, String message) {
		if (activity != null) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_error);
			FontedTextView errorTextView = (FontedTextView) dialog
					.findViewById(R.id.error_dialog_message);
			errorTextView.setText(message);

			FontedTextView ok = (FontedTextView) dialog
					.findViewById(R.id.error_dialog_ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	public static void showAboutDialog(Activity activity, String aboutInfo) {
		if (activity != null) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_about_layout);
			FontedTextView textView = (FontedTextView) dialog
					.findViewById(R.id.about_dialog_title);
			// The title is the about_title string formatted with the brand product name as its
			// argument.
			textView.setText(activity.getString(R.string.about_title,activity.getString(R.string.brand_product_name)));
			textView = (FontedTextView) dialog
					.findViewById(R.id.about_dialog_message);
			textView.setText(aboutInfo);

			FontedTextView ok = (FontedTextView) dialog
					.findViewById(R.id.about_dialog_ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	public static void showAccountAlreadyExistDialog(Activity activity, final View.OnClickListener signInClickListener) {
		if (activity != null) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_sign_up_account_exist);

			FontedTextView yes = (FontedTextView) dialog
					.findViewById(R.id.sign_up_account_exist_dialog_yes);
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null listener is allowed; the yes button then only dismisses.
					if (signInClickListener != null) {
						signInClickListener.onClick(v);
					}
					dialog.dismiss();
				}
			});

			FontedTextView no = (FontedTextView) dialog
					.findViewById(R.id.sign_up_account_exist_dialog_no);
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}
	
	public static void showApprovePredatorDialog(Activity activity, String childName, final View.OnClickListener approvePredatorClickListener) {
		if (activity != null) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_approve_predator);
			
			FontedTextView message = (FontedTextView) dialog
					.findViewById(R.id.dialog_approve_predator_message);
			// The message text from the layout serves as the format string, so childName replaces
			// its format specifier. If the layout text has no specifier, the extra argument is
			// ignored and the text shows unchanged.
			message.setText(String.format(message.getText().toString(), childName));

			FontedTextView yes = (FontedTextView) dialog
					.findViewById(R.id.dialog_approve_predator_yes);
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (approvePredatorClickListener != null) {
						approvePredatorClickListener.onClick(v);
					}
					dialog.dismiss();
				}
			});

			FontedTextView no = (FontedTextView) dialog
					.findViewById(R.id.dialog_approve_predator_no);
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}
}
