package com.ixrania.surfie.interfaces;

import android.widget.ProgressBar;

/**
 * Receives the secret question chosen in sign-up. questionId is -1 for a custom question, which
 * customQuestion then holds.
 */
public interface ISecretQuestionSetter {
    void setQuestion(int questionId, int spinnerPosition, String customQuestion, String answer,
                     ProgressBar progressBar);
}
