/*
 * Builds the social tab from a ChildSocialActivityResponseEntity. setData clears the tab and walks
 * the response's component order, passing one callback to each component. The callback's methods
 * each add one section: time, predators, new friends, incoming or outgoing violations, or popular
 * contacts. Sections that add real content clear mEmptyData. If none do, the tab is wiped and
 * shows an empty-state view instead. Predator rows and their separators are tracked so
 * removePredatorView can take them out one at a time. Violation details open in a single dialog
 * that is reused each time.
 */
package com.ixrania.surfie.views.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.EmptyViolationView;
import com.ixrania.surfie.views.baseviews.TabView;

import java.util.ArrayList;

public class SocialView extends TabView
{
	/**
	 * Predator rows interleaved with item separators, e.g. [P0, S, P1, S, P2]. The list is set to
	 * null once the last predator is removed.
	 */
	private ArrayList<View> mPredatorViews;
	private View mPredatorCategorySeparator;
	private View mPredatorCategoryTitle;
	private MultipleFacebookAccountsView mMultipleFacebookAccountsView;
	/**
	 * Reset to true at the start of each setData. Only sections that add real content set it to
	 * false.
	 */
	private boolean mEmptyData = true;
	/**
	 * Created once in the constructor without a title and with a transparent background. Every
	 * violation popup reuses it.
	 */
	private final Dialog mDialog;

	private IOnPredatorClick mOnPredatorClickListener;

