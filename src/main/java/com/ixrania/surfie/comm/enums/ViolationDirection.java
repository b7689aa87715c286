/*
 * Maps a violation's integer direction code to a constant; codes other than 1 or 2 come back as
 * UNKNOWN, never null.
 */
package com.ixrania.surfie.comm.enums;

public enum ViolationDirection {

  UNKNOWN(0),
  INCOMING(1),
  OUTGOING(2);

  private final int key;

  private ViolationDirection(int key) {
    this.key = key;
  }

  public int key() {
    return this.key;
  }

  public static ViolationDirection fromKey(int key) {
    for (ViolationDirection direction : values()) {
      if (direction.key() == key)
        return direction;
    }
    return UNKNOWN;
  }

}
