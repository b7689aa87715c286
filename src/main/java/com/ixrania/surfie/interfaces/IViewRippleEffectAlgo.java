package com.ixrania.surfie.interfaces;

import android.graphics.Canvas;

/**
 * Draws one frame of a view's ripple effect.
 */
public interface IViewRippleEffectAlgo {
    void makeRipple(Canvas canvas);
}
