/*
 * Shows a four-page swipeable welcome walkthrough in a ViewPager with a parallax page transformer.
 * In each page, the views tagged "middle" and "top" slide at different rates as the page moves.
 * The adapter builds each page fragment on demand and passes it a low-memory flag as an argument.
 * A sign-in broadcast closes the screen. Back steps to the previous page until the first page is
 * shown. Lifecycle hooks report the screen to Capptain and Segment when resource flags enable
 * them.
 */
package com.ixrania.surfie.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.fragments.welcome.Welcome1Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome2Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome3Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome4Fragment;
import com.ixrania.surfie.utils.Logger;
import com.segment.analytics.Analytics;
import com.ubikod.capptain.android.sdk.CapptainAgent;
import com.ubikod.capptain.android.sdk.CapptainAgentUtils;

public class WalkThroughWelcomeActivity extends FragmentActivity
{
    public static final class Keys
    {
        /**
         * Argument key under which every welcome fragment receives the adapter's low-memory flag.
         */
        public static final String IS_LOW_MEM = "WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM";
    }

    private ViewPager mPager;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.walk_through_welcome_activity);

        mPager = (ViewPager) findViewById(R.id.walk_through_welcome_viewPager);

        WelcomePageTransformer welcomePageTransformer = new WelcomePageTransformer();

        mPager.setPageTransformer(false, welcomePageTransformer);
        // Keeps one page on each side of the current page attached, so the transformer always has
        // the neighbouring page to animate.
        mPager.setOffscreenPageLimit(1);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // While a drag or settle is in progress, each attached page view is set to
                // LAYER_TYPE_NONE.
                if (state != ViewPager.SCROLL_STATE_IDLE)
                {
                    for (int i = 0, childCount = mPager.getChildCount(); i < childCount; ++i)
                    {
                        mPager.getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }
        });

        // isLowMem() is evaluated once here, so every page gets the same flag for the life of the
        // adapter.
        WalkThroughViewPagerAdapter adapter = new WalkThroughViewPagerAdapter(
                getSupportFragmentManager(),
                isLowMem()
        );

        mPager.setAdapter(adapter);

        registerSignedInAction();
    }

    private boolean isLowMem()
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        return true;
    }

    /**
     * Finishes this screen when ACTION_SIGNED_IN is broadcast; the receiver is created once and
     * unregistered in onDestroy.
     */
    private void registerSignedInAction()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldelor.ixrania.ACTION_SIGNED_IN");
        if (mBroadcastReceiver == null)
        {
            mBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Logger.d("WalkThroughWelcomeActivity", "Logout in progress");
                    finish();
                }
            };
        }

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onBackPressed()
    {
        if (mPager.getCurrentItem() == 0)
        {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        }
        else
        {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    private class WalkThroughViewPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Must match the number of cases in getItem; a larger count would show extra copies of the
         * fourth page through the default branch.
         */
        final int NUMBER_OF_ITEMS = 4;
        private final boolean mIsLowMem;

        public WalkThroughViewPagerAdapter(FragmentManager fm, boolean isLowMem)
        {
            super(fm);
            mIsLowMem = isLowMem;
            Logger.d("mem", "isLowMem? " + isLowMem);
        }

        /**
         * Return the total number of pages.
         */
        @Override
        public int getCount()
        {
            return NUMBER_OF_ITEMS;
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;

            switch (position)
            {
                case 0:
                    fragment = new Welcome1Fragment();
                    break;

                case 1:
                    fragment = new Welcome2Fragment();
                    break;

                case 2:
                    fragment = new Welcome3Fragment();
                    break;

                case 3:
                    fragment = new Welcome4Fragment();
                    break;

                default:
                    fragment = new Welcome4Fragment();
                    break;
            }

            Bundle args = new Bundle();
            args.putBoolean(Keys.IS_LOW_MEM, mIsLowMem);
            fragment.setArguments(args);
            return fragment;
        }
    }

    private class WelcomePageTransformer implements ViewPager.PageTransformer
    {
        /**
         * Read once from the default display when the activity creates the transformer; integer
         * division below truncates, for example 1082 / 4 = 270.
         */
        final int screenWidth;

        public WelcomePageTransformer()
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }

        @Override
        public void transformPage(View page, float position)
        {
            if (position < -1)
            {
                page.setAlpha(0f);
            }
            else if (position <= 0)
            { // [-1,0]
                // Each page layout must contain ImageViews tagged "middle" and "top"; otherwise
                // these lookups return null and the translation calls fail.
                ImageView middleImg = (ImageView) page.findViewWithTag("middle");
                ImageView topImg = (ImageView) page.findViewWithTag("top");

                // The left or current page is made opaque again.
                page.setAlpha(1);

                middleImg.setTranslationX((screenWidth / 4) * position);
                topImg.setTranslationX((screenWidth / 2) * position);
            }
            else if (position <= 1)
            {
                ImageView middleImg = (ImageView) page.findViewWithTag("middle");
                ImageView topImg = (ImageView) page.findViewWithTag("top");

                // So is the right page, which may come in from beyond one width, where it was hidden.
                page.setAlpha(1);

                middleImg.setTranslationX((screenWidth / 4) * position);
                topImg.setTranslationX((screenWidth / 2) * position);
            }
            else
            {
                page.setAlpha(0);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Capptain tracking starts here only when the enable_capptain resource is true, and
        // onPause ends it under the same check.
        if (getApplicationContext().getResources().getBoolean(R.bool.enable_capptain))
        {
            String name = CapptainAgentUtils.buildCapptainActivityName(getClass());
            CapptainAgent.getInstance(this).startActivity(this, name, null);
        }

        if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment))
            Analytics.with(getApplicationContext()).track("WalkThroughWelcomeActivity");
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (getApplicationContext().getResources().getBoolean(R.bool.enable_capptain))
        {
            CapptainAgent.getInstance(this).endActivity();
        }
    }
}
