/*
 * Gives each server request kind a fixed int key, from UNKNOWN at 0 to validateSignCode at 30.
 */
package com.ixrania.surfie.comm.enums;

public enum ixraniaRequestEnum {
  UNKNOWN(0),
  addChild(1),
  addNotification(2),
  addSharedDevice(3),
  appAction(4),
  changeChildPushMode(5),
  getChildLocations(6),
  getChildMobileActivity(7),
  getChildOverviewActivity(8),
  getChildrenList(9),
  getChildSocialActivity(10),
  getChildTimeActivity(11),
  getChildUpdatedData(12),
  getChildWebActivity(13),
  getNotificationData(14),
  getPolicyDescription(15),
  getScreensToDisplay(16),
  resendAccountSignCode(17),
  sendEmail(18),
  setAccountSettings(19),
  setDeviceRegistrationKey(20),
  setLocationName(21),
  setSocialUserSettings(22),
  signIn(23),
  signUp(24),
  suggestLocationNames(25),
  updateChild(26),
  uploadChildImage(27),
  validateAccountPasscode(28),
  validateAccount(29),
  validateSignCode(30);

  private final int key;

  ixraniaRequestEnum(int newKey) {
    this.key = newKey;
  }

  /**
   * Unlike the other enums here, there is no reverse lookup from key to constant; BaseGsonRequest
   * switches on the constants themselves to name its saved-response files.
   */
  public int getKey() {
    return this.key;
  }
}
