/*
 * Displays one notification row (icon, message, date) whose background and font switch between an
 * unread and a read style. Colors and fonts for both styles are read from resources once in the
 * constructor, and the unread style is applied immediately. Horizontal translation is redirected
 * to the inner layout, so startAnimateOut can slide the row's content off screen with a property
 * animator and tell the caller when it ends.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.views.basic.FontedTextView;

/**
 * A view representing an item in notifications list.
 * Contains icon for app, the message of the notification and the date when it was received.
 * Has two states: new notification or old notification.
 */
public class NotificationListItem extends LinearLayout {
    /**
     * Inner layout from the inflated XML; it receives the style background and all horizontal
     * translation.
     */
    private ViewGroup mNotificationsListItemLayout;

    private final int mNewNotificationColor;
    private final int mOldNotificationColor;
    private final String mNewNotificationFont;
    private final String mOldNotificationFont;

    private ImageView mIconImageView;
    private FontedTextView mMessageTextView;
    private FontedTextView mDateTextView;

    public NotificationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the findViewById calls below, which would otherwise find
        // nothing.
        inflate(getContext(), R.layout.notification_list_item, this);

        mIconImageView = (ImageView) findViewById(R.id.notifications_list_item_image);
        mMessageTextView = (FontedTextView) findViewById(R.id.notifications_list_item_message_text);
        mDateTextView = (FontedTextView) findViewById(R.id.notifications_list_item_date_text);
        mNotificationsListItemLayout = (LinearLayout) findViewById(R.id.notifications_list_item_layout);

        Resources res = getResources();

        mNewNotificationColor = res.getColor(R.color.notifications_list_item_new_background_color);
        mOldNotificationColor = res.getColor(R.color.notifications_list_item_old_background_color);
        mNewNotificationFont = res.getString(R.string.font_notification_list_item_new_notification);
        mOldNotificationFont = res.getString(R.string.font_notification_list_item_old_notification);

        // Every new item starts unread and keeps that style until setNotificationRead(true) is
        // called.
        setNotificationUnread();
    }

    public void setNotificationIcon(int imageResourceId) {
        mIconImageView.setImageResource(imageResourceId);
    }

    public void setNotificationMessage(String message) {
        mMessageTextView.setText(message);
    }

    public void setNotificationDate(String date) {
        mDateTextView.setText(date);
    }

    public void setNotificationRead(boolean isRead) {
        if (isRead) {
            setNotificationRead();
        } else {
            setNotificationUnread();
        }
    }

    /**
     * Message and date always share one font, so both text views change together.
     */
    private void setNotificationUnread() {
        mNotificationsListItemLayout.setBackgroundColor(mNewNotificationColor);
        mMessageTextView.setFont(mNewNotificationFont);
        mDateTextView.setFont(mNewNotificationFont);
    }

    private void setNotificationRead() {
        mNotificationsListItemLayout.setBackgroundColor(mOldNotificationColor);
        mMessageTextView.setFont(mOldNotificationFont);
        mDateTextView.setFont(mOldNotificationFont);
    }

    /**
     * Moves only the inner layout, not this view, so anything animating "translationX" on this
     * item slides its content while the row's own bounds stay in place.
     */
    @Override
    @ViewDebug.ExportedProperty(category = "drawing")
    public void setTranslationX(float translationX) {
        mNotificationsListItemLayout.setTranslationX(translationX);
    }

    /**
     * Returns the inner layout's offset so it matches setTranslationX; the animator reads its
     * start value from here.
     */
    @Override
    @ViewDebug.ExportedProperty(category = "drawing")
    public float getTranslationX() {
        return mNotificationsListItemLayout.getTranslationX();
    }

    public void startAnimateOut(NotificationsActivity.SwipeDirection direction,
                                int durationMillis, TimeInterpolator interpolator,
                                Animator.AnimatorListener listener) {
        // RIGHT targets getRight(), the right edge in parent coordinates; otherwise the full width
        // to the left. For a 720 px row at left 0 this gives +720 or -720.
        float newTranslationX = (direction == NotificationsActivity.SwipeDirection.RIGHT)
                ? getRight() : -getWidth();
        // With a single value the animator starts from the current getTranslationX(), so a partly
        // swiped row continues from where it is.
        ObjectAnimator animateToDelete = ObjectAnimator.ofFloat(this, "translationX",
                newTranslationX);
        animateToDelete.setDuration(durationMillis).setInterpolator(interpolator);
        // The caller's listener is told when the slide ends, for example to remove the item.
        animateToDelete.addListener(listener);
        animateToDelete.start();
    }
}
