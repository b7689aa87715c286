/*
 * A horizontal bar made of a filled part and an empty part, inflated from a layout whose two
 * children are looked up once in the constructor. setBarPercent splits the row between them by
 * layout weight, and the color methods change only the filled part's background.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;

public class HorizontalBarView extends LinearLayout
{
    private final View mBarFull;
    private final View mBarEmpty;

    public HorizontalBarView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.horizontal_bar, this);
        setOrientation(HORIZONTAL);

        mBarFull = findViewById(R.id.bar_full);
        mBarEmpty = findViewById(R.id.bar_empty);
    }

    /**
     * Sets the width of the fully-colored box
     * @param percent Between 0 and 100
     */
    public void setBarPercent(int percent)
    {
        if (percent < 0) {
            percent = 0;
        }

        if (100 < percent) {
            percent = 100;
        }

        // Both parts get zero width and weights that add up to 100, so the LinearLayout shares the
        // row in proportion: 30 gives the filled part weight 30 and the empty part 70, which is
        // 30% of the width. The clamping above keeps both weights non-negative.
        mBarFull.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, percent));
        mBarEmpty.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 100 - percent));
    }

    public void setBarWhite()
    {
        mBarFull.setBackgroundResource(R.drawable.horizontal_bar_white);
    }

    public void setBarBlue()
    {
        mBarFull.setBackgroundResource(R.drawable.horizontal_bar_blue);
    }
}
