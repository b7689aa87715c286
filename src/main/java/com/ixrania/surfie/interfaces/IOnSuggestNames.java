package com.ixrania.surfie.interfaces;

/**
 * Called when the user asks for place name suggestions.
 */
public interface IOnSuggestNames {
    void onSuggestNames();
}
