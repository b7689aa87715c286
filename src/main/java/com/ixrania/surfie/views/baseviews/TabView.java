/*
 * Builds the vertical content of a dashboard tab as a LinearLayout that subclasses fill by calling
 * the protected add methods in display order. Each call appends direct children: a category title,
 * item views, item separators and usually a closing category separator. Order matters, because
 * addSocialViolations and addLinkToMoreViolations remove whatever child is currently last and
 * expect it to be a separator. Titles and items get click handling through one helper, which also
 * routes touches to a dashboard gesture detector when the context is a ChildDashboardActivity.
 * addExtraSpaceForScrolling waits for one layout pass and then pads the tab so it is at least as
 * tall as its parent.
 */
package com.ixrania.surfie.views.baseviews;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.DashboardGestureListener;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationsResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.KerningTextView;
import com.ixrania.surfie.views.basic.TimeTextView;
import com.ixrania.surfie.views.mobile.MobileAppView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.web.WebsiteTimeViolationView;
import com.ixrania.surfie.views.web.WebsiteViolationView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A base class for the dashboard tabs.
 * Handles the child's name, custom spacing, categories title,
 * category separators and item separators.
 */
public abstract class TabView extends LinearLayout {
    /**
     * Margins for views added through addViewWithMargins, read once in the constructor.
     * getDimension returns a float and the int cast truncates it, while the separators and titles
     * use getDimensionPixelSize, which rounds.
     */
    private final int mLeftMargin;
    private final int mTopMargin;
    private final int mRightMargin;

    /**
     * Used only by addItemSeparator, as its left margin; the right margin there comes from
     * tab_view_right_padding instead.
     */
    protected abstract int getSeparatorOffset();	//sub-classes must specify how much margin should be added to the separators

    /**
     * Do some preparations and add the title with a “loading” message.
     */
    public TabView(Context context) {
        super(context);

        // Vertical orientation makes every add call stack its views below the children already
        // present.
        setOrientation(VERTICAL);

        // Resource id 0 clears any background the view would otherwise have.
        setBackgroundResource(0);
        animateLayoutChanges();

        mLeftMargin = (int) getResources().getDimension(R.dimen.tab_view_left_padding);
        mTopMargin = (int) getResources().getDimension(R.dimen.tab_view_top_padding);
        mRightMargin = (int) getResources().getDimension(R.dimen.tab_view_right_padding);
        // The loading title becomes the first child, and the add methods only append after it.
        addCategoryTitle(getResources().getString(R.string.tab_view_loading_server_data_message));
    }

