package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn in a font from assets/fonts, named by the layout attribute fontName.
 */
public class FontedEditText extends EditText
{
    public FontedEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        FontedTextView.applyFont(this, attrs);
    }
}