	public SocialView(final Context context)
	{
		super(context);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

	public void setOnPredatorClickListener(final IOnPredatorClick listener)
	{
		mOnPredatorClickListener = listener;
	}

	/**
	 * This reflects the most recent setData. SetEmptyData does not change it.
	 */
	public boolean isEmptyData()
	{
		return mEmptyData;
	}

	public void setData(final ChildSocialActivityResponseEntity data)
	{
		// A null response leaves the current content in place.
		if (data == null)
		{
			return;
		}

        // Previous sections are cleared first so that repeated calls do not stack content.
        removeAllViews();
        mEmptyData = true;

		// Each componentType.execute call receives this callback. Sections appear in the order of
		// data.getOrder().
		final IActivityComponentSocialContainer containerCallback = new IActivityComponentSocialContainer()
		{

			@Override
			public void time()
			{
                if (data.getTime() != null)
                {
                    // Time counts only when the used value is above zero. A value of 0 adds
                    // nothing and leaves the tab marked empty.
                    if (data.getTime() != null && data.getTime().getUsed() > 0)
                    {
                        addTime(getResources().getString(R.string.social_category_time), data.getTime().getUsed());
                        mEmptyData = false;
                    }
                }
			}

			@Override
			public void predators()
			{
                if (data.getPredator() == null || data.getPredator().length == 0)
                {
                    return;
                }

                if (data.getPredator() != null && data.getPredator().length > 0)
                {
                    addPredators(data.getPredator());
                    mEmptyData = false;
                }
			}

			@Override
			public void newFriends()
			{
                if (data.getNewFriends() == null || data.getNewFriends().length == 0)
                {
                    return;
                }
                addNewFriends(data.getNewFriends());
                mEmptyData = false;
			}

			@Override
			public void bullies_in()
            {
                // A null violations object or a null violations array adds nothing. An empty array
                // adds a placeholder.
                if (data.getViolations() != null)
                {
                    if (data.getViolations().getViolationsArray() != null)
                    {
                        // No violations
                        if (data.getViolations().getViolationsArray().length == 0)
                        {
                            // This placeholder does not clear mEmptyData. If no other section has
                            // content, the removeAllViews below discards it and the empty-tab view
                            // is shown instead.
                            final EmptyViolationView viewToAdd = new EmptyViolationView(getContext());
                            viewToAdd.setTexts(getResources().getString(R.string.social_category_bullies),
                                    CustomString.byGender(R.array.no_violations_social_incoming,
                                            getChildGender(), getContext()));
                            addViewWithMargins(viewToAdd);
                        }
                        // Some violations exist
                        else
                        {
                            final OnClickListener expandViolationsOnClick = new OnClickListener()
                            {
                                @Override
                                public void onClick(final View view)
                                {
                                    final Object tag = view.getTag();
                                    // An Integer tag on the clicked view picks which violation the
                                    // stack opens at. An untagged view opens at index 0. A tag of
                                    // any other type would throw ClassCastException.
                                    final int selectedIndex = tag == null ? 0 : (Integer) tag;

                                    // A new stacked view is built on each click and shown through
                                    // the shared dialog.
                                    final StackedSocialViolations contentView = new StackedSocialViolations(getContext());
                                    contentView.setData(data.getViolations()
                                                    .getViolationsArray(), selectedIndex, ViolationDirection.INCOMING);
                                    dialog(contentView);

                                }
                            };

                            // The child's name is substituted into the incoming-profanity title.
                            final String socialCategoryProfanity = String.format(getResources().getString(
                                                    R.string.social_category_profanity_toward_child), getChildName());

                            addSocialViolations(socialCategoryProfanity, data.getViolations()
                                            .getViolationsArray(), ViolationDirection.INCOMING,
                                            expandViolationsOnClick);

                            mEmptyData = false;
                        }
                    }
                }
			}

			@Override
			public void bullies_out()
			{
                if (data.getViolations() != null)
                {
                    if (data.getViolations().getViolationsArray() != null)
                    {
                        // No violations
                        if (data.getViolations().getViolationsArray().length == 0)
                        {
                            // As with incoming violations, this placeholder alone does not count
                            // as content.
                            final EmptyViolationView viewToAdd = new EmptyViolationView(getContext());
                            viewToAdd.setTexts(getResources().getString(R.string.social_category_violations),
                                    CustomString.byGender(R.array.no_violations_social_outgoing,
                                            getChildGender(), getContext()));
                            addViewWithMargins(viewToAdd);
                        }
                        // Some violations exist
                        else
                        {
                            final OnClickListener expandViolationsOnClick = new OnClickListener()
                            {
                                @Override
                                public void onClick(final View view)
                                {
                                    final Object tag = view.getTag();
                                    final int selectedIndex = tag == null ? 0 : (Integer) tag;

                                    final StackedSocialViolations contentView = new StackedSocialViolations(getContext());
                                    contentView.setData(data.getViolations()
                                                    .getViolationsArray(), selectedIndex, ViolationDirection.OUTGOING);
                                    dialog(contentView);
                                }
                            };

                            // The outgoing title comes from a gender-specific array before the
                            // child's name is inserted.
                            final String socialCategoryProfanity = String.format(CustomString.byGender(R.array.social_category_profanity_from_child, getChildGender(), getContext()), getChildName());
                            addSocialViolations(socialCategoryProfanity, data.getViolations()
                                            .getViolationsArray(), ViolationDirection.OUTGOING, expandViolationsOnClick);

                            // Only the outgoing section adds a link to more violations.
                            addLinkToMoreViolations(data.getViolations());

                            mEmptyData = false;
                        }
                    }

                }
			}

			@Override
			public void popular()
            {
                if (data.getPopular() == null || data.getPopular().length == 0)
                {
                    return;
                }
                addPopular(data.getPopular());
                mEmptyData = false;
            }
		};

		// The loop stops at the first null entry, so later components are skipped. For example,
		// [TIME, null, POPULAR] renders only the time section.
		for (final ActivityComponent componentType : data.getOrder())
		{
			if (componentType == null)
			{
				break;
			}
			componentType.execute(containerCallback);
		}

        if (!mEmptyData)
        {
            return;
        }

        // This removes anything added so far, such as empty-violation placeholders, before the
        // empty-state view is added.
        removeAllViews();

        final EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_social_title),
                String.format(CustomString
                        .byGender(R.array.no_data_tab_social_message, getChildGender(), getContext()),
                        getChildName()),
                EmptyTabView.EmptyTabPicture.KIDS_ON_CARPET);
        addViewWithMargins(emptyTabView);
    }

	/**
	 * Adds a predator category
	 *
	 * @param predators
	 *            the data of predators to show
	 */
	private void addPredators(final SocialContactResponseEntity[] predators)
	{
		if (predators == null || predators.length == 0)
		{
			return;
		}

		// Adding category title
		mPredatorCategoryTitle = addCategoryTitle(getResources().getString(R.string.social_category_predators));

		// A fresh list replaces any earlier one, so removePredatorView only sees rows from the
		// latest setData.
		mPredatorViews = new ArrayList<View>();
		// Adding the predators to the layout
		for (int index = 0; index < predators.length; index++)
		{
			final SocialContactResponseEntity currentPredator = predators[index];
			final PredatorView predatorView = new PredatorView(getContext());
			// The listener is handed over when each row is created. Setting it after setData does
			// not reach rows that already exist.
			predatorView.setOnPredatorClickListener(mOnPredatorClickListener);

			predatorView.setData(currentPredator);
			addViewWithMargins(predatorView);
			mPredatorViews.add(predatorView);
			// Separators go only between rows. Three predators give P, S, P, S, P, which is five
			// list entries.
			if (index < predators.length - 1)
			{
				final View itemSeparator = addItemSeparator();
				mPredatorViews.add(itemSeparator);
			}
		}
		// Kept so the category separator can be removed together with the title once the last
		// predator is gone.
		mPredatorCategorySeparator = addCategorySeparator();
	}

	/**
     * Adds a popular category
     *
     * @param popular
     *            the data of friends to show
     */
	private void addPopular(final SocialContactResponseEntity[] popular)
    {
        if (popular == null || popular.length == 0)
        {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.social_category_popular));

        // One FriendsView holds all popular contacts instead of one row per contact.
        FriendsView friendsView = new FriendsView(getContext());
        friendsView.setData(popular);
        addViewWithMargins(friendsView);

        addCategorySeparator();
    }


	/**
	 * Adds new friends category
	 *
	 * @param newFriends
	 *            the data of friends to show
	 */
	private void addNewFriends(final SocialContactResponseEntity[] newFriends)
	{
		if (newFriends == null || newFriends.length == 0)
		{
			return;
		}

		// Adding category title
		addCategoryTitle(getResources().getString(R.string.social_category_new_friends));

		FriendsView friendsView = new FriendsView(getContext());
		friendsView.setData(newFriends);
		addViewWithMargins(friendsView);

		addCategorySeparator();
	}

	/**
	 * Removes a predator view and it's separator. If it's the last element
	 * connecting to it's predecessor
	 *
	 * @param predatorToRemove
	 */
	public void removePredatorView(final PredatorView predatorToRemove)
	{
		// This is the row's position in the interleaved list, where separators count too.
		int removedElementIndex = mPredatorViews.indexOf(predatorToRemove);

		// If it's the last remove the item and
		// its predecessor
		if (mPredatorViews.size() - 1 == removedElementIndex)
		{
			// removing the previous separator
			removedElementIndex--;
			// For the last row, the separator before it is removed. For [P0, S, P1], removing P1
			// at index 2 removes S at index 1 and leaves [P0].
			if (removedElementIndex > 0)
			{
				final View previousView = mPredatorViews.get(removedElementIndex);
				if (previousView != null)
				{
					removeView(previousView);
					mPredatorViews.remove(previousView);
				}
			}
		}
		else
		{
			// removing the next separator
			removedElementIndex++;
			// For any other row, the separator after it is removed. Removing P0 from [P0, S, P1,
			// S, P2] leaves [P1, S, P2].
			if (removedElementIndex < mPredatorViews.size())
			{
				final View nextView = mPredatorViews.get(removedElementIndex);
				if (nextView != null)
				{
					removeView(nextView);
					mPredatorViews.remove(nextView);
				}
			}
		}

		// Removing the element itself
		removeView(predatorToRemove);
		mPredatorViews.remove(predatorToRemove);

		// Removing the category title and the last separator
		if (mPredatorViews != null && mPredatorViews.isEmpty())
		{
			removeView(mPredatorCategorySeparator);
			removeView(mPredatorCategoryTitle);
			mPredatorViews = null;
			invalidate();
		}
	}

	private void dialog(final View dialogContent)
	{
		// A view can have only one parent, so the content is detached before it is set as the
		// dialog's content.
		if (dialogContent.getParent() != null)
		{
			((ViewGroup) dialogContent.getParent()).removeView(dialogContent);
		}
		mDialog.setContentView(dialogContent);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(mDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The dialog is shown only when the context is an Activity that is not finishing.
        // Otherwise the content is set but nothing appears.
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing())
        {
            mDialog.show();
        }
		// The window is set to full width and a height that wraps the content. These attributes
		// are applied after show().
		mDialog.getWindow().setAttributes(params);
	}

	@Override
	protected int getSeparatorOffset()
    {
        return 0;
    }

	public String getSelectedSocialUserId()
	{
		// return the user ID
		if (mMultipleFacebookAccountsView != null)
		{
			return mMultipleFacebookAccountsView.getSelectedSocialUserId();
		}
		// "-1" is returned when no accounts view is attached, matching the accounts view's own
		// no-selection value.
		return "-1";
	}

	/**
	 * Replaces everything with the same empty-state view that setData uses, but leaves mEmptyData
	 * unchanged.
	 */
	public void SetEmptyData()
	{
		removeAllViews();

        final EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_social_title),
                String.format(CustomString.byGender(R.array.no_data_tab_social_message, getChildGender(), getContext()),
                        getChildName()), EmptyTabView.EmptyTabPicture.KIDS_ON_CARPET);
        addViewWithMargins(emptyTabView);
	}

}
