/*
 * Hands page 2's title, text and middle picture to the base; no arguments, so the system can
 * recreate it.
 */
package com.ixrania.surfie.fragments.welcome;

import com.aldelor.ixrania.R;

/**
 * Welcome walkthrough page 2.
 */
public class Welcome2Fragment extends WelcomeBaseFragment
{
    public Welcome2Fragment()
    {
        super(R.string.welcome_2_title, R.string.welcome_2_text, R.drawable.welcome_2_middle);
    }
}
