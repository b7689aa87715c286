/*
 * Reads the account name from its arguments in onCreate, takes the host activity as the
 * good-response listener in onAttach, and wires the validate and resend buttons in onCreateView.
 * Each button builds a request with its own reply listener and a ProgressErrorListener, then hands
 * it to send, which shows the progress bar, tags the request with the activity's volley tag and
 * queues it. Every outcome (good reply, bad status or transport error) hides the bar again. A good
 * code check goes to the host; a bad status, in either request, becomes an error dialog.
 */
package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.ResendAccountSignCodeRequest;
import com.ixrania.surfie.comm.requests.ValidateSignCodeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ValidateSignCodeResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedEditText;

/**
 * The last sign-up step: the user types the code the server sent to the new account. A valid code
 * is handed to the host activity, which signs the user in. The code can be sent again.
 */
public class SignUpStep3CodeFragment extends SignUpBaseFragment {

	/**
	 * Set in onAttach; only a successful code check reaches it.
	 */
	private IOnGoodResponseListener<ValidateSignCodeResponse> mCodeListener;
	/**
	 * Shown on screen and sent with both the check and the resend request.
	 */
	private String mAccount;
	private FontedEditText mCodeEditText;
	private ProgressBar mProgressBar;

	/**
	 * @param account the account the code was sent for
	 * @return fragment
	 */
	public static SignUpStep3CodeFragment getInstance(String account) {

		SignUpStep3CodeFragment fragment = new SignUpStep3CodeFragment();
		Bundle args = new Bundle();
		// The same key is read back in onCreate; arguments survive fragment recreation, unlike
		// plain fields.
		args.putString("SIGN_UP_KEY_ACCOUNT_NAME", account);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Relies on creation through getInstance; without arguments getArguments() returns null
		// and this line throws.
		mAccount = getArguments().getString("SIGN_UP_KEY_ACCOUNT_NAME", null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			// Under erasure only the interface is checked at run time, not its type argument; a
			// host that lacks the interface fails here with the clearer message below.
			mCodeListener = (IOnGoodResponseListener<ValidateSignCodeResponse>) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IOnGoodResponseListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.sign_up_steps_2, container, false);

		((TextView) view.findViewById(R.id.sign_up_steps_2_account_name)).setText(mAccount);
		mCodeEditText = (FontedEditText) view.findViewById(R.id.sign_up_steps_2_code_EditText);
		mProgressBar = (ProgressBar) view.findViewById(R.id.sign_up_steps_2_progressbar);

		view.findViewById(R.id.sign_up_steps_2_validate_Button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onValidateClick();
			}
		});
		view.findViewById(R.id.sign_up_steps_2_resend_Button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				resendCode();
			}
		});
		return view;
	}

	private void onValidateClick() {

		// Trimmed so a code of only spaces counts as empty; an empty code shows a dialog and sends
		// nothing.
		String code = mCodeEditText.getText().toString().trim();
		if (code.isEmpty()) {
			DialogCreator.showErrorDialog(getActivity(), getString(R.string.error_empty_textfield));
			return;
		}

		ValidateSignCodeRequest<ValidateSignCodeResponse> request = new ValidateSignCodeRequest<>(
				ValidateSignCodeResponse.class, new ResponseListener<ValidateSignCodeResponse>() {

					@Override
					public void onGoodResponse(ValidateSignCodeResponse response) {

						mProgressBar.setVisibility(View.GONE);
						// The bar is hidden before the host gets the reply.
						mCodeListener.onGoodResponse(response);
					}

					@Override
					public void onBadResponse(StatusResponseEntity details) {

						mProgressBar.setVisibility(View.GONE);
						// The dialog text comes from the status code through getString, so any
						// server message in the status is not shown.
						DialogCreator.showErrorDialog(getActivity(), details.getString(getActivity()));
					}
				}, new ProgressErrorListener(), getActivity(), BaseRequest.UrlPrefix.DEV);

		request.setData(getProductId(), mAccount, code, ErrorCodes.OK.key());
		send(request);
	}

	private void resendCode() {

		ResendAccountSignCodeRequest<BaseResponse> request = new ResendAccountSignCodeRequest<>(BaseResponse.class,
				new ResponseListener<BaseResponse>() {

					@Override
					public void onGoodResponse(BaseResponse response) {

						mProgressBar.setVisibility(View.GONE);
						// A successful resend only confirms with a short toast; the typed code is
						// left in the field.
						Toast.makeText(getActivity(), R.string.sign_up_code_sent_again, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onBadResponse(StatusResponseEntity details) {

						mProgressBar.setVisibility(View.GONE);
						DialogCreator.showErrorDialog(getActivity(), details.getString(getActivity()));
					}
				}, new ProgressErrorListener(), getActivity(), BaseRequest.UrlPrefix.DEV);

		request.setData(getProductId(), mAccount, ErrorCodes.OK.key());
		send(request);
	}

	private String getProductId() {

		return ((IxraNiaApplication) getActivity().getApplication()).getProductId();
	}

	private void send(BaseRequest<?> request) {

		// Shown before queueing; each of the three listener paths hides it again.
		mProgressBar.setVisibility(View.VISIBLE);
		// The tag comes from the host, which must be a BaseActivity or this cast throws; this
		// class extends SignUpBaseFragment, so it has no getVolleyFragmentTag of its own.
		request.setTag(((BaseActivity) getActivity()).getVolleyTag());
		Communicator.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request.getRequest());
	}

	/**
	 * Shows the transport error dialog and hides the progress bar.
	 */
	private class ProgressErrorListener extends ErrorDialogVolleyErrorListener {

		ProgressErrorListener() {

			super(getActivity());
		}

		@Override
		public void onErrorResponse(VolleyError error) {

			// The parent shows the transport error dialog first, then the bar is hidden.
			super.onErrorResponse(error);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getMenuOptionStringResource() {

		// 0 makes SignUpBaseFragment.onCreate leave the options menu off, so this step adds no
		// action-bar option.
		return 0;
	}
}
