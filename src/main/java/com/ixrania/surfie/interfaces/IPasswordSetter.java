package com.ixrania.surfie.interfaces;

import android.widget.ProgressBar;

/**
 * Receives the password chosen in sign-up, with the progress bar to show while it is sent.
 */
public interface IPasswordSetter {
    void goodPassword(String password, ProgressBar progressBar);
}
