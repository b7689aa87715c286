/*
 * Stacks horizontal rows vertically, and gives each row a weight sum equal to the columns resource
 * so every FriendView takes an equal share of its row's width.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.widget.LinearLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;

/**
 * Friends in rows of equal-width FriendViews.
 */
public final class FriendsView extends LinearLayout {

    public FriendsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(SocialContactResponseEntity[] friends) {
        removeAllViews();
        int columns = getResources().getInteger(R.integer.friends_view_columns);
        LinearLayout row = null;
        for (int i = 0; i < friends.length; i++) {
            // A new row starts every columns friends: with 3 columns and 7 friends the rows hold
            // 3, 3 and 1, and the last friend still gets a third of the width because its row's
            // weight sum stays 3.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(columns);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            FriendView friendView = new FriendView(getContext());
            friendView.setData(friends[i]);
            row.addView(friendView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
