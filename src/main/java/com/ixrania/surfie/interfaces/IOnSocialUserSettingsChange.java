package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;

/**
 * Called when the parent changes a social account's setting, and when another account is chosen.
 */
public interface IOnSocialUserSettingsChange {
    void onSocialUserSettingsChange(String socialUserId, SocialUserActions action);

    void onSocialUserChanged(SocialUserEntity socialUserEntity);
}
