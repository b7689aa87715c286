/*
 * Content of the mobile app dialog: a title row above a ViewSwitcher that holds the details view
 * and the limit view. Both are built here and given this object as their IMobileDialog. limit()
 * and cancel() both call showNext, which with two children flips between them. The details view's
 * limit button therefore opens the limit view, and the limit view's cancel returns to details. The
 * X button dismisses whatever Dialog setDialog supplied.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.IStackedCard;

public class MobileAppDialogView extends RelativeLayout implements IStackedCard,
        IMobileDialog
{
    private Dialog mDialog;

    private MobileAppView mAppTitleView;
    private MobileAppDetailsView mAppDetailsView;
    private MobileAppLimitView mAppLimitView;

    private ViewSwitcher mViewSwitcher;

    private ImageButton mXButton;

    public MobileAppDialogView(Context context)
    {
        super(context);

        setBackgroundColor(getResources().getColor(R.color.white_alabaster));

        inflate(getContext(), R.layout.mobile_app_dialog_view, this);

        mAppTitleView = (MobileAppView) findViewById(R.id.app);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);

        mXButton = (ImageButton) findViewById(R.id.x_button);

        // Both child views are built in code rather than in the layout so they can receive this
        // object as their callback. Adding details first makes it the child the switcher shows at
        // start.
        mAppDetailsView = new MobileAppDetailsView(getContext(), this);
        mAppDetailsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAppLimitView = new MobileAppLimitView(getContext(), this);
        mAppLimitView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // ViewSwitcher accepts at most two children, so the switcher in the layout must start
        // empty for these two additions to succeed.
        mViewSwitcher.addView(mAppDetailsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewSwitcher.addView(mAppLimitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mXButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    private void dismiss()
    {
        // Until setDialog has been called, pressing X does nothing.
        if (null == mDialog) { return; } // cowards way out

        mDialog.dismiss();
    }

    public void setData(MobileWebItemResponseEntity mobileWebItemResponseEntity)
    {
        mAppTitleView.setData(mobileWebItemResponseEntity);
        mAppDetailsView.setData(mobileWebItemResponseEntity);
    }

    public void setDialog(Dialog dialog)
    {
        mDialog = dialog;
    }

    @Override
    public void respondToClicks(boolean shouldRespond)
    {
    }

    @Override
    public void setShade(float percent)
    {
    }

    @Override
    public int getCardWidth()
    {
        return (int) getResources().getDimension(R.dimen.mobile_dialog_width);
    }

    @Override
    public int getCardHeight()
    {
        return (int) getResources().getDimension(R.dimen.mobile_dialog_height);
    }

    /**
     * The offset is a literal 20, while width and height are read as pixel sizes from dimension
     * resources.
     */
    @Override
    public int getCardOffset()
    {
        return 20;
    }

    @Override
    public int getMaxVisibleCards()
    {
        return 4;
    }

    @Override
    public void limit()
    {
        // showNext only toggles between the two children, so a second call without cancel in
        // between goes back to the details view.
        mViewSwitcher.showNext();
    }

    @Override
    public void cancel()
    {
        mViewSwitcher.showNext();
    }

}
