package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.views.social.PredatorView;

/**
 * Called when a suspicious contact is clicked, and when the parent approves it.
 */
public interface IOnPredatorClick {
    void onPredatorClick(PredatorView predatorView);

    void onPredatorApproved(PredatorView predator);
}
