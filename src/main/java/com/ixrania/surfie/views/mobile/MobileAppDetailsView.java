/*
 * Shows usage details for one mobile app inside the app dialog: a one-row comparison panel, the
 * period of day the app is most used, and block and limit buttons. The limit button hands control
 * back to the owning IMobileDialog, which switches to the limit view. The block button sends an
 * AppAction.BLOCK request through AppActionsCommunicator and shows a dialog when a good response
 * arrives. The panels stay empty until setData is called.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.AppActionsCommunicator;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.basic.FontedTextView;

public class MobileAppDetailsView extends RelativeLayout
{
    private final MobileComparisonAggregateView mComparisonView;
    private final FontedTextView mPeriodOfDayText;
    private final IMobileDialog mMobileDialog;

    public MobileAppDetailsView(Context context, IMobileDialog mobileDialog)
    {
        super(context);

        mMobileDialog = mobileDialog;

        inflate(getContext(), R.layout.mobile_app_details_view, this);

        mComparisonView = (MobileComparisonAggregateView) findViewById(R.id.comparison);
        mComparisonView.setCategoryTitleText(getResources().getString(R.string.mobile_usage_time));

        mPeriodOfDayText = (FontedTextView) findViewById(R.id.period_of_day_text);

        Button blockButton = (Button) findViewById(R.id.block_button);
        blockButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                block();
            }
        });

        Button limitButton = (Button) findViewById(R.id.limit_button);
        limitButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMobileDialog.limit();
            }
        });
    }

    public void setData(MobileWebItemResponseEntity mobileWebItemResponseEntity)
    {
        // The comparison panel takes an array, so the single entity is wrapped in a one-element
        // array and the panel keeps exactly one row.
        ComparisonResponseEntity[] comparisonResponseEntities = new ComparisonResponseEntity[1];

        comparisonResponseEntities[0] = new ComparisonResponseEntity(mobileWebItemResponseEntity);

        mComparisonView.setData(comparisonResponseEntities);

        String[] periodOfDayArray = getResources().getStringArray(R.array.period_of_day_array);
        // The value is used as an index into the period_of_day_array resource, so the array's
        // order must match toInt(); a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        int mostUsedAt = mobileWebItemResponseEntity.getMostUsedAt().toInt();
        mPeriodOfDayText.setText(periodOfDayArray[mostUsedAt]);
    }

    private void activateProgressBar() {}

    private void block()
    {
        activateProgressBar();

        // The view must be created with a BaseActivity context, or this cast throws
        // ClassCastException when block is pressed.
        final BaseActivity activity = (BaseActivity)getContext();

        AppActionsCommunicator.request(activity, AppAction.BLOCK, new IOnGoodResponseListener<AppActionsResponse>()
        {

            @Override
            public void onGoodResponse(AppActionsResponse response)
            {
                DialogCreator.showErrorDialog(activity, activity.getApplicationContext().getResources().getString(R.string.mobile_dialog_block));
            }
        });
    }


}
