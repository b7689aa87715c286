package com.ixrania.surfie.interfaces;

/**
 * Sends the install link: to a tablet for a profile, or by e-mail to a computer.
 */
public interface ISendLinkMediator {
    void sendTabletLink(String profileId);

    void sendComputerLink(String mailTo);
}
