/*
 * Builds the mobile activity tab as a vertical list of sections (violations, top used apps, total
 * time, comparisons, blocked apps) from a ChildMobileWebActivityResponseEntity. An anonymous
 * IActivityComponentContainer adds one section per callback, and the entries of the data's order
 * list are visited in sequence, so the server-given order decides the layout. Each callback clears
 * mEmptyData when it adds content. If nothing was added, the list is replaced by an EmptyTabView.
 * App lists open a shared Dialog that holds a card stack positioned on the tapped item.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.baseviews.TabView;

public class MobileView extends TabView {

    /**
     * A single dialog reused by every app list; each tap swaps its content view in dialog().
     */
    private final Dialog mDialog;
    private final int mSeparatorOffset;
    /**
     * Starts true and is reset to true on each setData; only a container callback that actually
     * adds a section sets it to false.
     */
    private boolean mEmptyData = true;

    public MobileView(Context context) {
        super(context);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSeparatorOffset = (int)getResources().getDimension(R.dimen.mobile_app_separator_left_margin);
    }

    public void setData(final ChildMobileWebActivityResponseEntity data) {

        if (data == null) {
            return;
        }

        // Clears sections from an earlier call, so calling setData again rebuilds the tab instead
        // of appending to it.
        removeAllViews();

        mEmptyData = true;
        IActivityComponentContainer container = new IActivityComponentContainer() {
            @Override
            public void violations() {
                // Each callback checks its own data for null or emptiness and returns silently, so
                // missing sections leave no title or separator behind.
                if (data.getViolations() != null && data.getViolations().getViolationsArray() != null && data.getViolations().getViolationsArray().length != 0) {
                    addViolations(data.getViolations().getViolationsArray());
                    addLinkToMoreViolations(data.getViolations());
                    mEmptyData = false;
                }
            }

            @Override
            public void topUsed() {
                if (data.getAllowed() != null && data.getAllowed().length != 0) {
                    addAllowed(data.getAllowed());
                    mEmptyData = false;
                }
            }

            @Override
            public void time() {
                // A total time of 0 counts as no data, so no time section is added.
                if (data.getTotalTime() != null && data.getTotalTime().getUsed() != 0) {
                    addTime(getResources().getString(R.string.mobile_category_time), data.getTotalTime().getUsed());
                    mEmptyData = false;
                }
            }

            @Override
            public void comparison() {
                if (data.getComparisons() != null && data.getComparisons().length != 0) {
                    addComparisons(data.getComparisons());
                    mEmptyData = false;
                }
            }

            @Override
            public void blocked() {
                if (data.getBlocked() != null && data.getBlocked().length != 0) {
                    addBlocked(data.getBlocked());
                    mEmptyData = false;
                }
            }
        };

        // Null entries in the order list are skipped, and a section whose component never appears
        // here is not shown.
        for (ActivityComponent component : data.getOrder()) {
            if (component != null) {
                component.execute(container);
            }
        }

        // This is added before the emptiness check, and the removeAllViews below discards it again
        // when no section was produced.
        addExtraSpaceForScrolling();

        if (!mEmptyData) {
            return;
        }

        // Nothing was added, so the padding view is cleared and the no-data picture with a
        // gendered message formatted with the child's name is shown instead.
        removeAllViews();

        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_mobile_title),
                String.format(CustomString.byGender(R.array.no_data_tab_mobile_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.BUS);
        addView(emptyTabView);
    }

    private void addComparisons(ComparisonResponseEntity comparisons[]) {

        if (comparisons == null || comparisons.length == 0) {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.mobile_category_usage));
        MobileComparisonAggregateView aggregateView = new MobileComparisonAggregateView(getContext());
        aggregateView.setData(comparisons);
        addViewWithMargins(aggregateView);
        addCategorySeparator();
    }

    private void addViolations(ViolationResponseEntity violations[]) {

        if (violations == null || violations.length == 0) {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.mobile_category_violations));
        // Item separators go only between entries, so three violations get two item separators
        // followed by one category separator.
        for (int i=0; i<violations.length; i++) {
            MobileAppView appView = new MobileAppView(getContext());
            appView.setData(violations[i]);
            addViewWithMargins(appView);
            if (i < violations.length - 1) {
                addItemSeparator();
            }
        }
        addCategorySeparator();
    }

    private void addBlocked(MobileWebItemResponseEntity blocked[]) {

        if (blocked == null || blocked.length == 0) {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.mobile_category_blocked));
        addMobileAppsViews(blocked);
        addCategorySeparator();
    }

    private void addAllowed(MobileWebItemResponseEntity allowed[]) {

        if (allowed == null || allowed.length == 0) {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.mobile_category_top_usage));
        addMobileAppsViews(allowed);
        addCategorySeparator();
    }

    private void dialog(View view) {

        // A view can have only one parent, and the same stack view may already sit inside the
        // dialog from an earlier tap, so it is detached before setContentView.
        if (view.getParent() != null) {
            ((ViewGroup)(view.getParent())).removeView(view);
        }

        mDialog.setContentView(view);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(mDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is shown only when the context is an Activity that is not finishing. The
        // full-width, wrap-height attributes are applied to the window after the show call.
        if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing()) {
            mDialog.show();
        }
        mDialog.getWindow().setAttributes(params);
    }

    @Override
    protected int getSeparatorOffset() {
        // Supplies TabView with the left margin read once from resources in the constructor.
        return mSeparatorOffset;
    }

    private void addMobileAppsViews(MobileWebItemResponseEntity apps[]) {

        if (apps == null || apps.length == 0) {
            return;
        }

        // Each list gets its own stack view holding the same apps, tied to the shared dialog.
        final MobileAppsDialogStackView appsContainer = new MobileAppsDialogStackView(getContext());
        appsContainer.setData(apps);
        appsContainer.setDialog(mDialog);
        addApps(apps, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped item's tag is cast to Integer and used as the card index, so every
                // clickable view passed by addApps must carry an Integer tag.
                appsContainer.setCurrentCard((Integer) view.getTag());
                dialog(appsContainer);
            }
        });
    }

    /**
     * Unconditionally replaces all content with the same no-data view that setData shows when no
     * section was added.
     */
    public void setEmptyView() {
        removeAllViews();

        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_mobile_title),
                String.format(CustomString.byGender(R.array.no_data_tab_mobile_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.BUS);
        addView(emptyTabView);
    }
}
