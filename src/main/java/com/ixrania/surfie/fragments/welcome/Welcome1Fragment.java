/*
 * Hands page 1's title, text and middle picture to the base; no arguments, so the system can
 * recreate it.
 */
package com.ixrania.surfie.fragments.welcome;

import com.aldelor.ixrania.R;

/**
 * Welcome walkthrough page 1.
 */
public class Welcome1Fragment extends WelcomeBaseFragment
{
    public Welcome1Fragment()
    {
        super(R.string.welcome_1_title, R.string.welcome_1_text, R.drawable.welcome_1_middle);
    }
}
