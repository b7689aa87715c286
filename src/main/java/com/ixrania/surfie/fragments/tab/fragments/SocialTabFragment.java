/*
 * Shows the child's social activity tab inside a vertical LinearLayout that holds a SocialView
 * and, once social users are known, a MultipleFacebookAccountsView inserted above it. Like the
 * other tabs, it shows cached data and then requests fresh data; the selected social user id is
 * sent with each request, and choosing another user in the accounts view triggers a refresh.
 * Clicking a predator opens an approval dialog, and confirming it sends an approve request that
 * removes that predator's view on success. A social user settings change sends a settings request
 * and refreshes the tab when it succeeds.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildSocialActivityRequest;
import com.ixrania.surfie.comm.requests.SetSocialUserSettingsRequest;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildSocialActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.social.MultipleFacebookAccountsView;
import com.ixrania.surfie.views.social.PredatorView;
import com.ixrania.surfie.views.social.SocialView;

import java.io.IOException;

public class SocialTabFragment extends BaseTabFragment implements IOnPredatorClick,
		IOnSocialUserSettingsChange {

	private LinearLayout mParentLinearLayout;
	private SocialView mSocialView;
	private MultipleFacebookAccountsView mMultipleFacebookAccountsView;
	/**
	 * The social user id sent with each activity request; it is -1 until a user is chosen in the
	 * accounts view, and is sent as the string "-1".
	 */
	private long mSelectedSocialUserId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		requestId = ixraniaRequestEnum.getChildSocialActivity;
		// A plain vertical container lets addSocialUsers later insert the accounts view at index
		// 0, above the SocialView.
		mParentLinearLayout = new LinearLayout(getActivity());
		mParentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mSocialView = new SocialView(getActivity());
		mSocialView.setOnPredatorClickListener(this);
		mParentLinearLayout.addView(mSocialView);
		setCachedData();
		getChildSocialActivityFromServer();
		return mParentLinearLayout;
	}

	private void getChildSocialActivityFromServer() {
		Class<ChildSocialActivityResponse> klass = ChildSocialActivityResponse.class;

		ResponseListener<ChildSocialActivityResponse> responseListener = new ResponseListener<ChildSocialActivityResponse>() {
			@Override
			public void onGoodResponse(ChildSocialActivityResponse response) {

				if (response == null)
					return;
				mSocialView.setData(response.getChildSocialActivity());
				mSocialView.isEmptyData();

				// The accounts view is created at most once, from the first response or cache
				// entry that lists social users; after that, responses only refresh it.
				if (mMultipleFacebookAccountsView == null) {
					addSocialUsers(response.getChildSocialActivity().getSocialUsers());
				}

				if (mMultipleFacebookAccountsView != null) {
					mMultipleFacebookAccountsView.refresh();
				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity errorResponse) {
				Logger.e("COMM",
						"got bad response; status: " + errorResponse.getStatus().getString(getActivity()));
				DialogCreator.showErrorDialog(getActivity(), errorResponse.getString(getActivity()));
			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());
		IxraNiaApplication ixraNiaApplication = getIxraNiaApplication();
		GetChildSocialActivityRequest request = new GetChildSocialActivityRequest<>(klass,
				responseListener, errorListener, ixraNiaApplication, BaseRequest.UrlPrefix.DEV);
		// getLimitItem() fills two consecutive parameters of setData with the same value; the last
		// argument is the selected social user id.
		request.setData(ixraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
				mProfileId, this.getHoursBack(), this.getLimitItem(), this.getLimitItem(),
				ixraNiaApplication.getImageSize(), ErrorCodes.OK.key(), String.valueOf(mSelectedSocialUserId)).setTag(getVolleyFragmentTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	/**
	 * Sends an APPROVE action for the predator's social user id under the selected social user and
	 * the activity's child profile. The activity must implement IChildDataHolder, or the cast
	 * throws ClassCastException.
	 */
	private void approvePredator(final PredatorView predatorView) {
		Class<BaseResponse> klass = BaseResponse.class;

		ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
			@Override
			public void onGoodResponse(BaseResponse response) {
				// Success removes the predator's view locally without reloading the tab.
				onPredatorApproved(predatorView);
			}

			@Override
			public void onBadResponse(StatusResponseEntity errorResponse) {
				DialogCreator.showErrorDialog(getActivity(), errorResponse.getString(getActivity()));
			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());
		SetSocialUserSettingsRequest request = new SetSocialUserSettingsRequest<>(klass, responseListener, errorListener,
				getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		IxraNiaApplication ixraNiaApplication = getIxraNiaApplication();
		request.setData(ixraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
				String.valueOf(mSelectedSocialUserId), ((IChildDataHolder) getActivity()).getChildProfileId(),
				getDstProfileId(), SocialUserActions.APPROVE.getKey(), predatorView.getSocialUserId(), ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	/**
	 * Always returns "-1", which approvePredator sends as the destination profile id.
	 */
	private String getDstProfileId() {
		return "-1";
	}

	@Override
	public void refreshData() {
		setCachedData();
		getChildSocialActivityFromServer();
	}

	/**
	 * The approval request is sent only when the dialog's listener fires, not on the click itself.
	 */
	@Override
	public void onPredatorClick(final PredatorView predatorView) {

		String predatorName = predatorView.getSocialUserName();
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				approvePredator(predatorView);
			}
		};
		DialogCreator.showApprovePredatorDialog(getActivity(), predatorName, listener);
	}

	@Override
	public void onPredatorApproved(PredatorView predator) {
		mSocialView.removePredatorView(predator);
	}

	/**
	 * Unlike approval, both profile-id arguments are the child's profile id, and the argument
	 * where approval passes the predator id is "-1"; a good response reloads the whole tab through
	 * refreshData.
	 */
	@Override
	public void onSocialUserSettingsChange(String socialUserId, SocialUserActions action) {
		Class<BaseResponse> klass = BaseResponse.class;
		// The application context is captured once and also used to resolve the bad-response
		// message.
		final Context appContext = getActivity().getApplicationContext();

		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());
		ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
			@Override
			public void onGoodResponse(BaseResponse response) {
				refreshData();
			}

			@Override
			public void onBadResponse(StatusResponseEntity errorResponse) {
				DialogCreator.showErrorDialog(getActivity(), errorResponse.getString(appContext));
			}
		};

		SetSocialUserSettingsRequest request = new SetSocialUserSettingsRequest<>(klass,
				responseListener, errorListener, appContext, BaseRequest.UrlPrefix.DEV);

		IxraNiaApplication ixraNiaApplication = getIxraNiaApplication();
		String srcProfileId = ((IChildDataHolder)getActivity()).getChildProfileId();
		request.setData(ixraNiaApplication.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId(), socialUserId, srcProfileId, srcProfileId,
				action.getKey(), "-1", ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	/**
	 * Invoked when multiple Facebook accounts are displayed
	 *
	 * @param viewLeft Left coordinate of views
	 * @param viewTop Top coordinate of views
	 * @param viewWidth Views width
	 * @param viewHeight Views height
	 */
	private void onMultipleFacebookAccountsDisplayed(int viewLeft, int viewTop, int viewWidth, int viewHeight) {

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
		// A failed cast keeps the fallback holder, so showTip receives a null name and
		// Gender.UNKNOWN.
		try {
			childDataHolder = (IChildDataHolder) getActivity();
		} catch (ClassCastException e) {
			Logger.d(getClass().getSimpleName(), getActivity().getClass().getSimpleName() + " must implement IChildDataHolder");
		}
		// The coordinates are the on-screen position and size of the accounts view, measured after
		// its layout.
		getIxraNiaApplication().getAppFlowManager().showTip(getActivity(),
				childDataHolder.getChildName(), childDataHolder.getChildGender(),
				viewLeft, viewTop, viewWidth, viewHeight);
	}

	@Override
	public void onSocialUserChanged(SocialUserEntity socialUserEntity) {
		Log.i("onSocialUserChanged", socialUserEntity.toString());
		// Storing the new id before refreshing makes the next activity request carry it.
		mSelectedSocialUserId = socialUserEntity.getId();
		refreshData();
	}

	private void addSocialUsers(SocialUserEntity[] socialUsers) {
		// Nothing is added for a null or empty user array or while the activity is finishing, so
		// the field stays null and a later response or cache read can try again.
		if (socialUsers == null || socialUsers.length == 0 || getActivity().isFinishing()) {
			return;
		}

		mMultipleFacebookAccountsView = new MultipleFacebookAccountsView(getActivity());
		mMultipleFacebookAccountsView.setOnSocialUserSettingsChange(this);
		mMultipleFacebookAccountsView.setData(socialUsers);
		// Index 0 places the accounts view above the SocialView.
		mParentLinearLayout.addView(mMultipleFacebookAccountsView, 0);
		// Width, height and screen position are only meaningful after layout, so they are read in
		// onGlobalLayout; the listener passes itself to BaseActivity.removeGlobalLayout before
		// measuring.
		mMultipleFacebookAccountsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				BaseActivity.removeGlobalLayout(mMultipleFacebookAccountsView, this);
				// getLocationOnScreen fills index 0 with x and index 1 with y; for example, {0,
				// 210} gives left 0 and top 210.
				int[] position = new int[2];
				mMultipleFacebookAccountsView.getLocationOnScreen(position);
				int width = mMultipleFacebookAccountsView.getWidth();
				int height = mMultipleFacebookAccountsView.getHeight();
				int viewLeft = position[0];
				int viewTop = position[1];
				onMultipleFacebookAccountsDisplayed(viewLeft, viewTop, width, height);
			}
		});
	}

	/**
	 * The cache key is getChildSocialActivity plus the profile id. Unlike the server path, this
	 * path adds the accounts view only when the cached data is not empty, and in both paths an
	 * existing accounts view is refreshed.
	 */
	protected void setCachedData() {
		Gson g = cacheUtils.getGsonObject();

		Entry entry = null;
		try {
			entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(),
					"getChildSocialActivity" + mProfileId);
		} catch (IOException e) {
			// On a read failure the social view is marked empty and nothing else runs.
			Log.e("getChildSocialActivityEGeneral", e.getMessage());
			mSocialView.SetEmptyData();
			return;
		} catch (ClassNotFoundException e) {
			Log.e("getChildSocialActivityENotfound", e.getMessage());
			mSocialView.SetEmptyData();
			return;
		}

		ChildSocialActivityResponse response = g.fromJson(entry.getName(), ChildSocialActivityResponse.class);
		mSocialView.setData(response.getChildSocialActivity());

		if (!mSocialView.isEmptyData()) {
			if (mMultipleFacebookAccountsView == null) {
				addSocialUsers(response.getChildSocialActivity().getSocialUsers());
			}
		}

		if (mMultipleFacebookAccountsView != null) {
			mMultipleFacebookAccountsView.refresh();
		}
	}
}
