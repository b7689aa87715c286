/*
 * Fills a summary header from a child overview entity: battery level, used time with an optional
 * percentage chart, and a last-seen line. The constructor looks up the child views once and keeps
 * them in final fields. setData toggles each part's visibility from the entity's flags, and
 * setEmptyTime resets the time area.
 */
package com.ixrania.surfie.views.summary;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.views.basic.BatteryView;
import com.ixrania.surfie.views.basic.TimeTextView;

import java.text.DateFormat;
import java.util.TimeZone;

public class RichHeaderView extends RelativeLayout {
    private final BatteryView mBattery;
    private final TimeTextView mTimeText;
    private final SmallTimeChart mTimeChart;
    private final View mCircularBarLayout;
    private final TextView mLastSeen;

    public RichHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.rich_header_view, this);
        mBattery = (BatteryView) findViewById(R.id.battery);
        mTimeText = (TimeTextView) findViewById(R.id.time_text);
        mTimeText.setNumbersAppearance(R.style.BigTimeNumbers);
        mTimeChart = (SmallTimeChart) findViewById(R.id.circular_bar);
        mCircularBarLayout = findViewById(R.id.circular_bar_linear_layout);
        mLastSeen = (TextView) findViewById(R.id.last_seen);
    }

    /**
     * Shows zero used time and hides the percentage chart.
     */
    public void setEmptyTime() {
        mTimeText.setTimeLongFormat(0);
        mCircularBarLayout.setVisibility(GONE);
    }

    public void setData(ChildOverviewActivityResponseEntity data) {
        if(data.isBatteryVisible()) {
            mBattery.setVisibility(VISIBLE);
            mBattery.setPercent(data.getBatteryUsage());
        }
        else {
            mBattery.setVisibility(GONE);
        }
        // With no time object the time text and chart keep whatever they showed before.
        if(data.getTime() != null) {
            mTimeText.setTimeLongFormat(data.getTime().getUsed());
            if(data.getTime().isPercentVisible()) {
                mCircularBarLayout.setVisibility(VISIBLE);
                mTimeChart.setData(data.getTime().getPercent());
            }
            else {
                mCircularBarLayout.setVisibility(GONE);
            }
        }
        if(data.isLastSeenVisible()) {
            StringBuilder text = new StringBuilder();
            // The bullet separator, padded with three spaces on each side, is added only when the
            // battery is shown, so it divides the two pieces.
            if(data.isBatteryVisible()) {
                text.append("   ")
                        .append(Html.fromHtml("&#8226;"))
                        .append("   ");
            }
            text.append(getResources().getString(R.string.summary_header_last_seen))
                    .append(" ");
            // Short date and short time styles for the default locale, with the zone set to UTC,
            // so the last-seen moment prints in UTC rather than device local time.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            text.append(dateFormat.format(data.getLastSeenDate()));
            mLastSeen.setVisibility(VISIBLE);
            mLastSeen.setText(text);
        }
        else {
            mLastSeen.setVisibility(GONE);
        }
    }
}
