/*
 * Inflates two ComparisonTabViews and keeps the selected index in mTab, which starts at 0. Clicks
 * go through setTab, which updates the highlights and walks up the parents to report the change.
 * The first tab's label comes from setChildName and the second's from a string resource.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;

/**
 * Two tabs over a comparison: 0 puts the child's usage first, 1 the average usage. A tab change
 * is reported to the nearest enclosing IOnTabChangeListener.
 */
public class ComparisonTabsView extends LinearLayout {

    private final ComparisonTabView[] mTabs = new ComparisonTabView[2];
    private int mTab;

    public ComparisonTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.comparison_tabs_view, this);
        mTabs[0] = (ComparisonTabView) findViewById(R.id.comparison_tab_child);
        mTabs[1] = (ComparisonTabView) findViewById(R.id.comparison_tab_average);
        mTabs[1].setText(getResources().getString(R.string.comparison_tab_average));
        for (int i = 0; i < mTabs.length; i++) {
            final int tab = i;
            mTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTab(tab);
                }
            });
        }
        // mTab defaults to 0, so the child tab starts highlighted.
        showSelection();
    }

    public void setChildName(String childName) {
        mTabs[0].setText(childName);
    }

    /**
     * @return the selected tab: 0 for the child, 1 for the average
     */
    public int getTab() {
        return mTab;
    }

    private void setTab(int tab) {
        // Clicking the tab that is already selected changes nothing and reports nothing.
        if (tab == mTab) {
            return;
        }
        mTab = tab;
        showSelection();
        // Only the nearest ancestor that is a listener is told; if there is none, the selection
        // still changes but is not reported.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof IOnTabChangeListener) {
                ((IOnTabChangeListener) parent).onTabChange(tab);
                return;
            }
        }
    }

    private void showSelection() {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTabSelected(i == mTab);
        }
    }
}
