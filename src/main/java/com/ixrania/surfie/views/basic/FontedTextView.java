package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.utils.TypefaceCache;

/**
 * TextView drawn in a font from assets/fonts, named by the layout attribute fontName or by setFont.
 */
public class FontedTextView extends TextView
{
    public FontedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont(this, attrs);
    }

    public FontedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont(this, attrs);
    }

    /**
     * Sets the typeface to the font file assets/fonts/fontFileName.
     */
    public void setFont(String fontFileName)
    {
        setFont(this, fontFileName);
    }

    static void setFont(TextView view, String fontFileName)
    {
        view.setTypeface(TypefaceCache.get(view.getContext().getAssets(), "fonts/" + fontFileName));
    }

    /**
     * Applies the fontName attribute of a layout, if the view has one.
     */
    static void applyFont(TextView view, AttributeSet attrs)
    {
        if (attrs == null || view.isInEditMode()) {
            return;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.Fonted);
        String font = a.getString(R.styleable.Fonted_fontName);
        a.recycle();
        if (font != null) {
            setFont(view, font);
        }
    }
}
