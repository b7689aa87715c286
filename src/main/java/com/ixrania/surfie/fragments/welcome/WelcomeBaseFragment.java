/*
 * Each subclass fixes its three resource ids in a no-argument constructor. onCreateView decodes
 * the page's own picture and the shared top picture, sets both texts, and routes the two buttons
 * to the application's flow manager with the hosting activity.
 */
package com.ixrania.surfie.fragments.welcome;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * One page of the welcome walkthrough: a title, a text, a picture in two parallax layers (the views
 * tagged "middle" and "top") and the sign-in and sign-up buttons. On low memory the pictures are
 * decoded at half size.
 */
abstract class WelcomeBaseFragment extends Fragment
{
    /**
     * Resource ids from the subclass; not saved in state, so a recreated page gets them again from
     * its constructor.
     */
    private final int mTitle;
    private final int mText;
    private final int mMiddleImage;

    WelcomeBaseFragment(int title, int text, int middleImage)
    {
        mTitle = title;
        mText = text;
        mMiddleImage = middleImage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.welcome_page, container, false);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, a quarter of the pixels; with no arguments or no
        // flag it stays 1, full size. One options object serves both decodes, so both layers share
        // it.
        options.inSampleSize = getArguments() != null
                && getArguments().getBoolean(WalkThroughWelcomeActivity.Keys.IS_LOW_MEM) ? 2 : 1;
        ((ImageView) view.findViewById(R.id.welcome_page_middle_ImageView))
                .setImageBitmap(BitmapFactory.decodeResource(getResources(), mMiddleImage, options));
        ((ImageView) view.findViewById(R.id.welcome_page_top_ImageView))
                .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.welcome_top, options));
        ((TextView) view.findViewById(R.id.welcome_page_title_TextView)).setText(mTitle);
        ((TextView) view.findViewById(R.id.welcome_page_text_TextView)).setText(mText);

        view.findViewById(R.id.welcome_sign_in_Button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getApp().getAppFlowManager().welcomeSignIn(getActivity());
            }
        });
        view.findViewById(R.id.welcome_sign_up_Button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getApp().getAppFlowManager().welcomeSignUp(getActivity());
            }
        });
        return view;
    }

    /**
     * Only valid while attached, since getActivity() returns null once the fragment is detached.
     */
    private IxraNiaApplication getApp()
    {
        return (IxraNiaApplication) getActivity().getApplication();
    }
}
