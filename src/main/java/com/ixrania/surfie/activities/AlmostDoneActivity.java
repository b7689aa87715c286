/*
 * Shows a confirmation that a protection link was sent, with an option to send it again. The
 * screen fades in over an optional background bitmap and fades out before closing. onCreate reads
 * the mail address, child name, profile id and gender from intent extras. A non-null mail address
 * means the link went to a computer, otherwise to a tablet. The static screenShot bitmap is shared
 * with whatever starts this screen and is cleared in finish, and back presses, the back button and
 * a successful resend all close through the fade-out.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.SmartLinkHelper;
import com.ixrania.surfie.views.basic.FontedTextView;

public class AlmostDoneActivity extends BaseActivity {

    /**
     * Set from outside before this screen starts; used as the decor view background and released
     * in finish.
     */
    public static Bitmap screenShot;

    private String mMailTo;
    private String mChildName;
    /**
     * UNKNOWN is both the starting value and the fallback key used when the gender extra is
     * missing.
     */
    private Gender mGender = Gender.UNKNOWN;
    private FontedTextView mLinkSentTextView;
    private ImageButton mBackButton;
    private FontedTextView mSendLinkTextView;
    private String mProfileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.almost_done_activity);

        final Intent intent = getIntent();

        if (intent != null) {
            mMailTo = intent.getStringExtra("com.aldelor.ixrania.AlmostDone.MAIL_TO");
            mChildName = intent.getStringExtra("com.aldelor.ixrania.AlmostDone.CHILD_NAME");
            mProfileId = intent.getStringExtra("com.aldelor.ixrania.AlmostDone.PROFILE_ID");
            mGender = Gender.fromKey(intent.getIntExtra("com.aldelor.ixrania.AlmostDone.CHILD_GENDER", mGender.key()));
        }

        final View decorView = getWindow().getDecorView();

        mLinkSentTextView = (FontedTextView) findViewById(R.id.almost_dont_link_sent_text_TextView);

        mBackButton = (ImageButton) findViewById(R.id.almost_done_back_button);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Needs mChildName from the extras above, so it runs after they are read.
        setNameInView();

        mSendLinkTextView = (FontedTextView) findViewById(R.id.almost_done_send_link_TextView);

        mSendLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLink();
            }
        });

        if (screenShot != null) {
            setDecorViewBackground(decorView, screenShot);
        }

        // The fade-in starts just before the first draw. The listener removes itself so it runs
        // only once, and returning true lets that frame draw.
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);

                runInAnimation();

                return true;
            }
        });

    }

    private void setNameInView() {
        String data = getName();

        if (data != null) {
            String format = getString(R.string.almost_done_link_has_been_sent);

            String formatedText = String
                    .format(format, data);

            mLinkSentTextView.setText(formatedText);
        }
    }

    private void sendLink() {
        // A stored mail address means the first link went to a computer, so the resend takes the
        // same route.
        if (mMailTo != null) {
            SmartLinkHelper.sendComputerLink(this, mMailTo, mChildName);
        } else {
            SmartLinkHelper.sendTabletLink(this, mChildName, mProfileId, mGender);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK closes the screen, through the same fade-out as a back press.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }

    }

    private String getName() {

        // A missing name becomes an empty string, so the formatted message still has a value for
        // its name slot.
        if (mChildName == null)
            return "";

        return mChildName;
    }

    private void runInAnimation() {

        View decorView = getWindow().getDecorView();

        // Alpha is set to 0 right before the first draw so the screen starts invisible, then it
        // rises to 1 over 750 ms.
        decorView.setAlpha(0);

        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(decorView, View.ALPHA, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaObjectAnimator);

        animatorSet
                .setDuration(750)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.start();

    }

    private void runExitAnimation(final Runnable endAction) {

        View decorView = getWindow().getDecorView();

        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(decorView, View.ALPHA, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaObjectAnimator);

        animatorSet
                .setDuration(750)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        // endAction runs only when the 750 ms fade-out ends, so onBackPressed finishes the
        // activity after the screen is already invisible.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                endAction.run();

            }
        });

        animatorSet.start();

    }

    // region BaseActivity

    @Override
    protected String getScreenName() {
        return "Almost done screen";
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    // endregion

    @Override
    public void onBackPressed() {

        runExitAnimation(new Runnable() {
            @Override
            public void run() {

                AlmostDoneActivity.this.finish();

            }
        });

    }

    @Override
    public void finish() {

        // Clears the shared static bitmap so it is not held after this screen closes.
        screenShot = null;

        super.finish();

        // Turns off the window transition, because the fade-out has already hidden the screen.
        overridePendingTransition(0, 0);

    }

}
