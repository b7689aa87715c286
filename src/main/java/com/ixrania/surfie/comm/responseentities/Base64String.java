/*
 * Keeps the decoded form of a Base64 text. The constructor decodes it once and getString returns
 * the result; when the input is malformed or null, the exception is logged and the text stays
 * empty.
 */
package com.ixrania.surfie.comm.responseentities;

import android.util.Base64;

import com.ixrania.surfie.utils.Logger;

public class Base64String {
    private String mString = new String("");

    public Base64String(String base64String) {
        try {
            // The decoded bytes become text in the platform's default charset.
            mString = new String(Base64.decode(base64String, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Logger.d("Base64String", "IllegalArgumentException");
        } catch (NullPointerException e1) {
            Logger.d("Base64String", "NullPointerException");
        }
    }

    public String getString() {
        return mString;
    }
}
