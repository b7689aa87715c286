/*
 * Shows one social user as a round photo with a name and a show or hide button, filled from the
 * entity passed to setData. mSocialUserAction stores the action the button offers, which is the
 * opposite of the user's status. A button press flips the stored action, dims or restores the
 * photo, and reports the offered action with the user's id to the settings listener. The expanded
 * state and the last-entry flag decide whether the name and button are shown. While collapsed, a
 * hidden user's whole view disappears, and photo taps reach the outside click listener only while
 * the user is shown.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.views.basic.RoundNetworkImageView;

public class FacebookSocialUserView extends LinearLayout implements View.OnClickListener {

    /**
     * Length in milliseconds of the scale and alpha animations.
     */
    private final int ANIM_DURATION = 300;
    private RoundNetworkImageView mPhoto;
    private View mPhotoBackground;
    private TextView mName;
    private Button mButton;

    /**
     * Stays null until a HIDE or SHOW status arrives, and while it is null the button keeps its
     * inflated text.
     */
    private SocialUserActions mSocialUserAction;

    private OnClickListener mOnClickListener;
    private IOnSocialUserSettingsChange mListener;

    private SocialUserEntity mData;
    private String profileId;
    /**
     * When true, the name and button stay hidden even while the view is expanded.
     */
    private boolean mLast = false;

    private View mPhotoLayout;

    /**
     * Passes a tap on the photo area on as a tap on this whole view, but only while the offered
     * action is HIDE, that is while the user is currently shown.
     */
    private class PhotoClickListener implements OnClickListener {

	@Override
	public void onClick(View v) {
	    if (mOnClickListener != null) {
		if (mSocialUserAction == SocialUserActions.HIDE) {
		    mOnClickListener.onClick(FacebookSocialUserView.this);
		}
	    }
	}
    }

    private boolean mIsExpanded = false;

    public FacebookSocialUserView(Context context) {
	super(context);
	init();
    }

    public FacebookSocialUserView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public FacebookSocialUserView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    /**
     * The child views are looked up before setEnable(true), because setEnable uses the button and
     * the photo layout.
     */
    private void init() {
	inflate(getContext(), R.layout.facebook_social_user_view, this);
	setOrientation(LinearLayout.VERTICAL);
	Resources res = getResources();
	int paddingHorizotal = res.getDimensionPixelSize(R.dimen.padding_default);
	int paddingTop = res.getDimensionPixelSize(R.dimen.facebook_social_user_padding_top);
	int paddingBottom = res.getDimensionPixelSize(R.dimen.facebook_social_user_padding_bottom);
	setPadding(paddingHorizotal, paddingTop, paddingHorizotal, paddingBottom);
	setGravity(Gravity.CENTER_HORIZONTAL);
	animateLayoutChanges();
	mPhoto = (RoundNetworkImageView) findViewById(R.id.facebook_social_user_photo);
	mPhoto.setDefaultImageResId(R.drawable.avatar_fb);
	mPhotoBackground = findViewById(R.id.facebook_social_user_photo_background);
	mName = (TextView) findViewById(R.id.facebook_social_user_name);
	mButton = (Button) findViewById(R.id.facebook_social_user_button);
	mButton.setOnClickListener(this);
	mPhotoLayout = findViewById(R.id.facebook_social_user_photo_layout);
	setEnable(true);
    }

    /**
     * Only the CHANGING transition is on, so layout changes inside this view animate while
     * children appearing or disappearing do not; enabling single transition types needs API 16.
     */
    private void animateLayoutChanges() {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    LayoutTransition layoutTransition = new LayoutTransition();
	    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
	    layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
	    layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
	    layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
	    layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
	    setLayoutTransition(layoutTransition);
	}
    }

    /**
     * Selecting scales the photo background up to full size and shows it as the animation starts;
     * deselecting scales it to zero and hides it only when the animation ends, so the shrink stays
     * visible.
     */
    private void animateSetSelected(boolean selected) {

	AnimatorListenerAdapter animatorListenerAdapter;
	float scale;
	if (selected) {
	    scale = 1f;
	    animatorListenerAdapter = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationStart(Animator animation) {
		    mPhotoBackground.setVisibility(View.VISIBLE);
		}
	    };
	} else {
	    scale = 0f;
	    animatorListenerAdapter = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
		    mPhotoBackground.setVisibility(View.GONE);
		}
	    };
	}
	mPhotoBackground.animate().setDuration(ANIM_DURATION).scaleX(scale).scaleY(scale).setListener(animatorListenerAdapter)
		.start();
    }

    public void setOnSocialUserSettingsChange(IOnSocialUserSettingsChange listener) {
	mListener = listener;
    }

    public void setName(String name) {
	mName.setText(name);
    }

    public void setImage(String imageUrl) {
	mPhoto.setImageUrl(imageUrl, Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    }

    public String getProfileId() {
	return profileId;
    }

    public void setProfileId(String profileId) {
	this.profileId = profileId;
    }

    /**
     * A hidden user is drawn at 40 percent opacity and a shown user fully opaque.
     */
    public void setIsHiddenEnabled(boolean enabled) {
	setHiddenAlpha(enabled ? 0.4f : 1f);
    }

    private void setHiddenAlpha(float alpha) {
	mPhoto.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
	mPhotoBackground.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
	mName.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
    }

    @Override
    public void onClick(View v) {
	// The stored action is flipped first, and the listener receives the action the button offered.
	SocialUserActions action = mSocialUserAction;
	// The current offered action is passed in, so its opposite is stored: offering SHOW stores
	// HIDE and restores full opacity.
	setSocialUserActions(action);
	if (mListener != null) {
	    // The id comes from mData, so setData must have been given an entity before the button is
	    // pressed.
	    mListener.onSocialUserSettingsChange(String.valueOf(mData.getId()), action);
	}
    }

    public void setExpandViewEnabled(boolean expanded) {
	mIsExpanded = expanded;
	updateUI();
    }

    /**
     * When expanded, the whole view is shown, and so are the name and button unless this is the
     * last entry. When collapsed, the name and button are hidden, and the whole view is hidden too
     * if the user is hidden; a shown user's view keeps its current visibility.
     */
    private void updateUI() {
	if (mIsExpanded) {
	    setVisibility(View.VISIBLE);
	    if (!mLast) {
		mName.setVisibility(View.VISIBLE);
		mButton.setVisibility(View.VISIBLE);
	    } else {
		mName.setVisibility(View.GONE);
		mButton.setVisibility(View.GONE);
	    }
	} else {
	    mName.setVisibility(View.GONE);
	    mButton.setVisibility(View.GONE);
	    if (mSocialUserAction == SocialUserActions.SHOW) {
		setVisibility(View.GONE);
	    }
	}
    }

    public void initSocialUserActions(SocialUserActions actions) {

	// As in setSocialUserActions, a HIDE status stores SHOW, the action the button offers.
	if (actions == SocialUserActions.HIDE) {
	    mSocialUserAction = SocialUserActions.SHOW;
	    setIsHiddenEnabled(true);
	} else if (actions == SocialUserActions.SHOW) {
	    mSocialUserAction = SocialUserActions.HIDE;
	    setIsHiddenEnabled(false);
	}
	if (mSocialUserAction != null) {
	    mButton.setText(getContext().getApplicationContext().getString(mSocialUserAction.getStringId()));
	}

    }

    // The stored action becomes the opposite of the given state, so the button offers the toggle
    public void setSocialUserActions(SocialUserActions actions) {

	// For example, a HIDE status stores SHOW, dims the photo to 0.4 and labels the button with
	// SHOW's string; any other status leaves the stored action as it was.
	if (actions == SocialUserActions.HIDE) {
	    mSocialUserAction = SocialUserActions.SHOW;
	    setIsHiddenEnabled(true);
	} else if (actions == SocialUserActions.SHOW) {
	    mSocialUserAction = SocialUserActions.HIDE;
	    setIsHiddenEnabled(false);
	}
	if (mSocialUserAction != null) {
	    mButton.setText(getContext().getApplicationContext().getString(mSocialUserAction.getStringId()));
	}

    }

    /**
     * Null data only clears mData and collapses the view; an entity fills in the name, photo,
     * action, profile id and tag.
     */
    public void setData(SocialUserEntity data) {
	mData = data;
	if (data != null) {
	    setName(data.getName());
	    setImage(data.getImageUrl());
	    setSocialUserActions(data.getStatus());
	    setProfileId(String.valueOf(mData.getId()));
	    setTag(mData);
	}
	// The view collapses after the status is applied, so updateUI can hide the whole view of a
	// user whose status is HIDE.
	setExpandViewEnabled(false);
    }

    @Override
    public void setSelected(boolean selected) {
	super.setSelected(selected);
	animateSetSelected(selected);
    }

    /**
     * The listener is only stored, not given to the superclass, so it is called from
     * PhotoClickListener rather than for taps on this view itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
	mOnClickListener = listener;
    }

    public void setLastFacebookShown(boolean last) {
	mLast = last;
	updateUI();
    }

    public SocialUserActions getAction() {
	return mSocialUserAction;
    }

    /**
     * Disabling turns off the button and removes the photo tap handler, so neither one reacts.
     */
    public void setEnable(boolean enabled) {
	mButton.setEnabled(enabled);
	mPhotoLayout.setOnClickListener(enabled ? new PhotoClickListener() : null);

    }
}
