/*
 * Fills the web activity tab from one ChildMobileWebActivityResponseEntity. setData clears the tab
 * and then walks the server-given list of ActivityComponent values. Each value calls back into one
 * method of an anonymous IActivityComponentContainer, and that method adds its section only when
 * it has data. Every section that adds content clears the shared mEmptyData flag. setData sets the
 * flag before the walk and reads it afterwards to choose between the empty-tab message and extra
 * scrolling space. The section builders used here (titles, app rows, time, separators) are
 * inherited.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationsResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.mobile.MobileComparisonAggregateView;

/**
 * Web activity tab. Sections are built in the order the server sends. If none of them has
 * content, the tab shows the empty-tab message instead.
 */
public class WebsitesView extends TabView {

    /**
     * The separator's left margin, read from the dimension resources once at construction and
     * returned by getSeparatorOffset.
     */
    private final int mSeparatorOffset;
    /**
     * Stays true during a setData pass until some section adds content.
     */
    private boolean mEmptyData;

    public WebsitesView(Context context) {
        super(context);
        mSeparatorOffset = (int) getResources().getDimension(R.dimen.mobile_app_separator_left_margin);
    }

    /**
     * A null response leaves the current contents in place.
     */
    public void setData(final ChildMobileWebActivityResponseEntity data) {
        if (data == null) {
            return;
        }
        removeAllViews();
        // Set again for each response so that content from an earlier response cannot keep the
        // empty message from showing.
        mEmptyData = true;

        IActivityComponentContainer container = new IActivityComponentContainer() {
            @Override
            public void violations() {
                ViolationsResponseEntity violations = data.getViolations();
                // The violations section needs a non-empty array, and the link to more violations
                // is added only together with that list.
                if (violations != null && violations.getViolationsArray() != null && violations.getViolationsArray().length != 0) {
                    addWebsiteViolations(getResources().getString(R.string.web_category_violations), violations.getViolationsArray());
                    addLinkToMoreViolations(violations);
                    mEmptyData = false;
                }
            }

            @Override
            public void topUsed() {
                addSites(R.string.web_category_top_usage, data.getAllowed());
            }

            @Override
            public void time() {
                // A used total of 0 counts as no data, so the time section is left out.
                if (data.getTotalTime() != null && data.getTotalTime().getUsed() != 0) {
                    addTime(getResources().getString(R.string.web_category_time), data.getTotalTime().getUsed());
                    mEmptyData = false;
                }
            }

            @Override
            public void comparison() {
                if (data.getComparisons() != null) {
                    addCategoryTitle(getResources().getString(R.string.web_category_usage));
                    MobileComparisonAggregateView aggregateView = new MobileComparisonAggregateView(getContext());
                    aggregateView.setData(data.getComparisons());
                    addViewWithMargins(aggregateView);
                    addCategorySeparator();
                    mEmptyData = false;
                }
            }

            @Override
            public void blocked() {
                addSites(R.string.web_category_blocked, data.getBlocked());
            }
        };

        // Sections follow the server's order, and null entries are skipped. A component listed
        // twice runs its callback twice and adds its section again.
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
     * Shared by topUsed and blocked. A null or empty array adds nothing and leaves mEmptyData as
     * it was.
     */
    private void addSites(int titleId, MobileWebItemResponseEntity[] sites) {
        if (sites == null || sites.length == 0) {
            return;
        }
        addCategoryTitle(getResources().getString(titleId));
        addApps(sites, null);
        addCategorySeparator();
        mEmptyData = false;
    }

    /**
     * Shows the "no web activity" message alone.
     */
    public void setEmptyView() {
        // Clears any sections already added so the message stands alone. The message text is
        // picked by the child's gender and then formatted with the child's name.
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_web_title),
                String.format(CustomString.byGender(R.array.no_data_tab_web_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.KIDS_AT_TABLE);
        addView(emptyTabView);
    }

    @Override
    protected int getSeparatorOffset() {
        return mSeparatorOffset;
    }
}
