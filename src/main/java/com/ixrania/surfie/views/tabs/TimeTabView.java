/*
 * A vertical tab with a label and an underline; its selected state changes both the underline's
 * visibility and the label's text style.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.interfaces.ITab;
import com.ixrania.surfie.views.basic.FontedTextView;

public class TimeTabView extends LinearLayout implements ITab {
    private final FontedTextView mText;
    private final View mUnderline;

    public TimeTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.time_tab_view, this);
        mText = (FontedTextView) findViewById(R.id.text);
        mUnderline = findViewById(R.id.underline);
    }

    @Override
    public void setTabSelected(boolean selected) {
        // INVISIBLE keeps the underline's space, so the tab height stays the same in both states,
        // while the label switches between the selected and unselected text appearances.
        if(selected) {
            mUnderline.setVisibility(VISIBLE);
            mText.setTextAppearance(getContext(), R.style.SelectedTimeTab);
        }
        else {
            mUnderline.setVisibility(INVISIBLE);
            mText.setTextAppearance(getContext(), R.style.UnselectedTimeTab);
        }
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
