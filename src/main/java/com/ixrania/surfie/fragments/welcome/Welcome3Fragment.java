/*
 * Hands page 3's title, text and middle picture to the base; no arguments, so the system can
 * recreate it.
 */
package com.ixrania.surfie.fragments.welcome;

import com.aldelor.ixrania.R;

/**
 * Welcome walkthrough page 3.
 */
public class Welcome3Fragment extends WelcomeBaseFragment
{
    public Welcome3Fragment()
    {
        super(R.string.welcome_3_title, R.string.welcome_3_text, R.drawable.welcome_3_middle);
    }
}