    // animate only general layout changes; appearing and disappearing views are not animated
    // supported only from Jelly Bean
    private void animateLayoutChanges() {
        // Enabling a single transition type needs API 16, so older versions get no layout
        // animation at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            // LayoutTransition has CHANGING disabled by default, so it has to be switched on
            // explicitly.
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            setLayoutTransition(transition);
        }
    }

    /**
     * Builds a new params object on each call, because every view needs its own instance. The
     * bottom margin stays 0.
     */
    private LayoutParams getLayoutParamsWithMargins() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getLeftMargin();
        layoutParams.topMargin = getTopMargin();
        layoutParams.rightMargin = getRightMargin();
        return layoutParams;
    }

    private int getRightMargin() {
        return mRightMargin;
    }

    private int getTopMargin() {
        return mTopMargin;
    }

    private int getLeftMargin() {
        return mLeftMargin;
    }


    /**
     * Closes a category with a full-width line that has no side margins. Its height comes from
     * tab_view_separator_height, and it sits tab_view_top_padding below the previous child.
     */
    protected View addCategorySeparator() {
        View v = new View(getContext());
        Resources r = getResources();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, r.getDimensionPixelSize(R.dimen.tab_view_separator_height));
        layoutParams.topMargin = r.getDimensionPixelSize(R.dimen.tab_view_top_padding);
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(r.getColor(R.color.category_separator));
        addView(v);
        return v;
    }

    protected View addItemSeparator() {
        View v = new View(getContext());
        Resources r = getResources();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, r.getDimensionPixelSize(R.dimen.tab_view_item_separator_height));
        layoutParams.topMargin = r.getDimensionPixelSize(R.dimen.tab_view_top_padding);
        layoutParams.leftMargin = getSeparatorOffset();
        layoutParams.rightMargin = getRightMargin();
        // Equal top and bottom margins leave the same gap above and below the line.
        layoutParams.bottomMargin = layoutParams.topMargin;
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(r.getColor(R.color.tab_item_separator));
        addView(v);
        return v;
    }

    protected View addCategoryTitle(String text) {
        return addCategoryTitle(text, null);
    }

    /**
     * onClickListener may be null. It is still passed to setOnClickListener, and the gesture
     * wiring is applied either way.
     */
    protected View addCategoryTitle(String text, OnClickListener onClickListener) {
        KerningTextView tv = new KerningTextView(getContext());
        setOnClickListenerRetainOtherGestures(tv, onClickListener);
        tv.setText(text);
        tv.setTextAppearance(getContext(), R.style.CategoryTitle);

        tv.setSpacing(-3);
        // Both branches use the same left, top and bottom padding. Left-to-right titles get zero
        // right padding, while right-to-left titles also get tab_view_right_padding on the right.
        Resources r = getResources();
        //Left-to-right category titles
        if (!((IxraNiaApplication) getContext().getApplicationContext()).isRTL())
            tv.setPadding(
                    r.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                    r.getDimensionPixelSize(R.dimen.tab_view_top_padding),
                    0,
                    r.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));

            //Right-to-left category titles
        else
            tv.setPadding(
                    r.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                    r.getDimensionPixelSize(R.dimen.tab_view_top_padding),
                    r.getDimensionPixelSize(R.dimen.tab_view_right_padding),
                    r.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        addView(tv);
        return tv;
    }

    /**
     * Used for the time view, social violations and apps; the website violation views are added
     * with plain addView and get no margins.
     */
    protected void addViewWithMargins(View v) {
        v.setLayoutParams(getLayoutParamsWithMargins());
        addView(v);
    }

    protected void addTime(String title, int time) {
        // Zero is still shown. Any negative value skips the title, the time view and the separator
        // together.
        if (time < 0)
            return;   //a negative time is not shown
        addCategoryTitle(title);

        TimeTextView timeView = new TimeTextView(getContext());
        timeView.setWordsAppearance(R.style.BigTimeText);
        timeView.setNumbersAppearance(R.style.BigTimeNumbers);
        timeView.setTimeLongFormat(time);

        addViewWithMargins(timeView);

        addCategorySeparator();
    }

    protected final void addSocialViolations(String title, ViolationResponseEntity[] violations, ViolationDirection direction) {
        addSocialViolations(title, violations, direction, null);
    }

    protected final void addSocialViolations(String title, ViolationResponseEntity[] violations,
                                             ViolationDirection direction, OnClickListener onClickListener) {
        // A null or empty array adds nothing, not even the title.
        if (violations == null || violations.length == 0) return;

        // Sorts the caller's array in place with the largest getTime first. Comparing instead of
        // subtracting avoids overflow for large values. For example, times 5, 9, 7 end up as 9, 7,
        // 5.
        Arrays.sort(violations, new Comparator<ViolationResponseEntity>() {
            @Override
            public int compare(ViolationResponseEntity lhs, ViolationResponseEntity rhs) {
                if (lhs.getTime() > rhs.getTime())
                    return -1;
                else if (lhs.getTime() < rhs.getTime())
                    return 1;
                else
                    return 0;
            }
        });

        // UNKNOWN acts as a wildcard. For any other direction, at least one violation must match,
        // or the method returns before adding a title.
        boolean seen = direction == ViolationDirection.UNKNOWN;
        for (ViolationResponseEntity violation : violations)
            seen |= direction == violation.getDirection();
        if (!seen)
            return;

        // Counts only the views that are shown, so tags are positions in the displayed list and
        // not array indexes. For example, with sorted directions [other, D, D] and direction D,
        // array indexes 1 and 2 get tags 0 and 1.
        int tag = 0;

        addCategoryTitle(title, onClickListener);

        for (int i = 0; i < violations.length; i++) {
            ViolationResponseEntity violation = violations[i];
            if (direction == violation.getDirection() || direction == ViolationDirection.UNKNOWN) {
                SocialViolationView socialViolationView = new SocialViolationView(getContext());
                socialViolationView.setData(violation);
                socialViolationView.setTag(tag++);
                setOnClickListenerRetainOtherGestures(socialViolationView, onClickListener);
                addViewWithMargins(socialViolationView);
                // Every item gets a separator after it, including the final one, which is handled
                // after the loop.
                addItemSeparator();
            }
        }
        // The last child is now the separator after the final item. It is swapped for a category
        // separator. The seen check guarantees that at least one item was added, so this never
        // removes the title.
        removeView(getChildAt(getChildCount() - 1));
        addCategorySeparator();
    }

    /**
     * Adds no title and no closing category separator. Separators go only between items, and each
     * tag is the array index; for example, three apps give app, separator, app, separator, app.
     */
    protected void addApps(MobileWebItemResponseEntity[] entities, OnClickListener onAppClickListener) {
        if (entities == null || entities.length == 0) return;

        for (int i = 0; i < entities.length; i++) {
            MobileWebItemResponseEntity app = entities[i];
            MobileAppView appView = new MobileAppView(getContext());
            appView.setData(app);
            appView.setTag(i);
            setOnClickListenerRetainOtherGestures(appView, onAppClickListener);
            addViewWithMargins(appView);
            if (i < entities.length - 1)
                addItemSeparator();
        }
    }

    /**
     * The views are added without margins, tags or click listeners. The layout matches
     * addWebsiteViolations, which differs only in using WebsiteTimeViolationView.
     */
    protected void addViolations(String title, ViolationResponseEntity[] responseEntities) {
        if (responseEntities == null || responseEntities.length == 0) return;

        addCategoryTitle(title);

        for (int i = 0; i < responseEntities.length; i++) {
            ViolationResponseEntity entity = responseEntities[i];
            WebsiteViolationView v = new WebsiteViolationView(getContext());
            v.setData(entity);
            addView(v);
            if (i < responseEntities.length - 1)
                addItemSeparator();
        }

        addCategorySeparator();
    }

    protected void addWebsiteViolations(String title, ViolationResponseEntity[] responseEntities) {
        if (responseEntities == null || responseEntities.length == 0) return;

        addCategoryTitle(title);

        for (int i = 0; i < responseEntities.length; i++) {
            ViolationResponseEntity entity = responseEntities[i];
            WebsiteTimeViolationView v = new WebsiteTimeViolationView(getContext());
            v.setData(entity);
            addView(v);
            if (i < responseEntities.length - 1)
                addItemSeparator();
        }

        addCategorySeparator();
    }

    /**
     * Adds a link to more violations at the end of the tab.
     */
    protected void addLinkToMoreViolations(final ViolationsResponseEntity violations) {
        // The button appears only when the response sets the display-link flag.
        if (violations == null || !violations.isDisplayLink())
            return;

        // Assumes the last child is the category separator that closed the previous list. A new
        // one is added after the button, so the button stays inside that category.
        removeViewAt(getChildCount() - 1);	//the last separator of the list of violations
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the result, so it becomes the last child, which
        // the next call relies on.
        inflater.inflate(R.layout.see_more_button, this);

        setOnClickListenerRetainOtherGestures(
                getChildAt(getChildCount() - 1),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link is read when the button is clicked, not when it is added.
                        String url = violations.getLink();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(i);
                    }
                }
        );

        addCategorySeparator();
    }

    /**
     * Requires the context to implement IChildDataHolder. Otherwise it logs an error and falls
     * back to Gender.UNKNOWN.
     */
    protected Gender getChildGender() {
        Gender gender;
        try {
            gender = ((IChildDataHolder) getContext()).getChildGender();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
            gender = Gender.UNKNOWN;
        }
        return gender;
    }

    protected String getChildName() {
        String childName;
        try {
            childName = ((IChildDataHolder) getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
            // Falls back to the default_your_child_name entry chosen for Gender.UNKNOWN.
            childName = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }
        return childName;
    }

    /**
     * Item views should register OnClickListener on themselves to pass their click event to the parent scroll view.
     * And the same OnClickListener is used here to gain the same functionality of the parent scroll view.
     * Unfortunately, this destroys the parent scroll-view capability to detect swipe right and swipe left.
     * So we need to do it twice – once for us for supporting the swipes, and once for the item views for supporting
     * their click event.
     */
    private void setOnClickListenerRetainOtherGestures(final View view, final OnClickListener onClickListener) {
        // Set in every case, so outside the dashboard activity the view keeps plain click
        // behaviour.
        view.setOnClickListener(onClickListener);

        try {
            final ChildDashboardActivity childDashboardActivity = (ChildDashboardActivity) getContext();
            // Each view gets its own detector, bound to that view and to the activity.
            final GestureDetectorCompat gestureListener = new GestureDetectorCompat(getContext(), new DashboardGestureListener(view, childDashboardActivity));

            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureListener.onTouchEvent(event);
                    // Returning true consumes every touch event, so the view's own touch handling,
                    // which normally triggers the click listener, does not run. Inside the
                    // dashboard, reactions to touches come only through DashboardGestureListener.
                    return true;
                }
            });
        } catch (ClassCastException ex) {
            //The view's context is probably not the ChildDashboardActivity, and therefore does not support gestures.
        }
    }

    /**
     * Adds empty space at the end of the tab so that it is at least as tall as its parent.
     */
    protected void addExtraSpaceForScrolling() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // A dead observer cannot take listeners, so no spacer is added.
        if (!viewTreeObserver.isAlive()) return;

        final ViewTreeObserver.OnGlobalLayoutListener spacerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener first makes it one-shot. The addView below requests
                    // another layout, which would otherwise add another spacer on every pass.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                View v = new View(getContext());
                // addView without params assigns LinearLayout's default params. Their fields are
                // then edited in place and picked up by the layout that addView requested.
                addView(v);
                v.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                v.getLayoutParams().height = extraSpace();
            }

            private int extraSpace() {
                // The tab is attached to a View parent here: one that left its window dropped this listener.
                View parent = (View) getParent();

                int parentHeight = parent.getHeight();
                int tabHeight = TabView.this.getHeight();

                // The tab height is measured before the spacer exists. For example, a parent of
                // 1200 and a tab of 900 give 300, and a tab taller than its parent gives 0.
                return Math.max(0, parentHeight - tabHeight);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(spacerListener);
        // A tab replaced before its layout pass removes the listener as it leaves the window, while its
        // observer is still the window's, so it adds no spacer.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Also removes this attach listener, so the cleanup runs only once.
                getViewTreeObserver().removeOnGlobalLayoutListener(spacerListener);
                removeOnAttachStateChangeListener(this);
            }
        });
    }
}
