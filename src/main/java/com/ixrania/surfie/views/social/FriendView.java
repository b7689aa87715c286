/*
 * Shows one social contact as a row: a round picture loaded through the shared Communicator image
 * loader, with a fallback avatar, and the contact's name in a text field.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.views.basic.RoundNetworkImageView;

public final class FriendView extends RelativeLayout
{

    /**
     * The picture of the friend
     */
    private RoundNetworkImageView mPicture;

    /**
     * Constructor
     *
     * @param context
     *            the context
     */
    public FriendView(final Context context)
    {
        super(context);
        // Inflating into this view makes the picture and text views its children, so the lookups
        // below and in setData find them.
        inflate(context, R.layout.friend_view, this);
        mPicture = (RoundNetworkImageView) findViewById(R.id.picture);
        // The picture view uses this avatar when it has no loaded image to show.
        mPicture.setDefaultImageResId(R.drawable.avatar_fb);

    }

    /**
     * Sets the friend data
     *
     * @param data
     *            the friend data
     */
    public void setData(final SocialContactResponseEntity data)
    {

        // setData can be called again to rebind the same row to another contact.
        mPicture.setImageUrl(data.getImage(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        ((TextView) findViewById(R.id.text)).setText(data.getName());
    }

}
