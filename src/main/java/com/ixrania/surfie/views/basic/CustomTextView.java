package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * TextView that shrinks its text size, down to a minimum, until the text fits on its width.
 */
public class CustomTextView extends FontedTextView
{
    private final boolean mShrinkToFit;
    private float mMaxTextSize;
    private float mMinTextSize;
    private float mFittedTextSize = -1;

    /**
     * @param shrinkToFit whether the text shrinks to fit the view's width
     */
    public CustomTextView(Context context, boolean shrinkToFit)
    {
        super(context, null);
        mShrinkToFit = shrinkToFit;
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mShrinkToFit = true;
    }

    /**
     * Sets the smallest size, in sp, the text shrinks to.
     */
    public void setMinTextSize(float minTextSizeSp)
    {
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSizeSp, getResources().getDisplayMetrics());
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (!mShrinkToFit || width <= 0) {
            return;
        }
        if (getTextSize() != mFittedTextSize) {
            // The size was set from outside (layout, appearance or setTextSize): it is the new largest size.
            mMaxTextSize = getTextSize();
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        while (size > Math.max(mMinTextSize, 1) && Layout.getDesiredWidth(getText(), paint) > width) {
            paint.setTextSize(--size);
        }
        mFittedTextSize = size;
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
