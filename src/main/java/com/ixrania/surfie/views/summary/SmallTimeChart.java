/*
 * Draws a ring chart. setData clamps the percentage, sets it as the content description and
 * requests a redraw. onDraw paints the whole ring in the empty colour, draws the used arc over it
 * and centres the percentage text.
 */
package com.ixrania.surfie.views.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldelor.ixrania.R;

/**
 * A small ring chart of the share of the allowed time used, with the percentage in its middle.
 */
public class SmallTimeChart extends View {

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mPercent;

	public SmallTimeChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(4 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(getResources().getColor(R.color.time_chart_text));
	}

	/**
	 * @param percent the share of the allowed time used, 0 to 100
	 */
	public void setData(int percent) {
		mPercent = Math.max(0, Math.min(100, percent));
		setContentDescription(mPercent + "%");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the ring's outer edge inside the view.
		float inset = mRingPaint.getStrokeWidth() / 2;
		mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		mRingPaint.setColor(getResources().getColor(R.color.time_chart_empty));
		canvas.drawOval(mRect, mRingPaint);
		mRingPaint.setColor(getResources().getColor(R.color.time_chart_used));
		// The arc starts at -90 degrees, the top, and sweeps clockwise; 25% sweeps 90 degrees.
		canvas.drawArc(mRect, -90, 360f * mPercent / 100, false, mRingPaint);

		// Text size follows the ring's inner rectangle, a third of its height.
		mTextPaint.setTextSize(mRect.height() / 3);
		// Ascent is negative, so subtracting half of descent plus ascent puts the middle of the
		// text on the view's centre line.
		float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mPercent + "%", getWidth() / 2f, baseline, mTextPaint);
	}
}
