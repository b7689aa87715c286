/*
 * Builds the family-overview drawer: a ViewFlipper holding a normal menu page and a child-settings
 * page, plus an expandable list filled by setExpandableListAdapter. Each menu entry reports its
 * DrawerFamilyOverviewTabs value to the registered listener through onClick. The child-profiles
 * entry has its own listener, which flips to the child-settings page instead. mLayoutType records
 * which page should be showing and is updated next to each showNext or showPrevious call;
 * initSettingsLayout, switchLayouts and onBackPressed return to the normal page through
 * showPrevious.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.FontedTextView;

public class DrawerFamilyOverview extends LinearLayout implements View.OnClickListener {

	/**
	 * Tracks which ViewFlipper page should be on screen.
	 */
	private static enum LayoutType {
		NORMAL,
		CHILD_SETTINGS
	}

	private TextView mAccountName;
	private TextView mSelectParentMode;
	private TextView mChangeParentPassword;
	private TextView mChangePasscode;
	private TextView mSignOut;

	private TextView mShareWithSpouse;
	private TextView mShareWithFriend;

	private TextView mAbout;
	private TextView mContactSupport;

	private TextView mChildProfileSettings;

	private IOnDrawerFamilyOverviewTabClicked mOnDrawerFamilyOverviewTabClicked;
	private LayoutType mLayoutType;
	private ViewFlipper mViewFlipper;
	private ExpandableListView mExpandableListView;
	/**
	 * Kept apart from this view's own onClick because the child-settings entry switches pages
	 * rather than reporting a tab.
	 */
	private SwitchViewClickListener mSwitchClickListener = new SwitchViewClickListener();

	public DrawerFamilyOverview(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.drawer_family_overview, this);
		mViewFlipper = (ViewFlipper) findViewById(R.id.drawer_family_overview_viewFlipper);
		// A ViewFlipper shows its first child by default, and that child counts as the normal
		// page.
		mLayoutType = LayoutType.NORMAL;

		mAccountName = (TextView) findViewById(R.id.drawer_family_overview_account_name);
		mSelectParentMode = (TextView) findViewById(R.id.drawer_family_overview_select_parent_mode);
		mSelectParentMode.setOnClickListener(this);
		mChangeParentPassword = (TextView) findViewById(R.id.drawer_family_overview_change_parent_password);
		mChangeParentPassword.setOnClickListener(this);
		mChangePasscode = (TextView) findViewById(R.id.drawer_family_overview_change_passcode);
		mChangePasscode.setOnClickListener(this);
		mSignOut = (TextView) findViewById(R.id.drawer_family_overview_sign_out);
		mSignOut.setOnClickListener(this);

		mShareWithSpouse = (TextView) findViewById(R.id.drawer_family_overview_share_with_spouse);
		mShareWithSpouse.setOnClickListener(this);
		mShareWithFriend = (TextView) findViewById(R.id.drawer_family_overview_share_with_friend);
		mShareWithFriend.setOnClickListener(this);

		mAbout = (TextView) findViewById(R.id.drawer_family_overview_about);
		mAbout.setOnClickListener(this);
		mContactSupport = (TextView) findViewById(R.id.drawer_family_overview_contact_support);
		mContactSupport.setOnClickListener(this);

		mChildProfileSettings = (TextView) findViewById(R.id.drawer_family_overview_child_profiles_settings);
		mChildProfileSettings.setOnClickListener(mSwitchClickListener);
		mExpandableListView = ((ExpandableListView) findViewById(R.id.family_overview_drawer_expandable_list));

		// For language ids "13" and "1" only, the child title gets 90 px of right padding;
		// setPadding takes pixels.
		String lang = context.getString(R.string.language_id);
		if (lang.equals("13") || lang.equals("1"))
		{

			((FontedTextView) findViewById(R.id.drawer_family_overview_child_title)).setPadding(0, 0, 90, 0);
		}
	}

	public void setOnDrawerFamilyOverviewTabClicked(IOnDrawerFamilyOverviewTabClicked l) {
		mOnDrawerFamilyOverviewTabClicked = l;
	}

	public void setAccountName(String name) {
		mAccountName.setText(name);
	}

	@Override
	public void onClick(View v) {
		// Any view not matched below leaves tab as null, and that null is still passed to the
		// listener.
		DrawerFamilyOverviewTabs tab = null;
		if (v == mSelectParentMode) {
			tab = DrawerFamilyOverviewTabs.SELECT_PARENT_MODE;
		}
		else if (v == mChangeParentPassword) {
			tab = DrawerFamilyOverviewTabs.CHANGE_PARENT_PASSWORD;
		}
		else if (v == mChangePasscode) {
			tab = DrawerFamilyOverviewTabs.CHANGE_PASSCODE;
		}
		else if (v == mSignOut) {
			tab = DrawerFamilyOverviewTabs.SIGN_OUT;
		}
		else if (v == mShareWithSpouse) {
			tab = DrawerFamilyOverviewTabs.SHARE_WITH_SPOUSE;
		}
		else if (v == mShareWithFriend) {
			tab = DrawerFamilyOverviewTabs.SHARE_WITH_FRIEND;
		}
		else if (v == mAbout) {
			tab = DrawerFamilyOverviewTabs.ABOUT;
		}
		else if (v == mContactSupport) {
			tab = DrawerFamilyOverviewTabs.CONTACT_SUPPORT;
		}

		if (mOnDrawerFamilyOverviewTabClicked != null) {
			mOnDrawerFamilyOverviewTabClicked.onDrawerTabClicked(tab);
		}
	}

	public void setExpandableListAdapter(ExpandableListAdapter listAdapter) {
		// A null adapter is ignored, so the list keeps its previous adapter.
		if (listAdapter == null) {
			return;
		}
		mExpandableListView.setAdapter(listAdapter);
	}

	public void initSettingsLayout() {
		// Returning early matters: showPrevious on the first child would wrap around to the last
		// one.
		if (mLayoutType == LayoutType.NORMAL) {
			return;
		}
		mViewFlipper.showPrevious();
		mLayoutType = LayoutType.NORMAL;
	}

	public boolean isNormalLayout() {
		return mLayoutType == LayoutType.NORMAL;
	}

	public void switchLayouts() {
		// Toggles between the two pages; the default branch is never reached because the enum has
		// only two values.
		switch (mLayoutType) {
		case CHILD_SETTINGS:
			mViewFlipper.showPrevious();
			mLayoutType = LayoutType.NORMAL;
			break;
		case NORMAL:
			mViewFlipper.showNext();
			mLayoutType = LayoutType.CHILD_SETTINGS;
			break;

		default:
			break;
		}
	}

	private class SwitchViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// fade in the child settings view
			mViewFlipper.setInAnimation(DrawerFamilyOverview.this.getContext(), android.R.anim.fade_in);
			// The in-animation set above stays on the flipper, so later page changes also fade in.
			mViewFlipper.showNext();
			mLayoutType = LayoutType.CHILD_SETTINGS;
		}

	}

	/**
	 * Returns true only when the back press was used to leave the child page. A null flipper, a
	 * missing displayed child or an untagged page all return false.
	 */
	public boolean onBackPressed() {
		Logger.d("back", getClass().getSimpleName() + " onBackPressed");
		if(mViewFlipper==null ||
				mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild())==null ||
				mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag()==null)
		{
			return false;
		}
		// The decision rests on the displayed page's layout tag, not on mLayoutType.
		if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("child")) {
			mViewFlipper.showPrevious();
			mLayoutType = LayoutType.NORMAL;
			return true;
		}
		return false;
	}
	
}
