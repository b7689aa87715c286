/*
 * Reads brand-specific flow switches from boolean resources once, at construction, and exposes
 * them read-only. The account-string type is the first true flag in the order email, landline,
 * mobile, all, with UNKNOWN as fallback. AccountStringType also maps integer keys back to
 * constants.
 */
package com.ixrania.surfie.flow;

import android.content.Context;
import android.content.res.Resources;

import com.aldelor.ixrania.R;

public class BrandFlowData {

    private final AccountStringType mAccountStringType;
    private final boolean mSignUpOnWeb;
    private final boolean mSecretQuestionFlow;

    public static enum AccountStringType {

        EMAIL(0), MOBILE_NUMBER(1), LANDLINE_NUMBER(2), UNKNOWN(3), DEFAULT(-1), ALL(4);

        private final int key;
        public static final String INTENT_EXTRA_TAG = "ACCOUNT_STRING_TYPE_TAG";

        private AccountStringType(int key) {
            this.key = key;
        }

        /**
         * @return the key
         */
        public int key() {
            return key;
        }

        /**
         * Unmatched keys, such as 7, return UNKNOWN; DEFAULT at -1 is only reached through its own
         * key.
         */
        public static AccountStringType fromKey(int key) {
            for (AccountStringType type : values()) {
                if (type.key() == key) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }


    public BrandFlowData(Context context) {
        Resources res = context.getApplicationContext().getResources();
        // Order matters: if both the email and mobile flags are true, EMAIL wins.
        if (res.getBoolean(R.bool.account_string_type_email)) {
            mAccountStringType = AccountStringType.EMAIL;
        } else if (res.getBoolean(R.bool.account_string_type_landline_number)) {
            mAccountStringType = AccountStringType.LANDLINE_NUMBER;
        } else if (res.getBoolean(R.bool.account_string_type_mobile_number)) {
            mAccountStringType = AccountStringType.MOBILE_NUMBER;
        } else if (res.getBoolean(R.bool.account_string_type_ALL)) {
            mAccountStringType = AccountStringType.ALL;
        } else {
            mAccountStringType = AccountStringType.UNKNOWN;
        }

        // When true, AppFlowManager opens sign-in plainly and launches a web link instead of the
        // in-app sign-up flow.
        mSignUpOnWeb = res.getBoolean(R.bool.flow_sign_up_on_web);
        mSecretQuestionFlow = res.getBoolean(R.bool.flow_secret_question);
    }

    public boolean secretQuestionFlow() {
        return mSecretQuestionFlow;
    }

    public boolean signUpOnWeb() {
        return mSignUpOnWeb;
    }

    /**
     * @return the accountStringType
     */
    public AccountStringType accountStringType() {
        return mAccountStringType;
    }
}
