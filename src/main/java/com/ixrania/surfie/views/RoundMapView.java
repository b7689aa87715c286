package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * A map drawn inside a circle that fits the view.
 */
public class RoundMapView extends MapView {

	private final Path mClipPath = new Path();

	public RoundMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
