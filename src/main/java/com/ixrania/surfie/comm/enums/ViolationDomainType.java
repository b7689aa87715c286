/*
 * Maps an integer domain-type code (web, app or social) to a constant, with any unmatched code
 * giving UNKNOWN.
 */
package com.ixrania.surfie.comm.enums;

public enum ViolationDomainType {

  UNKNOWN(0),
  WEB(1),
  APP(2),
  SOCIAL(3);

  private final int key;

  private ViolationDomainType(int key) {
    this.key = key;
  }

  public int key() {
    return this.key;
  }

  public static ViolationDomainType fromKey(int key) {
    for (ViolationDomainType type : values()) {
      if (type.key() == key)
        return type;
    }
    return UNKNOWN;
  }

}
