/*
 * Reuses the website violation row but puts the violation's date, in the notification list's time
 * format, where the parent row shows the attempt count.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.basic.TimeTextView;

/**
 * A website violation row that shows when the violation happened instead of the attempts.
 */
public class WebsiteTimeViolationView extends WebsiteViolationView {

    public WebsiteTimeViolationView(Context context) {
        super(context);
    }

    @Override
    protected void setRightText(TimeTextView view, ViolationResponseEntity data) {
        // A time of zero or less counts as unknown, so the text is left blank instead of being
        // formatted.
        view.setText(data.getTime() > 0
                ? TimeUtil.getDateString(data.getTime(), getResources().getString(R.string.notification_list_item_time_format))
                : "");
    }
}
