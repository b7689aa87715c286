/*
 * Names the three ordered sign-up stages: password, secret question, code validation.
 */
package com.ixrania.surfie.enums;

public enum SignUpSteps {
    STEP_1_SET_PASSWORD,
    STEP_2_SET_SECRET_QUESTION,
    STEP_3_CODE_VALIDATION,;


}
