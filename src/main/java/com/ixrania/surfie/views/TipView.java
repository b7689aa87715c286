/*
 * Draws a translucent overlay in a resource color over everything except a rectangular hole, then
 * draws child views on top. setHole stores the hole bounds and triggers a redraw.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;

public class TipView extends RelativeLayout {

    /**
     * Hole bounds in this view's coordinates; all zero until setHole is called.
     */
    private int mLeft, mTop, mRight, mBottom;

    int mDashboardColor;

    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDashboardColor = getResources().getColor(R.color.save_location_radius_border);
    }

    public void setHole(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop =  top;
        mRight = right;
        mBottom = bottom;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The excluded rectangle is widened by 30 px to the left, top and bottom but not right; a
        // hole of (100, 200, 300, 250) clears (70, 170, 300, 280).
        canvas.clipRect(new Rect(mLeft - 30, mTop - 30, mRight, mBottom + 30), Region.Op.DIFFERENCE);

        // 90% opaque overlay in the dashboard color
        canvas.drawARGB(229, Color.red(mDashboardColor), Color.green(mDashboardColor), Color.blue(mDashboardColor));

        // Children are drawn after the overlay with the same clip, so they appear above it but not
        // inside the hole.
        super.dispatchDraw(canvas);
    }

}
