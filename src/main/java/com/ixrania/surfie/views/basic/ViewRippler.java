package com.ixrania.surfie.views.basic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.interfaces.IViewRippleEffectAlgo;

/**
 * This class performs ripple effect upon clicking
 */
public class ViewRippler implements IViewRippleEffectAlgo, View.OnTouchListener
{
    private Paint circlePaint = new Paint(); // Paint object to hold circle paint to be drawned
    private View mView;
    private double drawRadius = 0; // default circle radius to be zero
    private int maskColor, x, y;
    private final int INVALIDATE_RATE = 16; // delay in ms between invalidations
    private final int INCREASE_SPEED = 50; // will increase ripple radius by N in each step/invalidation
    private final float ALPHA_DECREASE_RATE = 0.9f; // how fast transparency value will decrease

    private Handler mHandler = new Handler();

    /**
     * Creates and instance of the Ripple object with
     * specified View.
     */
    public ViewRippler(View view)
    {
        mView = view;
        init();
    }

    /**
     * Initializes the default settings for the Ripple class.
     */
    private void init()
    {
        circlePaint.setAntiAlias(true);

        // The mask colour is read once here; every ripple restarts from it.
        maskColor = mView.getContext().getApplicationContext().getResources().getColor(R.color.onTop);

        circlePaint.setColor(maskColor);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setStrokeWidth(2);
        // Installs this object as the view's touch listener, replacing any earlier one.
        mView.setOnTouchListener(this);
    }

    /**
     * Sets up a handler to start the ripple effect animation at timed interval.
     * @param startX
     * @param startY
     */
    private void startAnimation(int startX, int startY)
    {
        x = startX;
        y = startY;

        // Starts at 1 rather than 0 so the first frame already draws a visible dot.
        drawRadius = 1; // restart the ripple from a small radius
        circlePaint.setColor(maskColor);

        // Both loops are cancelled first, so a new touch restarts the ripple instead of running
        // two animations at once.
        mHandler.removeCallbacks(mIncrease);
        mHandler.removeCallbacks(mDecrease);

        mHandler.post(mIncrease);
    }

    private Runnable mIncrease = new Runnable() {
        @Override
        public void run() {
            mView.invalidate();

            int largestWidthOrHeight = Math.max(mView.getWidth(), mView.getHeight());
            // The radius grows by 50 px every 16 ms until it passes the larger side. For example,
            // a 400 px view takes nine frames before the fade starts.
            if (drawRadius < largestWidthOrHeight) {
                mHandler.postDelayed(this, INVALIDATE_RATE);
            } else {
                mHandler.postDelayed(mDecrease, INVALIDATE_RATE);
            }

            // update drawRadius
            drawRadius += INCREASE_SPEED;
        }
    };

    private Runnable mDecrease = new Runnable() {
        @Override
        public void run() {
            mView.invalidate();

            int currentAlpha = Math.round(Color.alpha(circlePaint.getColor()));
            if (currentAlpha > 0) {
                mHandler.postDelayed(this, INVALIDATE_RATE);
            } else {
                mView.invalidate();
            }

            // Alpha is scaled by 0.9 and truncated each frame, for example 255, 229, 206 and so
            // on. Truncation brings it to 0, which ends the loop.
            currentAlpha *= ALPHA_DECREASE_RATE;

            int alphaChannel = currentAlpha;
            // RGB comes from the mask colour, so only the alpha changes while fading.
            int redChannel = Color.red(maskColor);
            int greenChannel = Color.green(maskColor);
            int blueChannel = Color.blue(maskColor);

            int alphaColor = Color.argb(alphaChannel, redChannel, greenChannel, blueChannel);
            circlePaint.setColor(alphaColor);
        }
    };

    @Override
    public void makeRipple(Canvas canvas)
    {
        // Nothing is drawn in the layout editor preview.
        if (!mView.isInEditMode()) {
            canvas.drawCircle(x, y, (int)(drawRadius), circlePaint); // draw current circle.
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAnimation((int) (event.getX()), (int) (event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
        }
        // Every event is consumed; a click is issued on ACTION_UP through performClick.
        return true;
    }
}
