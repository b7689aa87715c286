package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children are clipped to a rectangle with rounded corners.
 */
public class RoundRectRelativeLayout extends RelativeLayout {

	private final Path mClipPath = new Path();
	private int mRadius;

	public RoundRectRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * @param radius the corner radius in pixels; 0 draws square corners
	 */
	public void setRadius(int radius) {
		mRadius = radius;
		updateClipPath(getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateClipPath(w, h);
	}

	private void updateClipPath(int w, int h) {
		mClipPath.reset();
		mClipPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mRadius <= 0) {
			super.dispatchDraw(canvas);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
