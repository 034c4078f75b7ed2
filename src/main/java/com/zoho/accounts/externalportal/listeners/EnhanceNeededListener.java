/*
 * Reports whether enhancement is needed, with an error code for that check.
 */
package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;

public interface EnhanceNeededListener {
    void isEnhanceNeeded(Boolean isEnhanceNeeded, IAMErrorCodes errorCode);
}
