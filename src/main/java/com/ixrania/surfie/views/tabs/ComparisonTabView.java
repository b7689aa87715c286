/*
 * A vertical tab made of a text label over an underline, inflated from a layout; selecting it only
 * toggles the underline.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.interfaces.ITab;
import com.ixrania.surfie.views.basic.CustomTextView;

public class ComparisonTabView extends LinearLayout implements ITab {
    private final CustomTextView mText;
    private final View mUnderline;

    public ComparisonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.comparison_tab_view, this);
        mText = (CustomTextView) findViewById(R.id.text);
        mUnderline = findViewById(R.id.underline);
    }

    @Override
    public void setTabSelected(boolean selected) {
        // GONE takes the underline out of layout, so an unselected tab loses its height.
        mUnderline.setVisibility(selected ? VISIBLE : GONE);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
