package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView with adjustable spacing between letters.
 */
public class KerningTextView extends TextView
{
    public KerningTextView(Context context)
    {
        super(context);
    }

    /**
     * Sets the letter spacing in hundredths of the text size; negative values tighten the text.
     */
    public void setSpacing(float spacing)
    {
        setLetterSpacing(spacing / 100f);
    }
}
