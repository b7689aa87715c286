/*
 * Wraps a SaveLocationView for editing a place's name, address, position and radius, and adds a
 * drop-down of server-suggested names. getNameSuggestions sends an asynchronous request built from
 * a history point's tagged data. A good response stores the returned array. When the view later
 * calls onSuggestNames, the fragment either shows a toast or toggles an animated list built from
 * that array. Clicking a row copies the suggestion into the view and records its index for
 * getSuggestion. setData may arrive before or after onCreateView, because initView runs from both.
 * The getters read from the view, so they need onCreateView to have run.
 */
package com.ixrania.surfie.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SuggestLocationNamesRequest;
import com.ixrania.surfie.comm.responseentities.ChildLocationActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.interfaces.IOnSuggestNames;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.ixrania.surfie.views.SaveLocationView;
import com.ixrania.surfie.views.basic.FontedTextView;

import java.io.UnsupportedEncodingException;

public class SaveLocationFragment extends LocationBaseFragment implements IOnSuggestNames {

    private IOnRadiusChange mOnRadiusChangeListener;
    private SaveLocationView mSaveLocationView;
    /**
     * Most recent non-null suggestion array; it is read by the adapter, the row click handler and
     * getSuggestion.
     */
    private ChildLocationResponseEntity[] mNameSuggestions;
    private ChildLocationResponseEntity mChildLocation;
    private ListView mNameSuggestionsListView;
    private RelativeLayout mSuggestNamesLayout;
    /**
     * Starts at 0, so getSuggestion returns the first suggestion when suggestions exist but none
     * has been clicked.
     */
    private int mSelectedSuggestionPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.location_history_set_alarm_fragment, container, false);
        mSaveLocationView = (SaveLocationView) v.findViewById(R.id.location_history_set_alarm_fragment);
        mSaveLocationView.setOnLocationFragmentSelectedListener(mOnLocationFragmentSelected);
        mSaveLocationView.setOnSuggestNamesListener(this);
        mNameSuggestionsListView = (ListView) v.findViewById(R.id.suggest_name_list_view);
        mSuggestNamesLayout = (RelativeLayout) v.findViewById(R.id.suggest_name_layout);
        // Hidden until showList runs. Pivot Y 0 makes scaling grow from the top edge, and pivot X
        // is 1 pixel from the left edge.
        mSuggestNamesLayout.setVisibility(View.GONE);
        mSuggestNamesLayout.setPivotY(0);
        mSuggestNamesLayout.setPivotX(1);
        // Applies data or a radius listener that was supplied before the view existed.
        initView();
        return v;
    }

    /**
     * Returns null instead of throwing when no suggestions have arrived or the stored index is out
     * of range.
     */
    public ChildLocationResponseEntity getSuggestion() {
        try {
            return mNameSuggestions[mSelectedSuggestionPosition];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Before onCreateView the view is null, so the data is only kept and applied later by
     * onCreateView's initView call.
     */
    public void setData(ChildLocationResponseEntity child) {
        mChildLocation = child;
        if (mSaveLocationView != null) {
            initView();
        }
    }

    /**
     * A null array leaves the earlier suggestions in place.
     */
    private void setNameSuggestions(ChildLocationResponseEntity[] suggestions) {
        if (suggestions == null) {
            return;
        }
        mNameSuggestions = suggestions;
    }

    /**
     * Each of these getters dereferences the view and throws a NullPointerException if called
     * before onCreateView.
     */
    public String getLocationName() {
        return mSaveLocationView.getLocationName();

    }

    public LatLng getLocation() {
        return mSaveLocationView.getLocation();
    }

    public String getAddress() {
        return mSaveLocationView.getAddress();
    }

    public int getRadius() {
        return mSaveLocationView.getRadius();
    }

    private void initView() {
        if (mChildLocation != null) {
            mSaveLocationView.setAddress(mChildLocation.getAddress());
            mSaveLocationView.setLocationName(mChildLocation.getName());
            final LatLng location = new LatLng(mChildLocation.getLat(), mChildLocation.getLon());
            mSaveLocationView.setLocation(location);
        }
        // The listener reaches the view only during initView, so setting it after setData and
        // onCreateView does not take effect until initView runs again.
        if (mOnRadiusChangeListener != null) {
            mSaveLocationView.setOnRadiusChange(mOnRadiusChangeListener);
        }
    }

    public void setOnRadiusChangeListener(IOnRadiusChange listener) {
        mOnRadiusChangeListener = listener;
    }

    /**
     * The point's tag must hold a ChildLocationResponseEntity, whose coordinates and address make
     * up the request. The result arrives later through the listener.
     */
    public void getNameSuggestions(final LocationHistoryPointView locationPointView) {
        final Activity activity = getActivity();

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(activity);
        ResponseListener<ChildLocationActivityResponseEntity> listener = new ResponseListener<ChildLocationActivityResponseEntity>() {


            @Override
            public void onGoodResponse(ChildLocationActivityResponseEntity response) {
                setNameSuggestions(response.getLocations());
            }

            // A bad response is ignored and the earlier suggestions stay.
            @Override
            public void onBadResponse(StatusResponseEntity response) {

            }
        };

        SuggestLocationNamesRequest<ChildLocationActivityResponseEntity> request = new SuggestLocationNamesRequest<>(ChildLocationActivityResponseEntity.class, listener, errorListener, activity.getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        String productId = getIxraNiaApplication().getProductId();
        // The account id is passed as the auth token argument of the request.
        String authToken = IxraniaAccountManager.getInstance().getAccountId();
        ChildLocationResponseEntity locationHistoryData = (ChildLocationResponseEntity) locationPointView.getTag();

        double latitude = locationHistoryData.getLat();
        double longitude = locationHistoryData.getLon();
        String addressEncoded;
        try {
            // The address is sent as UTF-8 bytes in Base64 with NO_WRAP, so no line breaks appear
            // in the value. If UTF-8 is reported as unsupported, the platform default charset is
            // used instead.
            addressEncoded = Base64.encodeToString(locationHistoryData.getAddress().getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Logger.e(getClass().getSimpleName(), e.toString());
            addressEncoded = Base64.encodeToString(locationHistoryData.getAddress().getBytes(), Base64.NO_WRAP);
        }
        int status = ErrorCodes.OK.key();
        // The fragment's Volley tag is attached to the request before it is queued on the shared
        // communicator.
        request.setData(productId, authToken, latitude, longitude, addressEncoded, status).setTag(getVolleyFragmentTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    public void onSuggestNames() {

        // Suggestions only exist after a good response, so tapping before one arrives, or after an
        // empty one, just shows a toast.
        if (mNameSuggestions == null || mNameSuggestions.length == 0) {
            Toast.makeText(getActivity(), getString(R.string.error_message_no_name_suggestions), Toast.LENGTH_SHORT).show();
        } else {
            buildSuggestions();
        }
    }

    private void buildSuggestions() {
        // Acts as a toggle: a tap while the list is showing collapses it.
        if (mSuggestNamesLayout.getVisibility() == View.VISIBLE) {
            hideList();
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new adapter is set on each opening, and it reads the live mNameSuggestions field
        // rather than a copy.
        mNameSuggestionsListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.suggest_names_list_row, parent, false);
                    // The click listener is attached only when a row is first inflated. Recycled
                    // rows keep it, and the position tag is refreshed on every getView so clicks
                    // report the current row.
                    rowView.setOnClickListener(new OnSuggetNameClick());

                }
                ChildLocationResponseEntity suggestionData = mNameSuggestions[position];
                FontedTextView suggestNameTextView = (FontedTextView) rowView.findViewById(R.id.suggested_name);
                suggestNameTextView.setText(suggestionData.getName());
                rowView.setTag(position);
                return rowView;
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so item ids cannot tell rows apart.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return mNameSuggestions[position];
            }

            @Override
            public int getCount() {
                return mNameSuggestions != null ? mNameSuggestions.length : 0;
            }
        });
        showList();
    }

    private class OnSuggetNameClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in getView.
            mSelectedSuggestionPosition = (Integer) view.getTag();
            mSaveLocationView.setNameSuggestion(mNameSuggestions[mSelectedSuggestionPosition].getName());
            mSaveLocationView.setAddress(mNameSuggestions[mSelectedSuggestionPosition].getAddress());
            LatLng location = new LatLng(mNameSuggestions[mSelectedSuggestionPosition].getLat(), mNameSuggestions[mSelectedSuggestionPosition].getLon());
            mSaveLocationView.setLocation(location);
            hideList();
        }
    }

    private void hideList() {
        // Collapses only the height to zero over 250 ms. GONE is set at the end, so the layout
        // stops taking space only after the animation finishes.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(mSuggestNamesLayout, "scaleY", 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(250);
        animatorSet.play(scaleDown);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSuggestNamesLayout.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void showList() {
        // Visibility is set when the set starts, so the layout is visible while it scales back up
        // to full size.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mSuggestNamesLayout, "scaleX", 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mSuggestNamesLayout, "scaleY", 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(250);
        animatorSet.play(scaleUpX).with(scaleUpY);
        // A second play call chains scaleUpY after a delay step within the same set, in addition
        // to pairing it with scaleUpX.
        animatorSet.play(scaleUpY).after(100);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mSuggestNamesLayout.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

}
