/*
 * Maps integer suspicious-contact codes to constants and builds each constant's display text from
 * app resources, optionally varied by gender.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.CustomString;

public enum SuspiciousContactReason {

  UNKNOWN(0),
  AGE(1),
  NO_MUTUAL_FRIENDS(2),
  FAMILY(3);

  private final int key;

  private SuspiciousContactReason(int key) {
    this.key = key;
  }

  public int getKey() {
    return this.key;
  }

  /**
   * Unmatched codes, such as 7, give UNKNOWN rather than null.
   */
  public static SuspiciousContactReason fromKey(int key) {
    for (SuspiciousContactReason reason : values()) {
      if (reason.getKey() == key) {
        return reason;
      }
    }
    return UNKNOWN;
  }

  public String getString(Context context) {
    return getString(context, Gender.UNKNOWN);
  }

  public String getString(Context context, Gender gender) {
    Resources res = context.getResources();
    String stringKey = "SuspiciousContactReason_" + name();
    String out;
    try {
      // When no string resource named, for example, SuspiciousContactReason_AGE exists,
      // getIdentifier gives 0 and getString throws NotFoundException, so the gendered array lookup
      // runs instead.
      out = res.getString(res.getIdentifier(stringKey, "string", context.getPackageName()));
    } catch (Resources.NotFoundException e) {
      out = CustomString.byGender(res.getIdentifier(stringKey, "array", context.getPackageName()), gender, context);
    }
    // Falls back to the bare constant name, such as AGE.
    if (out == null)
      out = name();
    return out;
  }

}
