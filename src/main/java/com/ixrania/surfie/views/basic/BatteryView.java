package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldelor.ixrania.R;

/**
 * The battery level of the child's device: a battery drawn in the left padding, filled to the
 * level (in the low colour at 20% or less), followed by the level as text.
 */
public class BatteryView extends TextView {

	private static final int LOW_PERCENT = 20;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mPercent;

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/**
	 * @param percent the battery level, 0 to 100
	 */
	public void setPercent(int percent) {
		mPercent = Math.max(0, Math.min(100, percent));
		setText(getResources().getString(R.string.summary_battery_percent, mPercent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mPaint.getStrokeWidth();
		float height = getTextSize();
		float top = (getHeight() - height) / 2;
		float width = getPaddingLeft() - 3 * stroke;
		float capWidth = 2 * stroke;
		int color = getResources().getColor(mPercent <= LOW_PERCENT ? R.color.battery_low : R.color.battery_level);

		// body outline
		mPaint.setColor(getCurrentTextColor());
		mPaint.setStyle(Paint.Style.STROKE);
		mRect.set(stroke, top, width - capWidth, top + height);
		canvas.drawRect(mRect, mPaint);
		// cap
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(width - capWidth, top + height / 3, width, top + 2 * height / 3, mPaint);
		// level
		mPaint.setColor(color);
		mRect.inset(2 * stroke, 2 * stroke);
		mRect.right = mRect.left + mRect.width() * mPercent / 100f;
		canvas.drawRect(mRect, mPaint);
	}
}
