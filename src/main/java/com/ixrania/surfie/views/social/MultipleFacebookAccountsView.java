package com.ixrania.surfie.views.social;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.views.FacebookSocialUserView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists Facebook accounts and keeps one of them selected. Selection and setting changes go to
 * mListener. After each setting change, all rows stay disabled and the progress bar stays visible
 * until refresh() is called.
 */
public class MultipleFacebookAccountsView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener
{

	/**
	 * Container layout that holds the children
	 */
	private LinearLayout mLinearLayout;

	/**
	 * The facebook user that is currently selected
	 */
	private FacebookSocialUserView mSelectedFacebookUser;

	/**
	 * The toggle button to choose which view mode to show
	 */
	private ToggleButton expandViewToggleButton;

	/**
	 * The listener for the click events
	 */
	private FacebookSocialUserClickListener mFacebookSocialUserClickListener;

    /**
     * The listener to the changes in Facebook accounts
     */
	private IOnSocialUserSettingsChange mListener;

	/**
	 * Visible while the rows are disabled after a change, and hidden again by refresh().
	 */
	private View mProgressBar;

	/**
	 * Constructor
	 *
	 * @param context the context
	 */
	public MultipleFacebookAccountsView(final Context context)
	{
		super(context);
		init();
	}

	/**
	 * Constructor
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 */
	public MultipleFacebookAccountsView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Constructor
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 * @param defStyle the default style
	 */
	public MultipleFacebookAccountsView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialize the view's parameters
	 */
	private void init()
	{
		inflate(getContext(), R.layout.multiple_facebook_accounts_view, this);
        animateLayoutChanges();
		mLinearLayout = (LinearLayout) findViewById(R.id.multiple_facebook_accounts_view_linearLayout);

		expandViewToggleButton = (ToggleButton) findViewById(R.id.multiple_facebook_accounts_toggleButton);
		expandViewToggleButton.setOnCheckedChangeListener(this);

		mFacebookSocialUserClickListener = new FacebookSocialUserClickListener();
		setBackgroundResource(R.drawable.multiple_facebook_accounts_view_background);
		mProgressBar = this.findViewById(R.id.progressbar);
	}

