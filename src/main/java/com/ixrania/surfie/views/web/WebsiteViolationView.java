/*
 * Builds one list row for a website violation from a ViolationResponseEntity: setData fills the
 * icon through the shared image loader, the name, the categories, a right-hand text and a
 * comma-joined list of blocking reasons. The right-hand text goes through the overridable
 * setRightText, which here shows the attempt count and which a subclass can replace. The wording
 * of each reason depends on the child's gender, which is read from the context only when that
 * context is an IChildDataHolder.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.basic.TimeTextView;

/**
 * A row for one website violation: the site's icon and name, its categories, why it was blocked
 * and how many times the child tried it.
 */
public class WebsiteViolationView extends LinearLayout implements IViolationView {

    public WebsiteViolationView(Context context) {
        super(context);
        // Inflates the mobile app row layout into this view, so every id looked up in setData
        // comes from that layout.
        inflate(context, R.layout.mobile_app_view, this);
    }

    @Override
    public void setData(ViolationResponseEntity data) {
        ((NetworkImageView) findViewById(R.id.icon)).setImageUrl(data.getImage(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
        ((TextView) findViewById(R.id.top_text)).setText(data.getName());
        ((TextView) findViewById(R.id.bottom_text)).setText(data.getCategoriesString(getContext()));
        setRightText((TimeTextView) findViewById(R.id.top_right_text), data);

        TextView reasons = (TextView) findViewById(R.id.bottom_right_text);
        reasons.setText(getReasonsString(data.getReasons()));
        reasons.setVisibility(VISIBLE);
    }

    /**
     * Shows the number of attempts.
     */
    protected void setRightText(TimeTextView view, ViolationResponseEntity data) {
        // The attempt count both selects the plural form and fills its format argument, so 3 gives
        // the "3 attempts" form.
        view.setText(getResources().getQuantityString(R.plurals.website_violation_attempts, data.getAttempts(),
                data.getAttempts()));
    }

    private String getReasonsString(BlockedReason[] reasons) {
        if (reasons == null) {
            return "";
        }
        // When the context holds no child data, gender-specific wording falls back to UNKNOWN.
        Gender gender = getContext() instanceof IChildDataHolder ? ((IChildDataHolder) getContext()).getChildGender()
                : Gender.UNKNOWN;
        StringBuilder builder = new StringBuilder();
        for (BlockedReason reason : reasons) {
            if (reason != null && reason != BlockedReason.NOT_BLOCKED) {
                // Null and NOT_BLOCKED entries are skipped, and a comma goes only before the
                // second and later kept reasons, so [A, NOT_BLOCKED, B] gives "A, B".
                builder.append(builder.length() == 0 ? "" : ", ").append(reason.getString(getContext(), gender));
            }
        }
        return builder.toString();
    }
}
