package com.ixrania.surfie.interfaces;

/**
 * Receives a reply whose status was OK. T is unbounded: Void is used where there is no reply body.
 */
public interface IOnGoodResponseListener<T> {
    void onGoodResponse(T response);
}
