/*
 * Shows one usage comparison: a category label, a time value and two horizontal bars that split
 * the average and the user's usage into percentages of their sum. The caller first stores a
 * ComparisonResponseEntity with setData, then calls update with the selected tab to fill the views
 * from it. The private setters only forward values to the inflated child views.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.HorizontalBarView;
import com.ixrania.surfie.views.basic.TimeTextView;

public class MobileComparisonView extends RelativeLayout {

    private FontedTextView mTopText;
    private TimeTextView mBottomText;
    private HorizontalBarView mUpperBar;
    private HorizontalBarView mLowerBar;

    /**
     * Stored by setData and read only by update, so update does nothing until data has been set.
     */
    private ComparisonResponseEntity mData;

    public MobileComparisonView(Context context) {
        super(context);
        init();
    }

    public MobileComparisonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // The layout must be inflated into this view before the findViewById lookups below, or
        // they return null.
        inflate(getContext(), R.layout.comparison_view, this);

        mTopText = findViewById(R.id.top_text);
        mBottomText = findViewById(R.id.bottom_text);
        mBottomText.setNumbersAppearance(R.style.ComparisonTimeNumbers);
        mBottomText.setWordsAppearance(R.style.ComparisonTimeText);
        mBottomText.setMinTextSize(5);
        mUpperBar = findViewById(R.id.upper_bar);
        mUpperBar.setBarWhite();
        mLowerBar = findViewById(R.id.lower_bar);
        mLowerBar.setBarBlue();
    }

    private void setUpperBarPercent(int percent) {
        mUpperBar.setBarPercent(percent);
    }

    private void setText(String text) {
        mTopText.setText(text);
    }

    private void setTime(int seconds) {
        mBottomText.setTimeShortFormat(seconds);
    }

    private void setLowerBarPercent(int percent) {
        mLowerBar.setBarPercent(percent);
    }

    public void setData(ComparisonResponseEntity data) {
        mData = data;
    }

    public void update(int tab) {

        if (mData == null) {
            return;
        }

        // The category converts itself to a string using the view's context, so the label follows
        // the current locale resources.
        setText(mData.getCategory().getString(getContext()));

        // Tab 0 puts the user first: the time shows usage and the lower bar is the user's
        // share. Any other value shows average and swaps the bars.
        boolean userFirst = tab == 0;

        int average = mData.getAverage();
        int usage = mData.getUsage();

        setTime(userFirst ? usage : average);

        // Float division keeps the fractions. With average 30 and usage 90: full is 120,
        // userPercent is 75 and average_percent is 25. Truncation can leave the sum under 100, as
        // with 1 and 2 giving 33 and 66. If both are 0, the divisions give NaN, and the int casts
        // turn that into 0.
        float full = average + usage;
        int userPercent = (int)((usage / full) * 100);
        int average_percent = (int)((average / full) * 100);

        setUpperBarPercent(userFirst ? average_percent : userPercent);
        setLowerBarPercent(userFirst ? userPercent : average_percent);
    }
}
