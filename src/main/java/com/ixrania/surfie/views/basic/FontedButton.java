package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn in a font from assets/fonts, named by the layout attribute fontName.
 */
public class FontedButton extends Button
{
    public FontedButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        FontedTextView.applyFont(this, attrs);
    }
}
