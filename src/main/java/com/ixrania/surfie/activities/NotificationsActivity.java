package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.NotificationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored notifications, newest first, for one child or for all. The panel opens from the
 * action bar item that started it. Shown notifications are marked read, a swiped one is deleted,
 * and a tapped one opens its link or its child.
 */
public class NotificationsActivity extends BaseActivity
{
	/**
	 * The way a row leaves the screen when swiped away.
	 */
	public static enum SwipeDirection
	{
		LEFT,
		RIGHT
	}

	private static final int ANIMATION_DURATION_MS = 300;

	private final List<NotificationResponseEntity> mNotifications = new ArrayList<NotificationResponseEntity>();
	private final NotificationsAdapter mAdapter = new NotificationsAdapter();
	private final BroadcastReceiver mNewNotificationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadNotifications();
		}
	};
	private String mProfileId;
	private View mPanel;
	private ListView mListView;
	private boolean mClosing;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_activity);

		mProfileId = getIntent().getStringExtra("com.aldelor.ixrania.notification.intent.profileId");
		mPanel = findViewById(R.id.notifications_panel);
		mListView = (ListView) findViewById(R.id.notifications_list);
		mListView.setEmptyView(findViewById(R.id.notifications_empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				openNotification(mNotifications.get(position));
			}
		});
		mListView.setOnTouchListener(new SwipeTouchListener());
		findViewById(R.id.notifications_root).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		loadNotifications();
		animateOpen();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		registerReceiver(mNewNotificationReceiver,
				new IntentFilter("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION"));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(mNewNotificationReceiver);
	}

	/**
	 * Reads the notifications into the list, then marks them read in the db. The rows keep the
	 * state they were read with, so new ones stand out until the screen is opened again.
	 */
	private void loadNotifications()
	{
		String where = mProfileId == null ? null : NotificationEntry.COLUMN_PROFILE_ID + "=?";
		String[] args = mProfileId == null ? null : new String[] { mProfileId };
		mNotifications.clear();
		Cursor cursor = getDatabase().query(NotificationEntry.TABLE_NAME, null, where, args, null, null,
				NotificationEntry.COLUMN_NAME_DATE + " DESC");
		try
		{
			while (cursor.moveToNext())
			{
				mNotifications.add(NotificationResponseEntity.fromDb(cursor));
			}
		}
		finally
		{
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();

		ContentValues read = new ContentValues();
		read.put(NotificationEntry.COLUMN_NAME_IS_READ, 1);
		getDatabase().update(NotificationEntry.TABLE_NAME, read, where, args);
	}

	private void deleteNotification(NotificationResponseEntity notification)
	{
		getDatabase().delete(NotificationEntry.TABLE_NAME, NotificationEntry._ID + "=?",
				new String[] { String.valueOf(notification.getDBId()) });
		mNotifications.remove(notification);
		mAdapter.notifyDataSetChanged();
	}

	private void openNotification(NotificationResponseEntity notification)
	{
		if (notification.getAction() == null)
		{
			return;
		}
		switch (notification.getAction())
		{
			case ACTION_OPEN_LINK:
				if (notification.getData() != null && notification.getData().getLink() != null)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getData().getLink())));
				}
				break;
			case ACTION_DISPLAY_LOCATION:
			case ACTION_DISPLAY_WEB_SCREEN:
			case ACTION_DISPLAY_MOBILE_SCREEN:
			case ACTION_DISPLAY_TIME_SCREEN:
			case ACTION_DISPLAY_LOCATION_SCREEN:
			case ACTION_DISPLAY_SOCIAL_SCREEN:
				ChildDataResponseEntity child = ChildDataDbHelper.getInstance(getApplicationContext())
						.getChildFromDb(String.valueOf(notification.getProfileId()));
				if (child != null)
				{
					getIxraNiaApplication().getAppFlowManager().familyOverviewChildCardClick(this, child);
				}
				break;
			default:
				break;
		}
	}

	private SQLiteDatabase getDatabase()
	{
		return NotificationDbHelper.getInstance(getApplicationContext()).getDatabase();
	}

	/**
	 * The panel grows out of the point the caller gave: the window location of its action bar item
	 * plus that item's paddings.
	 */
	private void animateOpen()
	{
		final Intent intent = getIntent();
		mPanel.setScaleX(0);
		mPanel.setScaleY(0);
		mPanel.post(new Runnable()
		{
			@Override
			public void run()
			{
				int[] location = new int[2];
				mPanel.getLocationInWindow(location);
				mPanel.setPivotX(intent.getIntExtra("com.aldelor.ixrania.notification.intent.X", 0)
						+ intent.getIntExtra("com.aldelor.ixrania.notification.intent.leftPadding", 0) - location[0]);
				mPanel.setPivotY(intent.getIntExtra("com.aldelor.ixrania.notification.intent.Y", 0)
						+ intent.getIntExtra("com.aldelor.ixrania.notification.intent.topPadding", 0) - location[1]);
				mPanel.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION_MS).start();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		if (mClosing)
		{
			return;
		}
		mClosing = true;
		mPanel.animate().scaleX(0).scaleY(0).setDuration(ANIMATION_DURATION_MS).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				finish();
				overridePendingTransition(0, 0);
			}
		}).start();
	}

	@Override
	protected String getActionBarTitle()
	{
		return null;
	}

	@Override
	protected String getScreenName()
	{
		return "Notifications screen";
	}

	private class NotificationsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mNotifications.size();
		}

		@Override
		public NotificationResponseEntity getItem(int position)
		{
			return mNotifications.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return getItem(position).getDBId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			NotificationListItem row = (NotificationListItem) convertView;
			if (row == null)
			{
				row = new NotificationListItem(NotificationsActivity.this, null);
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			}
			NotificationResponseEntity notification = getItem(position);
			row.setTranslationX(0);
			row.setNotificationIcon(notification.getNotificationId().getIconRes());
			row.setNotificationMessage(notification.getNotificationId().getTitle(NotificationsActivity.this,
					notification.getChildName(), notification.getChildGender()));
			row.setNotificationDate(TimeUtil.getDateString(notification.getReceivedDate(),
					getString(R.string.notifications_date_format)));
			row.setNotificationRead(notification.isRead());
			row.setTag(notification);
			return row;
		}
	}

	/**
	 * Moves a row with a horizontal drag. Released past a third of its width, the row slides out
	 * and its notification is deleted; otherwise it slides back.
	 */
	private class SwipeTouchListener implements View.OnTouchListener
	{
		private final int mTouchSlop = ViewConfiguration.get(NotificationsActivity.this).getScaledTouchSlop();
		private float mDownX;
		private float mDownY;
		private NotificationListItem mRow;
		private boolean mSwiping;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					mSwiping = false;
					int position = mListView.pointToPosition((int) mDownX, (int) mDownY);
					mRow = position == ListView.INVALID_POSITION ? null
							: (NotificationListItem) mListView.getChildAt(position - mListView.getFirstVisiblePosition());
					return false;
				case MotionEvent.ACTION_MOVE:
					if (mRow == null)
					{
						return false;
					}
					float dx = event.getX() - mDownX;
					if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY))
					{
						mSwiping = true;
						mListView.requestDisallowInterceptTouchEvent(true);
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						mListView.onTouchEvent(cancel);
						cancel.recycle();
					}
					if (mSwiping)
					{
						mRow.setTranslationX(dx);
					}
					return mSwiping;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (!mSwiping)
					{
						return false;
					}
					final NotificationListItem row = mRow;
					float distance = event.getX() - mDownX;
					mSwiping = false;
					mRow = null;
					if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) > row.getWidth() / 3)
					{
						row.startAnimateOut(distance > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT, ANIMATION_DURATION_MS,
								new AccelerateInterpolator(), new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										deleteNotification((NotificationResponseEntity) row.getTag());
									}
								});
					}
					else
					{
						ObjectAnimator.ofFloat(row, "translationX", 0).setDuration(ANIMATION_DURATION_MS).start();
					}
					return true;
				default:
					return false;
			}
		}
	}
}
