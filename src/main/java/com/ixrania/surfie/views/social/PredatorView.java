/*
 * Shows one flagged contact as a row with a reason line, a title and a round picture. The reason
 * text is built from the first reason and the child's name and gender, which come from the hosting
 * context when it implements IChildDataHolder, with defaults otherwise. setData stores the
 * contact's id and name. The approve button sends the whole view to the IOnPredatorClick listener,
 * which can then read them through the getters.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.RoundNetworkImageView;

public class PredatorView extends RelativeLayout implements View.OnClickListener
{
    private RoundNetworkImageView mPicture;

    private String mSocialUserName;

    private String mSocialUserId;

    /**
     * This stays null until set; onClick does nothing while it is null.
     */
    private IOnPredatorClick mOnPredatorClickListener;

    public PredatorView(final Context context)
    {
        super(context);
        inflate(context, R.layout.predator_view, this);

        mPicture = (RoundNetworkImageView) findViewById(R.id.picture);
        mPicture.setDefaultImageResId(R.drawable.avatar_fb);

        // Only the approve button is wired, so a tap anywhere else in the row reports nothing.
        findViewById(R.id.approve_button).setOnClickListener(this);
    }

    public void setOnPredatorClickListener(final IOnPredatorClick listener)
    {
        mOnPredatorClickListener = listener;
    }

    public void setData(final SocialContactResponseEntity data)
    {

        // UNKNOWN is used when the reasons array is null or empty.
        SuspiciousContactReason reason = SuspiciousContactReason.UNKNOWN;
        if (data.getReasons() != null && data.getReasons().length != 0)
        {
            // Only the first reason is shown. For reasons [A, B], the row shows A's text and
            // ignores B.
            reason = data.getReasons()[0];
        }

        ((TextView) findViewById(R.id.reason)).setText(String.format(reason.getString(getContext(), getChildGender()),
                getChildName()));

        // These are kept so a click listener can find out which contact this row stands for. Both
        // stay null until setData runs.
        mSocialUserName = data.getName();
        mSocialUserId = data.getId();
        // When the age is hidden, the title is the bare name. Otherwise the name and age are
        // formatted through the social_predator_name_and_age string.
        if (data.isHideAge())
        {
            ((TextView) findViewById(R.id.title)).setText(mSocialUserName);
        }
        else
        {
            ((TextView) findViewById(R.id.title))
                    .setText(getResources().getString(R.string.social_predator_name_and_age,
                            mSocialUserName, data.getAge()));
        }

        mPicture.setImageUrl(data.getImage(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

    }

    /**
     * A context that does not implement IChildDataHolder throws ClassCastException. It is caught,
     * logged at debug level, and UNKNOWN is returned, so the reason text falls back to its
     * gender-neutral form.
     */
    private Gender getChildGender()
    {
        Gender result;
        try
        {
            result = ((IChildDataHolder) getContext()).getChildGender();
        }
        catch (final ClassCastException e)
        {
            Logger.d(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " should implement "
                    + IChildDataHolder.class.getSimpleName());
            result = Gender.UNKNOWN;
        }

        return result;
    }

    /**
     * This follows the same fallback as getChildGender but logs at error level. It returns the
     * default child name from the array resource, chosen for UNKNOWN gender.
     */
    private String getChildName()
    {
        String result;
        try
        {
            result = ((IChildDataHolder) getContext()).getChildName();
        }
        catch (final ClassCastException e)
        {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement "
                    + IChildDataHolder.class.getSimpleName());
            result = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }

        return result;
    }

    public String getSocialUserId()
    {
        return mSocialUserId;
    }

    public String getSocialUserName()
    {
        return mSocialUserName;
    }

    @Override
    public void onClick(final View v)
    {
        if (mOnPredatorClickListener != null)
        {
            // The view itself is passed so the listener can read the id and name, or remove this
            // row.
            mOnPredatorClickListener.onPredatorClick(this);
        }
    }

}
