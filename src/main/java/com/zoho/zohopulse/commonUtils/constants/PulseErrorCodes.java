/*
 * Fixed error identifiers: three short codes plus one plain-text fallback message.
 */
package com.zoho.zohopulse.commonUtils.constants;

public interface PulseErrorCodes {
    String NO_LEFT_MENU = "pec-100";
    String NO_CONNECTIVITY = "pec-101";
    String VOLLEY_ERROR = "pec-102";
    String SOMETHING_WENT_WRONG = "Something went wrong";
}
