package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildrenListRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildrenListResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.gcm.GcmUtils;
import com.ixrania.surfie.interfaces.IOnDrawerExpandableListClickListener;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.ChildExpandableListAdapter;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.SmartLinkHelper;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.DrawerFamilyOverview;
import com.ixrania.surfie.views.FamilyOverviewCardView;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FamilyOverviewActivity extends BaseActivity implements IOnDrawerFamilyOverviewTabClicked,
		IOnDrawerExpandableListClickListener, IOnProfilePictureImagePathChanged
{
	// Reloads the data from the db when a new notification arrives
	private class NewNotificationArrivedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			getDataFromDb();
		}
	}
	private class FamilyOverviewCursorAdapter extends CursorAdapter implements View.OnClickListener
	{

		public FamilyOverviewCursorAdapter(Context context, Cursor c, int flags)
		{
			super(context, c, flags);
		}

		// Build each item view.
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			FamilyOverviewCardView cardView = new FamilyOverviewCardView(context, null);

			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.family_overview_card_height));
			cardView.setLayoutParams(layoutParams);

			// Set the on click listener for the card view
			cardView.setOnClickListener(this);
			return cardView;
		}

		// Updates each item view according to its data in the cursor.
		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			ChildDataResponseEntity itemData = ChildDataResponseEntity.fromDb(cursor);

			FamilyOverviewCardView cardView = ((FamilyOverviewCardView) view);
			cardView.setChildData(itemData);
			
			view.setTag(itemData);
		}

		@Override
		public void onClick(View v)
		{
			ChildDataResponseEntity childData = (ChildDataResponseEntity) v.getTag();
			getIxraNiaApplication().getAppFlowManager().familyOverviewChildCardClick(FamilyOverviewActivity.this, childData);
		}
	}

	private ListView mCardsListView;
	private ProgressBar mProgressBar;

	private FamilyOverviewCursorAdapter mAdapter;

	// Adapter's db helper
	private ChildDataDbHelper mDbHelper;

	private ImageButton mAddProtectionImageButton;
	private LinearLayout mNoProfilesLayout;
	private DrawerFamilyOverview mDrawer;
	private ActionBar mActionBar;
	private TextView mActionBarTitle;
	/**
	 * The drawer layout hosting the side drawer.
	 */
	private IgnoreBackPressDrawerLayout mDrawerLayout;

	/**
	 * The drawer toggle is the drawer event listener. It also appends the action bar sign.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	// This receiver captures new notification broadcasts
	private NewNotificationArrivedReceiver mNotificationReceiver = new NewNotificationArrivedReceiver();

	private BroadcastReceiver mLogoutReceiver;
	private BroadcastReceiver mStartReceiver;
	private ProfilePictureHelper mProfilePictureHelper;
	private String mProfilePictureTempProfileId;
	private int mAlarmMenuItemPosition[];
	private int mAlarmMenuItemPadding[];
	private ChildDataResponseEntity mSendLinkChild;
	private static final String key = "YOUR_AES_KEY_16B"; // 128 bit key (16 chars)

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_overview_activity);

		mProfilePictureHelper = new ProfilePictureHelper();
		mProfilePictureHelper.setOnProfilePictureImagePathChanged(this);

		// Creating the list view
		mCardsListView = (ListView) findViewById(R.id.family_overview_ListView);
		mCardsListView.setAdapter(mAdapter);

		mProgressBar = (ProgressBar) findViewById(R.id.family_overview_progressbar);

		mAddProtectionImageButton = (ImageButton) findViewById(R.id.family_overview_add_Button);
		mNoProfilesLayout = (LinearLayout) findViewById(R.id.family_overview_no_profiles_layout);
		String language = getString(R.string.language_id);
		if (language.equals("13") || language.equals("1")) // right-align for these languages
		{
			mNoProfilesLayout.setGravity(Gravity.RIGHT);
		}
		// Start with the no-profiles views hidden
		toggleNoProfilesViews(false);

		// Get an instance of the adapter's db helper
		mDbHelper = ChildDataDbHelper.getInstance(getApplicationContext());

		// Create the action bar
		initActionBar();

		getAlarmMenuItemPosition();

		// Create the drawer
		initDrawer();

		// Initialize GCM
		GcmUtils gcm = new GcmUtils();
		gcm.initGCM(this);

		// Get the data
		setDrawerAdapterFromDb();
		getDataFromDb();
		setCachedData();
		getDataFromServer();

		registerLogoutAction();
		registerStartAction();
		
		// The activity might be created due to a notification action
		handleNotificationAction(null);
	}

	private void registerStartAction()
	{
		IntentFilter filter = new IntentFilter("com.aldelor.ixrania.ACTION_START");
        mStartReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
		        // Mark the start action as absorbed by this activity
		        getResultExtras(true).putBoolean("com.aldelor.ixrania.ACTION_START_ABSORBED", true);
			}
		};
		registerReceiver(mStartReceiver, filter);
	}

	private void handleNotificationAction(ChildDataResponseEntity[] childDataRecords)
	{
		int actionId = getIntent().getIntExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION",
				NotificationActions.ACTION_NO_ACTION.key());
		NotificationActions act = NotificationActions.fromKey(actionId);
		switch (act)
		{
			case ACTION_NO_ACTION:
				break;
			case ACTION_DISPLAY_WEB_SCREEN:  // fall through...
			case ACTION_DISPLAY_MOBILE_SCREEN:
			case ACTION_DISPLAY_TIME_SCREEN:
			case ACTION_DISPLAY_LOCATION_SCREEN:
			case ACTION_DISPLAY_SOCIAL_SCREEN:
				if (childDataRecords == null)
				{
					break;
				}
				String profileId = getIntent().getStringExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID");
				if (profileId == null)
				{
					break;
				}
				ChildDataResponseEntity childData = getChildData(childDataRecords, profileId);
				if (childData == null)
				{
					break;
				}
				getIxraNiaApplication().getAppFlowManager().familyOverviewChildCardClick(this, childData);
				getIntent().removeExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION");
				break;
		}
	}

	private ChildDataResponseEntity getChildData(ChildDataResponseEntity[] childDataRecords, String profileId)
	{
		for (ChildDataResponseEntity x : childDataRecords)
		{
			if (x.getProfileId().contentEquals(profileId))
			{
				return x;
			}
		}
		return null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Unregister the receiver
		unregisterReceiver(mNotificationReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Notify the adapter that the data has changed
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
		
		// Register the notification broadcast
		IntentFilter filter = new IntentFilter("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION");
		registerReceiver(mNotificationReceiver, filter);
	}

	private void getAlarmMenuItemPosition()
	{
		mAlarmMenuItemPadding = new int[4];
		mAlarmMenuItemPosition = new int[2];
		getMenuItemPosition(R.id.menu_family_overview_alarm, mAlarmMenuItemPosition, mAlarmMenuItemPadding);
	}

	private void registerLogoutAction()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldelor.ixrania.ACTION_LOG_OUT");

		if (mLogoutReceiver == null)
		{
			mLogoutReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					Logger.d("FamilyOverviewActivity", "Logout in progress");
					finish();
				}
			};
		}

		registerReceiver(mLogoutReceiver, intentFilter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mLogoutReceiver != null)
		{
			unregisterReceiver(mLogoutReceiver);
		}
		if (mStartReceiver != null)
		{
			unregisterReceiver(mStartReceiver);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	/**
	 * Creates the action bar.
	 */
	private void initActionBar()
	{
		mActionBar = getActionBar();
		if (mActionBar != null)
		{
			mActionBar.setHomeButtonEnabled(true);
		}

		mActionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
		String typeFace = getString(R.string.font_action_bar_titles);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + typeFace);
		mActionBarTitle.setTypeface(font);
		mActionBarTitle.setTextColor(getResources().getColor(R.color.family_overview_action_bar_text_color));
	}

	public void startNotificationActivity()
	{
		getIxraNiaApplication().getAppFlowManager()
				.startNotificationsActivity(this, null, mAlarmMenuItemPosition, mAlarmMenuItemPadding);
	}

	public void startChildNotificationActivity(String profileId)
	{
		getIxraNiaApplication().getAppFlowManager()
				.startNotificationsActivity(this, profileId, mAlarmMenuItemPosition, mAlarmMenuItemPadding);
	}
	
	/**
	 * Creates the side drawer:
	 * 1. Variables and views
	 * 2. Drawer layout and its drawer toggle
	 */
	private void initDrawer()
	{
		// Get the drawer widget
		mDrawer = (DrawerFamilyOverview) findViewById(R.id.family_overview_drawer);
		mDrawer.setAccountName(
				IxraniaAccountManager.getInstance().getSignedUsername()
				);
		mDrawer.setOnDrawerFamilyOverviewTabClicked(this);

		// Get the drawer layout
		mDrawerLayout = (IgnoreBackPressDrawerLayout) findViewById(R.id.family_overview_DrawerLayout);

		// The drawerToggle changes the action bar when the drawer is open or closed and also acts as a drawer listener. This is why it is
		// an anonymous class
		mDrawerToggle = new ActionBarDrawerToggle(this, // The activity hosting the drawer
				mDrawerLayout, // The drawer layout
				R.drawable.padded_hamburger, // The image that indicates that the drawer can open for the "hamburger" icon
				R.string.drawer_open, // String displaying the drawer opening action for the accessibility service
				R.string.drawer_close)
		{
			/**
			 * Called when a drawer is making a sliding movement.
			 * 
			 * @param drawerView The drawer view being affected
			 * @param slideOffset How "extended" the drawer is relative to its defined width
			 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				// Call the super method
				super.onDrawerSlide(drawerView, slideOffset);

				// Fade the title out as the user drags the drawer open and back in as it closes.
				mActionBarTitle.setAlpha(1 - slideOffset);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate((R.menu.family_overview_menu), menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// If the drawer toggle is selected, consume and handle
		if (mDrawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		switch (item.getItemId())
		{
		case R.id.menu_family_overview_alarm:
			startNotificationActivity();
			break;
		case R.id.menu_family_overview_refresh:
			refresh();
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		Logger.d("back", getClass().getSimpleName() + " onBackPressed");
		if (mDrawer.onBackPressed())
		{
			Logger.d("back", getClass().getSimpleName() + " onBackPressed drawer absorbed");
			return;
		}
		if (mDrawerLayout.isDrawerOpen(mDrawer))
		{
			Logger.d("back", getClass().getSimpleName() + " onBackPressed drawer open");
			mDrawerLayout.closeDrawer(mDrawer);
			return;
		}
		Logger.d("back", getClass().getSimpleName() + " onBackPressed activity handle");
		super.onBackPressed();
	}

	private void refresh()
	{
		mCommunicator.getRequestQueue().getCache().clear();
		setCachedData();
		getDataFromServer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case SmartLinkHelper.REQUEST_CODE_SEND_LINK_TABLET:
				if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) // did the assign device action finish successfully (or canceled, but that's ok)
				{
					if (mSendLinkChild != null)
					{
						SmartLinkHelper.displayAlmostDone(this, null, mSendLinkChild.getName(), mSendLinkChild.getProfileId(), mSendLinkChild.getGender());
					}
				}
				break;
			case AppFlowManager.RequestCodes.PROFILE_ADDED:
			case AppFlowManager.RequestCodes.PROFILE_PICTURE_CHANGED:
				refresh();
				break;
		}
		mProfilePictureHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * This handles a click on the add button at the middle of the screen when the user doesn't have any profiles
	 */
	public void onAddButtonClick(View v)
	{
		getIxraNiaApplication().getAppFlowManager().addChild(this);
	}

	/**
	 * This method uses the other methods to show and hide the views associated with no profile. This is basically a wrapper and a convinience method
	 * 
	 * @param toggle wheather or not to show the views
	 */
	private void toggleNoProfilesViews(boolean toggle)
	{
		toggleHeartBeatAnimation(toggle);
		toggleNoProfilesText(toggle);
	}

	/**
	 * This method starts the add protection heart beat animation, or stop it, according to the toggle
	 * 
	 * @param toggle wheather or not to show the animation
	 */
	private void toggleHeartBeatAnimation(boolean toggle)
	{
		if (toggle)
		{
			Animation heartBeatAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_beat_anim);
			mAddProtectionImageButton.startAnimation(heartBeatAnimation);
		}
		else
		{
			mAddProtectionImageButton.clearAnimation();
		}
	}

	/**
	 * Fades the no-profiles layout in or out
	 * 
	 * @param toggle wheather or not to show the layout
	 */
	private void toggleNoProfilesText(boolean toggle)
	{
		// Listener that shows the layout when there are no profiles, and one that hides it otherwise
		AnimatorListenerAdapter showAdapter = new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				mNoProfilesLayout.setVisibility(View.VISIBLE);
			}
		};
		AnimatorListenerAdapter hideAdapter = new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				mNoProfilesLayout.setVisibility(View.GONE);
			}
		};

		// The alpha indicates should we show the views or should we hide them
		float alpha = toggle ? 1 : 0;
		AnimatorListenerAdapter adapter = toggle ? showAdapter : hideAdapter;
		mNoProfilesLayout.animate().alpha(alpha).setDuration(300).setListener(adapter).start();
	}

	private void getDataFromDb()
	{
		// Make sure the progressBar is visible during the data pull
		mProgressBar.setVisibility(View.VISIBLE);
		
		new AsyncTask<Void, Void, Cursor>()
		{
			@Override
			protected Cursor doInBackground(Void... params)
			{
				return readFromDb();
			}
			
			@Override
			protected void onPostExecute(Cursor cursor)
			{
				mProgressBar.setVisibility(View.GONE);
				if (cursor != null && cursor.getCount() > 0)
				{
					toggleNoProfilesViews(false);
					// The replaced adapter's cursor is closed once the list has let it go
					FamilyOverviewCursorAdapter oldAdapter = mAdapter;
					mAdapter = new FamilyOverviewCursorAdapter(FamilyOverviewActivity.this, cursor, 0);
					mCardsListView.setAdapter(mAdapter);
					if (oldAdapter != null)
					{
						oldAdapter.getCursor().close();
					}
				}
				else if (cursor != null)
				{
					cursor.close();
				}
			};
		}.execute();
	}
	
	private void setDrawerAdapterFromDb()
	{
		new AsyncTask<Void, Void, Cursor>()
		{
			@Override
			protected Cursor doInBackground(Void... params)
			{
				return readFromDb();
			}
			
			@Override
			protected void onPostExecute(Cursor cursor)
			{
				if (cursor != null)
				{
					getAdapterFromDB(cursor);
				}
			};
		}.execute();
	}

	private Cursor readFromDb()
	{
		Cursor c = null;
		try
		{
			String query = "SELECT * FROM child_data";
			c = mDbHelper.getDatabase().rawQuery(query, null);
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
		return c;
	}

	private void getDataFromServer()
	{
		// Show the progressBar when retrieving data
		mProgressBar.setVisibility(View.VISIBLE);

		// Build the request, enqueue it into the RequestQueue and let the system handle the rest
		Class<ChildrenListResponse> cls = ChildrenListResponse.class;
		ResponseListener<ChildrenListResponse> responseListener = new ResponseListener<ChildrenListResponse>()
		{
			// Handle an error status
			@Override
			public void onBadResponse(StatusResponseEntity errorEntity)
			{
				mProgressBar.setVisibility(View.GONE);
				
				// Some error happened. Print its description and hide the UI
				DialogCreator.showErrorDialog(FamilyOverviewActivity.this, errorEntity.getString(FamilyOverviewActivity.this));
				Logger.d("ChildrenList", errorEntity.getString(FamilyOverviewActivity.this));
			}

			 // Success callback
			@Override
			public void onGoodResponse(ChildrenListResponse childrenListResponse)
			{
				mProgressBar.setVisibility(View.GONE);
				
				if (childrenListResponse != null && childrenListResponse.getChildrenArray() != null && childrenListResponse.getChildrenArray().length > 0)
				{
					toggleNoProfilesViews(false);
					mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(childrenListResponse.getChildrenArray(), getLayoutInflater(), FamilyOverviewActivity.this));
					
					// The activity might be created due to a notification action
					handleNotificationAction(childrenListResponse.getChildrenArray());
				}
				else
				{
					// There are no profiles, therefore we should properly display that fact
					toggleNoProfilesViews(true);
				}
				
				keepChildDataInDB(childrenListResponse);
			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this);

		IxraNiaApplication app = getIxraNiaApplication();
		GetChildrenListRequest<ChildrenListResponse> req = new GetChildrenListRequest<ChildrenListResponse>(cls, responseListener, errorListener, app,
				BaseRequest.UrlPrefix.DEV);
		req.setData(app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), app.getImageSize(), app.getLanguage(), ErrorCodes.OK.key())
				.setTag(getVolleyTag());

		mCommunicator.addToRequestQueue(req.getRequest());
	}

	private void keepChildDataInDB(final ChildrenListResponse childrenListResponse)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// Store the child data in the DB
				addChildDataToDb(childrenListResponse);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				// Load data from db
				getDataFromDb();
			};
		}.execute();
	}

	private void getAdapterFromDB(final Cursor dbChildenList)
	{
		new AsyncTask<Void, Void, ChildDataResponseEntity[]>()
		{
			@Override
			protected ChildDataResponseEntity[] doInBackground(Void... params)
			{
				if (dbChildenList != null)
				{
					ChildDataResponseEntity[] childDataResponseEntityArray = new ChildDataResponseEntity[dbChildenList.getCount()];
					int i = 0;
					while (dbChildenList.moveToNext())
					{
						childDataResponseEntityArray[i++] = ChildDataResponseEntity.fromDb(dbChildenList);
					}
					dbChildenList.close();
					
					return childDataResponseEntityArray;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(ChildDataResponseEntity[] result)
			{
				if (result != null && result.length > 0)
				{
					mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(result, getLayoutInflater(), FamilyOverviewActivity.this));
				}
			};
		}.execute();
	}

	/**
	 * Replaces the child data in the data base with the children of the given response
	 * 
	 * @param childrenListResponse
	 */
	private void addChildDataToDb(ChildrenListResponse childrenListResponse)
	{
		if(childrenListResponse == null){
			return;
		}
		SQLiteDatabase db = mDbHelper.getDatabase();
		db.delete("child_data", null, null); // delete current profiles in db
		
		ChildDataResponseEntity[] childDataResponseEntityArray = childrenListResponse.getChildrenArray();
		
		if (childDataResponseEntityArray == null)
		{
			return;
		}
		for (ChildDataResponseEntity childDataResponse : childDataResponseEntityArray)
		{
			ContentValues val = childDataResponse.toContentValue();
			db.replace("child_data", null, val);
		}
	}

	/**
	 * This method is the implemented method from the interface IOnDrawerFamilyOverviewTabClicked
	 */
	@Override
	public void onDrawerTabClicked(DrawerFamilyOverviewTabs tab)
	{
		switch (tab)
		{
			case SIGN_OUT:
				IxraNiaApplication app = (IxraNiaApplication) getApplication();
				app.getAppFlowManager().logOut(this);
				finish();
				break;
			case SHARE_WITH_FRIEND:
				shareWithFriend();
				break;
			case SHARE_WITH_SPOUSE:
				shareWithSpouse();
				break;
			case CHANGE_PARENT_PASSWORD:
				Toast.makeText(this, "CHANGE_PARENT_PASSWORD", Toast.LENGTH_SHORT).show();
				break;
			case CHANGE_PASSCODE:
				Toast.makeText(this, "CHANGE_PASSCODE", Toast.LENGTH_SHORT).show();
				break;
			case CONTACT_SUPPORT:
				contactSupport();
				break;
			case ABOUT:
				about();
				break;
			case SELECT_PARENT_MODE:
				Toast.makeText(this, "SELECT_PARENT_MODE", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void contactSupport()
	{
		String url = CustomString.customize(getString(R.string.app_contact_support_link), getApplication());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void about()
	{
		String message = getString(R.string.about_version_message);
		try{
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			message = String.format(message,version);
		}catch (PackageManager.NameNotFoundException e){
			message = getString(R.string.error_message_unknown_error);
		}
		DialogCreator.showAboutDialog(this, message);
	}

	/**
	 * This method handles the sharing with spouse case. It builds an encrypted account token, fills the spouse share link with it, and then sends
	 * the share message to the chooser. Without an active license it falls back to sharing with a friend.
	 */
	private void shareWithSpouse()
	{
		if(IxraniaAccountManager.getInstance().getLicenseStatus() != LicenseStatus.ACTIVE){
			shareWithFriend();
			return;
		}
		String text = getString(R.string.link_share_company_with_spouse);
		String account = IxraniaAccountManager.getInstance().getAccount();
		long scanTime = System.currentTimeMillis()/1000;
		String timeStampSecondsText = Long.toString(scanTime);
		String token = account+"#"+timeStampSecondsText;
		if(token.length()<32){
			token = String.format("%-"+32+"s", token);
			token = token.replace(' ', ' ');
		}
		// The cipher takes no padding, so the token's UTF-8 bytes are padded with spaces to whole blocks.
		while(token.getBytes(StandardCharsets.UTF_8).length % 16 != 0){
			token += " ";
		}

		String tokenRet = "Failed";
		try {
			byte[] bytes = encrypt(token,key);
			tokenRet = URLEncoder.encode(Base64.encodeToString(bytes,Base64.DEFAULT).toString(), "utf-8");
		} catch (Exception e) {
			Logger.e("FamilyOverviewActivity", "Share token encryption failed: " + e);
			DialogCreator.showErrorDialog(this, getString(R.string.error_message_unknown_error));
			return;
		}
		text = String.format(text, tokenRet, account);
		text = getString(R.string.share_company_with_spouse_message_text,text);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_company_with_spouse_email_subject,getString(R.string.brand_product_name)));
		startActivity(Intent.createChooser(i, 
				CustomString.customize(getString(R.string.share_company_with_spouse_app_chooser_title),getApplicationContext())));
	}

	/**
	 * This method handles the sharing with friend case. It gets the company share message, fills it with the friend download link, and then send it
	 * to the chooser.
	 */
	private void shareWithFriend()
	{
		String text = getString(R.string.share_company_with_friend_message_text,
				getString(R.string.link_share_company_with_friend));
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_company_with_friend_email_subject));
		startActivity(Intent.createChooser(i,
				CustomString.customize(getString(R.string.share_company_with_friend_app_chooser_title),getApplicationContext())));
	}

	@Override
	protected String getActionBarTitle()
	{
		// A string referring to the family overview is returned
		return getResources().getString(R.string.action_bar_title_family_overview);
	}
	
	@Override
	public void onChangeProfilePicture(ChildDataResponseEntity child)
	{
		mProfilePictureTempProfileId = child.getProfileId();
		mProfilePictureHelper.addPicture(this);
	}
	
	@Override
	public void onActivateNewDevice(ChildDataResponseEntity child){
		mSendLinkChild = child;
		IxraNiaApplication app = (IxraNiaApplication) getApplication();
		app.getAppFlowManager().activateNewDevice(this, child);
	}

	@Override
	public void onProfilePictureImagePathChanged(String path)
	{
		mProgressBar.setVisibility(View.VISIBLE);
		mProfilePictureHelper.uploadPicture(this, mProfilePictureTempProfileId, path);
	}

	@Override
	public void onProfilePictureChangeSuccess(UploadChildImageResponse response)
	{
		mProgressBar.setVisibility(View.GONE);
		getDataFromServer();
	}

	@Override
	public void onProfilePictureChangeFailure(StatusResponseEntity e)
	{
		mProgressBar.setVisibility(View.GONE);
	}

	protected void setCachedData()
	{
		Gson gson = cacheUtils.getGsonObject();
		Entry retrievedItem;
		try {
			retrievedItem = (Entry) InternalStorage.readObject(this, "getChildrenList");
		} catch (IOException e) {
			Log.e("getChildrenListEGeneral", e.getMessage());
			return;
		} catch (ClassNotFoundException e) {
			Log.e("getChildrenListENfound", e.getMessage());
			return;
		}
		ChildrenListResponse childrenListResponse = gson.fromJson(retrievedItem.getName(), ChildrenListResponse.class);
		if (childrenListResponse != null)
		{
			if (childrenListResponse.getChildrenArray() != null && childrenListResponse.getChildrenArray().length > 0)
			{
				toggleNoProfilesViews(false);
				mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(childrenListResponse.getChildrenArray(), getLayoutInflater(), FamilyOverviewActivity.this));
				
				// The activity might be created due to a notification action
				handleNotificationAction(childrenListResponse.getChildrenArray());
			}
		}
	}
	public void setProgressBar(boolean show){
		if(!show){
			mProgressBar.setVisibility(View.GONE);
		}
		else{
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public static byte[] encrypt(String text,String key) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
		byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));
		return cipherText;
	}
	@Override
	protected String getScreenName() {
		return "Family overview screen";
	}
}
