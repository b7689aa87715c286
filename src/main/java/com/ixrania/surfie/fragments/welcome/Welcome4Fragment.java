/*
 * Hands page 4's title, text and middle picture to the base; no arguments, so the system can
 * recreate it.
 */
package com.ixrania.surfie.fragments.welcome;

import com.aldelor.ixrania.R;

/**
 * Welcome walkthrough page 4.
 */
public class Welcome4Fragment extends WelcomeBaseFragment
{
    public Welcome4Fragment()
    {
        super(R.string.welcome_4_title, R.string.welcome_4_text, R.drawable.welcome_4_middle);
    }
}
