/*
 * setData rebuilds the tab by running each component of data.getOrder() against a container whose
 * time and app/website callbacks add sections, while the violation callbacks add nothing.
 * mEmptyData starts true and is cleared by any section that gets added, which decides between the
 * empty message and extra scrolling space. The usage section records child index bounds in
 * mRowBounds, so selectTab can show one tab's rows and hide the other's.
 */
package com.ixrania.surfie.views.time;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.summary.RichHeaderView;
import com.ixrania.surfie.views.tabs.TimeTabView;

/**
 * Time tab: the time used (with its share of the allowed time), then where the time went, as
 * apps or websites ranked by usage, switched by two tabs.
 */
public class TimeView extends TabView {

    private final TimeTabView[] mTabs = new TimeTabView[2];
    /** Child indexes where the app rows, the site rows and the end of the site rows begin */
    private final int[] mRowBounds = new int[3];
    private boolean mEmptyData;

    public TimeView(Context context) {
        super(context);
    }

    /**
     * A null response leaves the current contents in place.
     */
    public void setData(final ChildOverviewActivityResponseEntity data) {
        if (data == null) {
            return;
        }
        removeAllViews();
        // This stays true unless a section is added.
        mEmptyData = true;

        ActivityComponent.IActivityComponentSummaryContainer container = new ActivityComponent.IActivityComponentSummaryContainer() {
            @Override
            public void time() {
                // The time section is skipped when there is no time object or none of the time is
                // used.
                if (data.getTime() == null || data.getTime().getUsed() == 0) {
                    return;
                }
                addCategoryTitle(getResources().getString(R.string.time_category_time));
                RichHeaderView header = new RichHeaderView(getContext());
                header.setData(data);
                addViewWithMargins(header);
                addCategorySeparator();
                mEmptyData = false;
            }

            @Override
            public void website() {
                // Website and app both call addUsage, which builds the section only once, so
                // whichever comes first in the order decides where it goes.
                addUsage(data.getUsedApps(), data.getUsedSites());
            }

            @Override
            public void app() {
                addUsage(data.getUsedApps(), data.getUsedSites());
            }

            @Override
            public void violations() {
            }

            @Override
            public void socialViolations() {
            }
        };
        // Clearing mTabs[0] marks the usage section as not yet built for this response; addUsage
        // checks only this slot.
        mTabs[0] = null;
        for (ActivityComponent component : data.getOrder()) {
            if (component != null) {
                component.execute(container);
            }
        }

        if (mEmptyData) {
            setEmptyView();
        } else {
            addExtraSpaceForScrolling();
        }
    }

    /**
     * Adds the usage section once, the first time the order names apps or websites.
     */
    private void addUsage(MobileWebItemResponseEntity[] apps, MobileWebItemResponseEntity[] sites) {
        boolean hasApps = apps != null && apps.length != 0;
        // Returns when the section already exists or when both lists are null or empty.
        if (mTabs[0] != null || (!hasApps && (sites == null || sites.length == 0))) {
            return;
        }
        addCategoryTitle(getResources().getString(R.string.time_category_top_usage));

        LinearLayout tabs = new LinearLayout(getContext());
        String[] titles = getResources().getStringArray(R.array.time_tab_titles);
        for (int i = 0; i < mTabs.length; i++) {
            final int tab = i;
            mTabs[i] = new TimeTabView(getContext());
            mTabs[i].setText(titles[i]);
            mTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabs.addView(mTabs[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addViewWithMargins(tabs);

        // Each bound is the child count around an addApps call, so each range covers whatever that
        // call added: bounds of 5, 8 and 12 give app rows 5–7 and site rows 8–11, and the
        // separator added afterwards is outside both.
        mRowBounds[0] = getChildCount();
        addApps(apps, null);
        mRowBounds[1] = getChildCount();
        addApps(sites, null);
        mRowBounds[2] = getChildCount();
        addCategorySeparator();
        // Opens on apps when there are any, otherwise on sites.
        selectTab(hasApps ? 0 : 1);
        mEmptyData = false;
    }

    private void selectTab(int tab) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTabSelected(i == tab);
            // Tab i owns the children from mRowBounds[i] up to but not including mRowBounds[i +
            // 1]; they are GONE unless i is the selected tab.
            for (int child = mRowBounds[i]; child < mRowBounds[i + 1]; child++) {
                getChildAt(child).setVisibility(i == tab ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Shows the "no time data" message alone.
     */
    public void setEmptyView() {
        // Removes every section that was built, leaving only the message.
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        // The gender-specific message is used as a format string that takes the child's name.
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_time_title),
                String.format(CustomString.byGender(R.array.no_data_tab_time_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.BUS);
        addView(emptyTabView);
    }

    @Override
    protected int getSeparatorOffset() {
        return 0;
    }
}
