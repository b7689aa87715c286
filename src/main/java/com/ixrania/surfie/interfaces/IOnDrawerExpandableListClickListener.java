package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/*
 * Implemented by activities whose drawer offers per-child actions.
 * Each callback receives the child the action refers to.
 */
public interface IOnDrawerExpandableListClickListener {
    /**
     * Interface methods are implicitly public, so the modifier here changes nothing.
     */
    public void onChangeProfilePicture(ChildDataResponseEntity child);

    public void onActivateNewDevice(ChildDataResponseEntity child);

}
