/*
 * Shows a full-screen tip: a subtitle built from the child's name and gender in the intent, and a
 * TipView with a hole cut at a rectangle whose left, top, width and height also come from the
 * intent. onCreate reads the status bar height before init, so the hole's top and bottom can be
 * moved up by that height. On its first draw the window fades in. Back or the "got it" button
 * fades it out over 750 ms, and only then finishes the activity, with no system transition.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.TipView;

public class MultipleFacebookAccountsTipActivity extends BaseActivity {
    private TextView mSubtitle;
    private TipView mTipView;
    /**
     * Pixel height of the system status bar, left at 0 if the platform dimension is not found;
     * initTipView subtracts it from the hole's top and bottom.
     */
    private int mStatusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_facebook_accounts_tip);

        mSubtitle = (TextView) findViewById(R.id.multiple_facebook_accounts_sub_title);
        mTipView = (TipView) findViewById(R.id.tip_view);

        // Must run before init, because initTipView reads mStatusBarHeight.
        getStatusBarHeight();

        init();

        TextView gotIt = (TextView) findViewById(R.id.multiple_facebook_accounts_got_it);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the button gets the same fade-out as the back key.
                onBackPressed();
            }
        });

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the fade-in start only once, on the first
                // draw; returning true lets that frame draw.
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                runInAnimation();
                return true;
            }
        });
    }

    private void getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, so the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.i("Status bar height", "status bar height = " + mStatusBarHeight);
        }
    }

    private void init() {
        Intent intent = getIntent();
        initChildName(intent);
        initTipView(intent);
    }

    private void initChildName(Intent intent) {
        if (intent != null) {
            String childName = intent.getStringExtra("com.aldelor.ixrania.CHILD_NAME");
            // A missing gender extra falls back to the UNKNOWN key.
            int childGender = intent.getIntExtra("com.aldelor.ixrania.CHILD_GENDER", Gender.UNKNOWN.key());
            String subtitleFormat = CustomString.byGender(R.array.multiple_facebook_accounts_tip_sub_title_text, Gender.fromKey(childGender), getApplicationContext());
            // The gendered format takes the child name as its only argument; a missing name extra
            // is null, which String.format prints as "null".
            mSubtitle.setText(String.format(subtitleFormat, childName));
        }
    }

    private void initTipView(Intent intent) {
        if (intent != null) {
            int left = intent.getIntExtra("com.aldelor.ixrania.LEFT", 0);
            int top = intent.getIntExtra("com.aldelor.ixrania.TOP", 0);
            // The extras carry width and height, which become right and bottom edges: left 20 with
            // width 100 gives right 120. Missing extras default to 0, giving an empty hole at the
            // origin.
            int right = intent.getIntExtra("com.aldelor.ixrania.WIDTH", 0) + left;
            int bottom = intent.getIntExtra("com.aldelor.ixrania.HEIGHT", 0) + top;
            // Moves the hole up by the status bar height: with a 63 px bar, top 200 becomes 137.
            mTipView.setHole(left, top - mStatusBarHeight, right, bottom - mStatusBarHeight);
        }
    }

    private void runInAnimation() {
        final View decorView = getWindow().getDecorView();
        // Alpha starts at 0 so the window is hidden before the fade to 1 begins.
        decorView.setAlpha(0f);
        ObjectAnimator enterAnimation = ObjectAnimator.ofFloat(decorView, "alpha", 1f);

        AnimatorSet animation = new AnimatorSet();
        animation.play(enterAnimation);
        animation.setDuration(750).setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }

    private void runExitAnimation(final Runnable endAction) {
        final View decorView = getWindow().getDecorView();
        ObjectAnimator exitAnimation = ObjectAnimator.ofFloat(decorView, "alpha", 0f);

        AnimatorSet animation = new AnimatorSet();
        animation.play(exitAnimation);
        animation.setDuration(750).setInterpolator(new AccelerateDecelerateInterpolator());
        // endAction runs from onAnimationEnd, so finish waits until the 750 ms fade is over.
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                endAction.run();
            }
        });
        animation.start();
    }

    @Override
    public void onBackPressed() {
        runExitAnimation(new Runnable() {
            public void run() {
                MultipleFacebookAccountsTipActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources stop a system transition from playing after the custom fade.
        overridePendingTransition(0, 0);
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return " Multiple Facebook accounts tip screen";
    }
}
