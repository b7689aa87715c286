package com.ixrania.surfie.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.fragments.tab.fragments.BaseTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.TabFragmentFactory;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.views.ChildDashboardTopView;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One child's dashboard: the header with photo, status and map, the tab drawer, and the tab shown
 * below the header. The summary tab shows first; a swipe on a tab moves to the neighbouring one.
 */
public class ChildDashboardActivity extends BaseActivity implements IOnDrawerDashboardTabClicked, IChildDataHolder {

	private static final String KEY_SCREEN = "com.aldelor.ixrania.childcontent.SCREEN";

	private ChildDataResponseEntity mChildData;
	private ChildDashboardTopView mTopView;
	private IgnoreBackPressDrawerLayout mDrawerLayout;
	private LinearLayout mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private ScrollView mScrollView;
	/** The summary, then the drawer tabs, in the order swipes walk through them */
	private final List<ChildContentScreen> mScreens = new ArrayList<ChildContentScreen>();
	private ChildContentScreen mCurrentScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which asks for the action bar title (the child's name).
		mChildData = getIntent().getParcelableExtra(Keys.CHILD_DATA);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_dashboard);

		mScrollView = (ScrollView) findViewById(R.id.dashboard_scroll);
		// The scroll view detects the left and right swipes on the tab's content and keeps its own scrolling.
		final GestureDetectorCompat swipes = new GestureDetectorCompat(this, new DashboardGestureListener(mScrollView, this));
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipes.onTouchEvent(event);
				return false;
			}
		});
		mTopView = (ChildDashboardTopView) findViewById(R.id.dashboard_top_view);
		mTopView.getMapView().onCreate(savedInstanceState);
		mTopView.setTabClickedListener(this);
		mTopView.setMapEnabled(mChildData.displayMobileAndLocation());
		mTopView.setData(mChildData);
		mTopView.getMapView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLocationHistory(v);
			}
		});

		initDrawer();

		if (savedInstanceState == null) {
			showScreen(ChildContentScreen.SUMMARY);
		} else {
			// The fragment manager restores the tab fragment itself.
			mCurrentScreen = ChildContentScreen.fromKey(savedInstanceState.getInt(KEY_SCREEN));
			markSelectedDrawerItem();
		}
	}

	/**
	 * Lists the tabs in the drawer in ChildContentScreen's drawer order. A shared device has no
	 * mobile or location tab.
	 */
	private void initDrawer() {
		mDrawerLayout = (IgnoreBackPressDrawerLayout) findViewById(R.id.dashboard_drawer_layout);
		mDrawer = (LinearLayout) findViewById(R.id.dashboard_drawer);

		// Screens outside the drawer (the summary, unknown) share the index after the last tab.
		ChildContentScreen[] drawerScreens = new ChildContentScreen[ChildContentScreen.SUMMARY.tabIndexInDashboardDrawer()];
		for (ChildContentScreen screen : ChildContentScreen.values()) {
			if (screen.tabIndexInDashboardDrawer() < drawerScreens.length) {
				drawerScreens[screen.tabIndexInDashboardDrawer()] = screen;
			}
		}
		String[] titles = getResources().getStringArray(R.array.dashboard_drawer_titles);
		boolean mobileAndLocation = mChildData.displayMobileAndLocation();
		LayoutInflater inflater = getLayoutInflater();

		mScreens.add(ChildContentScreen.SUMMARY);
		for (int i = 0; i < drawerScreens.length; i++) {
			final ChildContentScreen screen = drawerScreens[i];
			if (!mobileAndLocation
					&& (screen == ChildContentScreen.MOBILE || screen == ChildContentScreen.LOCATION)) {
				continue;
			}
			mScreens.add(screen);
			TextView item = (TextView) inflater.inflate(R.layout.dashboard_drawer_item, mDrawer, false);
			item.setText(titles[i]);
			item.setCompoundDrawablesWithIntrinsicBounds(screen.presetDrawableId(), 0, 0, 0);
			item.setTag(screen);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDrawerTabClicked(screen);
				}
			});
			mDrawer.addView(item);
		}

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.padded_hamburger,
				R.string.dashboard_drawer_open, R.string.dashboard_drawer_close) {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				mTopView.updateUserInterface(slideOffset);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	private void showScreen(ChildContentScreen screen) {
		mCurrentScreen = screen;
		BaseTabFragment fragment = new TabFragmentFactory(mChildData.getProfileId(), mChildData.getName())
				.getTabFragment(screen);
		getFragmentManager().beginTransaction()
				.replace(R.id.dashboard_fragment_container, fragment, screen.fragmentTag()).commit();
		mScrollView.scrollTo(0, 0);
		markSelectedDrawerItem();
	}

	private void markSelectedDrawerItem() {
		for (int i = 0; i < mDrawer.getChildCount(); i++) {
			View item = mDrawer.getChildAt(i);
			item.setSelected(item.getTag() == mCurrentScreen);
		}
	}

	@Override
	public void onDrawerTabClicked(ChildContentScreen screen) {
		mDrawerLayout.closeDrawer(mDrawer);
		if (screen != mCurrentScreen && screen != ChildContentScreen.UNKNOWN) {
			showScreen(screen);
		}
	}

	/**
	 * Shows the tab after the current one (a swipe to the left). The last tab stays.
	 */
	public void showNextTab() {
		int index = mScreens.indexOf(mCurrentScreen);
		if (index + 1 < mScreens.size()) {
			showScreen(mScreens.get(index + 1));
		}
	}

	/**
	 * Shows the tab before the current one (a swipe to the right). The summary stays.
	 */
	public void showPreviousTab() {
		int index = mScreens.indexOf(mCurrentScreen);
		if (index > 0) {
			showScreen(mScreens.get(index - 1));
		}
	}

	/**
	 * Opens the location history; its map grows from the header map's centre and size.
	 */
	private void openLocationHistory(View map) {
		int[] location = new int[2];
		map.getLocationOnScreen(location);
		Intent intent = getIxraNiaApplication().getAppFlowManager().locationHistory(this);
		intent.putExtra(Keys.CHILD_DATA, mChildData);
		intent.putExtra(Keys.MapIntent.X_CENTER, location[0] + map.getWidth() / 2);
		intent.putExtra(Keys.MapIntent.Y_CENTER, location[1] + map.getHeight() / 2);
		intent.putExtra(Keys.MapIntent.WIDTH, map.getWidth());
		intent.putExtra(Keys.MapIntent.HEIGHT, map.getHeight());
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.child_dashboard_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() == R.id.menu_child_dashboard_refresh) {
			BaseTabFragment fragment = (BaseTabFragment) getFragmentManager().findFragmentById(R.id.dashboard_fragment_container);
			if (fragment != null) {
				fragment.refreshData();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(mDrawer)) {
			mDrawerLayout.closeDrawer(mDrawer);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTopView.getMapView().onResume();
	}

	@Override
	protected void onPause() {
		mTopView.getMapView().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mTopView.getMapView().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SCREEN, mCurrentScreen.key());
	}

	@Override
	protected String getActionBarTitle() {
		return mChildData.getName();
	}

	@Override
	protected String getScreenName() {
		return "Child dashboard screen";
	}

	@Override
	public Gender getChildGender() {
		return mChildData.getGender();
	}

	@Override
	public String getChildName() {
		return mChildData.getName();
	}

	@Override
	public String getChildProfileId() {
		return mChildData.getProfileId();
	}
}
