/*
 * The limit step of the mobile app dialog: a spinner of limit choices with OK and cancel buttons.
 * Cancel clears the spinner and asks the owning IMobileDialog to switch back to the details view.
 * OK checks whether a choice was made and shows a short toast in both cases.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;

public class MobileAppLimitView extends RelativeLayout
{
    private final AddProtectionSpinner mSpinner;
    private final IMobileDialog mMobileDialog;

    public MobileAppLimitView(Context context, IMobileDialog mobileDialog)
    {
        super(context);

        mMobileDialog = mobileDialog;

        inflate(context, R.layout.mobile_app_limit_view, this);

        mSpinner = (AddProtectionSpinner) findViewById(R.id.limit_spinner);

        Button okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                limit();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing the selection before switching away means the spinner starts unselected
                // the next time this view is shown.
                mSpinner.setUnselected();
                mMobileDialog.cancel();
            }
        });
    }

    private void limit()
    {
        if (mSpinner.isAnythingSelected()) {
            Toast.makeText(getContext(), "coming soon", Toast.LENGTH_SHORT).show();
        } else {
            // With nothing selected, the user gets the mobile_dialog_limit_unselected message and
            // the view stays as it is.
            Toast.makeText(getContext(), getResources().getString(R.string.mobile_dialog_limit_unselected), Toast.LENGTH_SHORT).show();
        }
    }
}