    /**
     * enableTransitionType and the CHANGING type need API 16 (JELLY_BEAN), so older devices get no
     * transition. Only layout changes of existing children animate; adding or removing children
     * does not.
     */
    private void animateLayoutChanges() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.APPEARING);
            this.setLayoutTransition(transition);
        }
    }

    /**
     * Set this before setData: the default selection made there is reported only if a listener is
     * already present.
     */
    public void setOnSocialUserSettingsChange(final IOnSocialUserSettingsChange listener)
    {
        mListener = listener;
    }

	/**
	 * Adds the Facebook account view to the layout
	 *
	 * @param facebookAccountView
	 *            the view that represents the account
	 */
	private void addAccountView(final FacebookSocialUserView facebookAccountView)
	{
		mLinearLayout.addView(facebookAccountView);

	}

	/**
	 * Gets the currently selected social ID
	 *
	 * @return the selected profile ID, or "-1" if none is selected
	 */
	public String getSelectedSocialUserId()
	{
		if (mSelectedFacebookUser != null)
		{
			return mSelectedFacebookUser.getProfileId();
		}
		// "-1" is the sentinel for "no account selected", matching
		// SocialView.getSelectedSocialUserId.
		return "-1";
	}

	/**
	 * Sets the user data based on an array of users
	 *
	 * @param data
	 *            the array of social users
	 */
	public void setData(final SocialUserEntity[] data)
	{
		// A null or empty array leaves the view as it is. Rows are appended to the container, and
		// existing children are not removed here.
		if (data != null && data.length != 0)
		{
			// The expand toggle is offered only when there are two or more accounts.
			if (data.length == 1)
			{
				expandViewToggleButton.setVisibility(View.GONE);
			}
			else
			{
				expandViewToggleButton.setVisibility(View.VISIBLE);
			}

			// Sorting the array according to their social values (prioritizing
			// social user according to their actions)
			Arrays.sort(data, new Comparator<SocialUserEntity>()
			{
				@Override
				public int compare(SocialUserEntity user1, SocialUserEntity user2)
				{
					// Inverting the values in order to set the biggest priced
					// users to the beginning of the array
					return user2.getComparatorSocialUserActionValues() - user1.getComparatorSocialUserActionValues();
				}
			});
			boolean isFirst = true;

			// Creating the views and adding them to the layout
			for (final SocialUserEntity user : data)
			{
				final FacebookSocialUserView socialView = new FacebookSocialUserView(getContext());
				socialView.setOnSocialUserSettingsChange(new IOnSocialUserSettingsChange()
                {
                    @Override
                    public void onSocialUserSettingsChange(final String socialUserId, final SocialUserActions action)
                    {
                        // After forwarding the action, the last-shown flags and the selection are
                        // recomputed. Then every row is disabled until refresh().
                        mListener.onSocialUserSettingsChange(socialUserId, action);
                        checkLastShownUser();
                        checkSelectedUser();
                        setChildrenEnabled(false);
                    }

                    @Override
                    public void onSocialUserChanged(final SocialUserEntity socialUserData)
                    {
                        mListener.onSocialUserChanged(socialUserData);
                        setChildrenEnabled(false);
                    }
                });
                // One listener is shared by all rows, so its 500 ms click window applies across
                // accounts.
                socialView.setOnClickListener(mFacebookSocialUserClickListener);
                socialView.setData(user);

				addAccountView(socialView);

				// Set the first user to be selected by default
				if (isFirst)
				{
					// Only the first row after sorting (the highest value) starts selected and is
					// reported to the listener.
					socialView.setSelected(true);
					mSelectedFacebookUser = socialView;
					changeSocialUser(user);
					isFirst = false;
				}

			}
		}

	}

	private void setChildrenEnabled(final boolean isEnabled)
	{
		mProgressBar.setVisibility(isEnabled ? View.GONE : View.VISIBLE);

		for(int i = 0, size = mLinearLayout.getChildCount(); i < size; i++)
		{
			// Every child of mLinearLayout is cast to FacebookSocialUserView, so no other view
			// type may be added to it.
			final FacebookSocialUserView currentView = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
			currentView.setEnable(isEnabled);
		}
	}


    /**
     * If the selected row's action is not HIDE, selection moves to the first row whose action is
     * HIDE, and the listener is told. If no row has HIDE, the selection stays.
     */
    private void checkSelectedUser()
    {
        if (mSelectedFacebookUser.getAction() != SocialUserActions.HIDE)
        {
            for (int i = 0, size = mLinearLayout.getChildCount(); i < size; i++)
            {
                FacebookSocialUserView child = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
                if (child.getAction() == SocialUserActions.HIDE)
                {
                    swapSelectedView(child);
                    changeSocialUser((SocialUserEntity) child.getTag());
                    return;
                }
            }
        }
    }

	/**
	 * Clears the last-shown flag on every row. It then sets the flag only when exactly one row has
	 * action HIDE; with zero such rows or several, no row is flagged.
	 */
	private void checkLastShownUser()
	{
		int numberOfVisibleFacebookUsers = 0;
		FacebookSocialUserView 	onlyVisibleFaceBookUserObject = null;
		final int numOfChildren = mLinearLayout.getChildCount();
		for (int i = 0; i < numOfChildren; i++)
		{
			final FacebookSocialUserView currentChild = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
			SocialUserActions action = currentChild.getAction();
			currentChild.setLastFacebookShown(false);
			if (action == SocialUserActions.HIDE)
			{
				numberOfVisibleFacebookUsers++;
				onlyVisibleFaceBookUserObject = currentChild;
			}
		}

		if (numberOfVisibleFacebookUsers == 1)
		{
			onlyVisibleFaceBookUserObject.setLastFacebookShown(true);
		}
	}

	/**
	 * Re-enables the rows and hides the progress bar after the change reported to the listener has
	 * been handled.
	 */
	public void refresh()
	{
		setChildrenEnabled(true);
	}

	/**
	 * Notifying the listener about the new social user
	 *
	 * @param newSocialUser
	 *            the new social user
	 */
	private void changeSocialUser(final SocialUserEntity newSocialUser)
	{
		if (mListener != null)
		{
			mListener.onSocialUserChanged(newSocialUser);
		}
	}

	/**
	 * Handles the selected view change animation
	 *
	 * @param view
	 */
	private void swapSelectedView(final View view)
	{
		// The old row is deselected before the reference is replaced, so exactly one row shows as
		// selected.
		mSelectedFacebookUser.setSelected(false);
		
		mSelectedFacebookUser = (FacebookSocialUserView) view;
		mSelectedFacebookUser.setSelected(true);

	}

	/**
	 * Set the view's expand mode
	 *
	 * @param enabled
	 *            ,true - expanded false - shrunk
	 */
	public void setExpandViewEnabled(final boolean enabled)
	{
		for (int i = 0, size = mLinearLayout.getChildCount(); i < size; i++)
		{
			final FacebookSocialUserView child = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
			child.setExpandViewEnabled(enabled);
		}
	}

	/**
	 * Listener for the change in the expanded view toggle button
	 */
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		// Checked means expanded; the state is applied to every row.
		setExpandViewEnabled(isChecked);
	}

	/**
	 * the listener class that represents the Facebook account view
	 *
	 */
	private class FacebookSocialUserClickListener implements OnClickListener
	{

		/**
		 * Click handler
		 */
		@Override
		public void onClick(final View view)
		{
            // Clicks within 500 ms of the last accepted click are ignored. The time is recorded
            // before the same-row check, so a click on the selected row also starts the window.
            // elapsedRealtime is monotonic and unaffected by wall-clock changes.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

			// the selected view is clicked
			if (view == mSelectedFacebookUser)
			{
				return;
			}

			swapSelectedView(view);
			// Each row's tag holds its SocialUserEntity; this cast relies on that.
			final SocialUserEntity socialUserData = (SocialUserEntity) view.getTag();
			changeSocialUser(socialUserData);
		}
	}

    private long mLastClickTime = 0L;
}
