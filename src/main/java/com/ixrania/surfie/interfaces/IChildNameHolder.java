package com.ixrania.surfie.interfaces;

/**
 * Implemented by activities that know the child being protected and the profile id the install
 * link is sent for.
 */
public interface IChildNameHolder {
    String getChildName();

    String getSendLinkProfileId();
}
