/*
 * A titled panel of MobileComparisonView rows under ComparisonTabsView tabs. setData resizes the
 * row list to match the array, fills each row, then refreshes every row for the currently selected
 * tab. onTabChange forwards the tab to an optional listener and then refreshes the rows for that
 * tab. mItems and the LinearLayout's children are always added and removed together, so the list
 * matches what is on screen. The tabs get the child name from the hosting context.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.CategoryTitleView;
import com.ixrania.surfie.views.tabs.ComparisonTabsView;

import java.util.ArrayList;

public class MobileComparisonAggregateView extends RelativeLayout implements IOnTabChangeListener
{
    private final ArrayList<MobileComparisonView> mItems = new ArrayList<MobileComparisonView>();

    private final CategoryTitleView mTitleView;
    private final ComparisonTabsView mTabs;
    private final LinearLayout mComparisonsLL;

    private IOnTabChangeListener mListener;

    public MobileComparisonAggregateView(Context context)
    {
        super(context);

        inflate(context, R.layout.mobile_comparison_aggregate_view, this);

        mTabs = (ComparisonTabsView) findViewById(R.id.tabs);
        // The child name is read once at construction, so the tabs do not pick up later name
        // changes.
        mTabs.setChildName(getChildName(context));

        mComparisonsLL = (LinearLayout) findViewById(R.id.comparisons);

        mTitleView = (CategoryTitleView) findViewById(R.id.title);
    }

    public MobileComparisonAggregateView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.mobile_comparison_aggregate_view, this);

        mTabs = (ComparisonTabsView) findViewById(R.id.tabs);
        mTabs.setChildName(getChildName(context));

        mComparisonsLL = (LinearLayout) findViewById(R.id.comparisons);

        mTitleView = (CategoryTitleView) findViewById(R.id.title);
    }

    /**
     * If the context is not an IChildDataHolder, the cast failure is logged rather than thrown,
     * and the default child name for Gender.UNKNOWN is returned from resources.
     */
    private String getChildName(Context context)
    {
        try {
            return ((IChildDataHolder)context).getChildName();
        } catch (ClassCastException e) {
            Logger.e(this.getClass().getSimpleName(), context.getClass().getSimpleName() + "must implement IChildDataHolder");
        }

        return CustomString.byGender(R.array.default_child_name, Gender.UNKNOWN, context.getApplicationContext());
    }

    @Override
    public void onTabChange(int tab)
    {
        // trigger the TabChange for the parent object if there is a listener
        if (mListener != null) {
            // The listener is told about the change before the rows are refreshed for the new tab.
            mListener.onTabChange(tab);
        }

        // update all subviews
        update(tab);
    }

    /**
     * @param listener to be informed of tab changes
     */
    public void setOnTabChangeListener(IOnTabChangeListener listener)
    {
        mListener = listener;
    }

    /**
     * Rows are appended at the end when growing and removed from the front when shrinking. Going
     * from 3 rows to 1 removes the first two and keeps the third. setData refills every remaining
     * row right after, so which rows survive does not affect what is shown.
     */
    private void setNumberOfComparisons(int size)
    {
        if (size < 0) { return; } // cowards way out

        while (size > mItems.size()) {
            MobileComparisonView mobileComparisonView = new MobileComparisonView(getContext());

            mItems.add(mobileComparisonView);
            mComparisonsLL.addView(mobileComparisonView);
        }

        while (size < mItems.size()) {
            MobileComparisonView mobileComparisonView = mItems.get(0);

            mItems.remove(mobileComparisonView);
            mComparisonsLL.removeView(mobileComparisonView);
        }
    }

    public void setData(ComparisonResponseEntity[] comparisons)
    {
        // A null array leaves the current rows untouched, while an empty array removes every row.
        if (comparisons == null) { return; } // cowards way out
        
        int comparisonsLength = comparisons.length;

        setNumberOfComparisons(comparisonsLength);

        for (int i = 0; i < comparisonsLength; i++) {
            // setNumberOfComparisons has just made mItems exactly as long as the array, so every
            // index i is valid. The update call below then applies the current tab to the newly
            // filled rows.
            mItems.get(i).setData(comparisons[i]);
        }

        // must initiate aggregate child view
        update(mTabs.getTab());
    }

    private void update(int tab)
    {
        for (MobileComparisonView mobileComparisonView : mItems) {
            mobileComparisonView.update(tab);
        }
    }

    public void setCategoryTitleText(String text)
    {
        mTitleView.setText(text);
    }
}
