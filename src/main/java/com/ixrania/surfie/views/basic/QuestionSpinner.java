package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that reports a selection to its listener even when the chosen position is already
 * selected, so picking the current question still counts as a choice.
 */
public class QuestionSpinner extends Spinner
{
    public QuestionSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position)
    {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        reselected(same, position);
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        reselected(same, position);
    }

    private void reselected(boolean same, int position)
    {
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
