/*
 * One row describing a mobile app: an icon loaded by URL through the shared Communicator image
 * loader, the name, the categories, and the usage time formatted by TimeTextView. One filler takes
 * a MobileWebItemResponseEntity, as the dialog's title row does. The IViolationView filler takes a
 * ViolationResponseEntity, also makes both right-hand texts visible, and sets the lower one to a
 * fixed string. Each call looks its child views up by id instead of caching them.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.basic.TimeTextView;

/**
 * View displaying a mobile app's info
 */
public class MobileAppView extends LinearLayout implements IViolationView
{
    public MobileAppView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public MobileAppView(Context context)
    {
        super(context);

        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.mobile_app_view, this);
    }

    public void setData(MobileWebItemResponseEntity mobileWebItemResponseEntity)
    {
        // A null entity leaves the previously shown data in place.
        if (mobileWebItemResponseEntity == null) { return; }

        NetworkImageView image = (NetworkImageView) findViewById(R.id.icon);
        image.setImageUrl(mobileWebItemResponseEntity.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        TextView siteName = (TextView) findViewById(R.id.top_text);
        siteName.setText(mobileWebItemResponseEntity.getName()); // Set the app's name

        TextView topic = (TextView) findViewById(R.id.bottom_text);
        topic.setText(mobileWebItemResponseEntity.getCategoriesString(getContext()));

        TimeTextView mobileAppUsageTime = (TimeTextView) findViewById(R.id.top_right_text);
        // Usage is in seconds and is shown as h:mm, with a day count prefixed once it reaches a
        // day. For example, 5400 gives hours 1 and minutes 90 % 60 = 30, so the text is "1:30".
        // Under 60 seconds shows the less-than-a-minute text, and a negative value leaves the text
        // unchanged.
        mobileAppUsageTime.setTimeNumberFormat(mobileWebItemResponseEntity.getUsage());
    }

    @Override
    public void setData(ViolationResponseEntity violationResponseEntity)
    {
        NetworkImageView image = (NetworkImageView) findViewById(R.id.icon);
        image.setImageUrl(violationResponseEntity.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        TextView siteName = (TextView) findViewById(R.id.top_text);
        siteName.setText(violationResponseEntity.getName()); // Set the app's name

        TextView topic = (TextView) findViewById(R.id.bottom_text);
        topic.setText(violationResponseEntity.getCategoriesString(getContext()));

        TimeTextView mobileAppUsageTime = (TimeTextView) findViewById(R.id.top_right_text);
        mobileAppUsageTime.setTimeNumberFormat(violationResponseEntity.getUsage());
        // Only this filler sets visibility; the other leaves both right-hand texts as the layout
        // defines them.
        findViewById(R.id.top_right_text).setVisibility(VISIBLE);

        TextView violationTimes = (TextView) findViewById(R.id.bottom_right_text);
        violationTimes.setText(getResources().getString(R.string.mobile_app_time));
        findViewById(R.id.bottom_right_text).setVisibility(VISIBLE);
    }


}
