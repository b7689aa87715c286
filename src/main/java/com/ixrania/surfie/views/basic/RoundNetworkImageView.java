/*
 * Clips the network image to a circle: onSizeChanged rebuilds the circular path each time the size
 * changes, and onDraw clips the canvas to that path before the image draws and then restores it.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a circle that fits the view.
 */
public class RoundNetworkImageView extends NetworkImageView {

	private final Path mClipPath = new Path();

	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		// The circle is centred and its diameter is the shorter side, so a 100×60 view gets radius
		// 30 at (50, 30).
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
