package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.Gender;

/*
 * Any fragments that hold the child data
 * (name, gender and profileId) implement this interface.
 */
public interface IChildDataHolder {
    Gender getChildGender();

    String getChildName();

    /**
     * The profile id is a String, matching the String.valueOf(profileId) form used for lookups.
     */
    String getChildProfileId();
}
