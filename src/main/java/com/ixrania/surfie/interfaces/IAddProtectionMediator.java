/*
 * Extends the child-form and send-link callbacks with the add-protection flow's own steps, such as
 * leaving the family device form.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;

public interface IAddProtectionMediator extends IChildFormMediator, ISendLinkMediator {
    void presetOverviewActivate();

    void childFlowSelected();

    void deviceFlowSelected();

    void familyDeviceFormNext(FamilyDeviceFormFragment frag);

}
