/*
 * Rebuilds the summary tab from a server response: setData creates one callback object with a
 * method per section kind and lets each entry of data.getOrder() call the matching method, so the
 * server decides which sections appear and in what sequence. Sections with null or empty data add
 * nothing, except violation sections, which show an empty-state view when their array is empty or
 * their count is zero. Clickable sections forward to a drawer-tab listener that may be null.
 * SetEmptyData builds a fixed placeholder layout without server data.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.view.View;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.summary.RichHeaderView;

/**
 * Specific class for the summary tab. Adds elements to the scroll view according to descriptions
 * obtained from remote server. Includes presentation of time spent, different categories of content
 * data and links to tabs specific to violations.
 */
public class SummaryTabView extends TabView {
    /**
     * Optional; every click handler below returns early while it is null.
     */
    private IOnDrawerDashboardTabClicked mTabClickListener;

    public SummaryTabView(Context context) {
        super(context);
    }

    public void setOnDrawerDashboardTabClicked(IOnDrawerDashboardTabClicked listener) {
        mTabClickListener = listener;
    }

    public void setData(final ChildOverviewActivityResponseEntity data) {
        // A null response leaves whatever is currently shown untouched.
        if (data == null) {
            return;
        }

        // Clearing first keeps repeated calls from appending sections after the old ones.
        removeAllViews();

        // Lets the tab resize to the new content; skipped if no layout params exist yet.
        if (getLayoutParams() != null) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        // Each method appends one section; component.execute(container) decides which one runs, so
        // a component listed twice in the order adds its section twice.
        ActivityComponent.IActivityComponentSummaryContainer container = new ActivityComponent.IActivityComponentSummaryContainer() {
            @Override
            public void time() {
                addCategoryTitle(getResources().getString(R.string.summary_time_title));

                RichHeaderView richTimeView = new RichHeaderView(getContext());
                richTimeView.setData(data);
                addViewWithMargins(richTimeView);

                addCategorySeparator();
            }

            @Override
            public void violations() {
                // A missing violations object or array adds no section at all, not even the
                // empty-state view.
                if (data.getViolations() == null || data.getViolations().getViolationsArray() == null) {
                    return;
                }

                // Either an empty array or a zero count is enough to show the empty state, whose
                // text is chosen by the child's gender.
                if (data.getViolations().getViolationsArray().length == 0 || data.getViolations().getNumOfViolations() == 0) {
                    EmptyViolationView emptyViolationsView = new EmptyViolationView(getContext());
                    emptyViolationsView.setTexts(getResources().getString(R.string.summary_violations_title),
                            CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()));

                    addView(emptyViolationsView);
                } else {
                    addViolations(getResources().getString(R.string.summary_violations_title),
                            data.getViolations().getViolationsArray());

                    addLinkToMoreViolations(data.getViolations());
                }
            }

            @Override
            public void socialViolations() {
                if (data.getSocialViolations() == null || data.getSocialViolations().getViolationsArray() == null) {
                    return;
                }

                // Same checks as the general violations, but the empty-state text does not depend
                // on gender.
                if (data.getSocialViolations().getNumOfViolations() == 0 || (data.getSocialViolations().getViolationsArray().length == 0)) {
                    EmptyViolationView emptySocialViolationsView = new EmptyViolationView(getContext());
                    emptySocialViolationsView.setTexts(getResources().getString(R.string.summary_social_violations_title),
                            getResources().getString(R.string.no_social_violations_summary));

                    addView(emptySocialViolationsView);
                } else {
                    addSocialViolations(getResources().getString(R.string.summary_social_violations_title),
                            data.getSocialViolations().getViolationsArray(), ViolationDirection.UNKNOWN, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mTabClickListener == null) {
                                        return;
                                    }
                                    mTabClickListener.onDrawerTabClicked(ChildContentScreen.SOCIAL);
                                }
                            });

                    addLinkToMoreViolations(data.getSocialViolations());
                }
            }

            @Override
            public void website() {
                // No websites means no title, items or separator for this section.
                if (data.getUsedSites() == null || data.getUsedSites().length == 0) {
                    return;
                }

                // One listener is shared by the title and every site item, so tapping any of them
                // opens the web screen.
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }
                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.WEB);
                    }
                };

                addCategoryTitle(getResources().getString(R.string.summary_website_title), clickListener);

                addApps(data.getUsedSites(), clickListener);

                addCategorySeparator();
            }

            @Override
            public void app() {
                // No apps means no title, items or separator; taps in this section open the mobile
                // screen.
                if (data.getUsedApps() == null || data.getUsedApps().length == 0) {
                    return;
                }

                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }
                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                    }
                };

                addCategoryTitle(getResources().getString(R.string.summary_app_title), clickListener);

                addApps(data.getUsedApps(), clickListener);

                addCategorySeparator();
            }
        };

        // Null entries are skipped.
        for (ActivityComponent component : data.getOrder()) {
            if (component != null)
                component.execute(container);
        }

        addExtraSpaceForScrolling();
    }

    /**
     * Placeholder shown without data: an empty time header and both violation empty states, with
     * no website or app sections.
     */
    public void SetEmptyData() {
        removeAllViews();

        addCategoryTitle(getResources().getString(R.string.summary_time_title));

        RichHeaderView richTimeView = new RichHeaderView(getContext());
        richTimeView.setEmptyTime();
        addViewWithMargins(richTimeView);

        addCategorySeparator();

        {
            EmptyViolationView emptyViolationsView = new EmptyViolationView(getContext());
            emptyViolationsView.setTexts(getResources().getString(R.string.summary_violations_title),
                    CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()));

            addView(emptyViolationsView);
        }

        {
            EmptyViolationView emptySocialViolationsView = new EmptyViolationView(getContext());
            emptySocialViolationsView.setTexts(getResources().getString(R.string.summary_social_violations_title),
                    getResources().getString(R.string.no_social_violations_summary));

            addView(emptySocialViolationsView);
        }

        addExtraSpaceForScrolling();
    }

    /**
     * Separators in this tab are drawn with no offset.
     */
    @Override
    protected int getSeparatorOffset() {
        return 0;
    }

}
