package com.zoho.accounts.clientframework.listeners;

import com.zoho.accounts.clientframework.IAMErrorCodes;

/**
 * Interface to notify whether enhance is needed
 */
public interface EnhanceNeededListener {
    /**
     * @param enhanceNeeded Indicates whether enhance is needed
     * @param errorCode Error code providing the reason for the action
     */
    void isEnhanceNeeded(Boolean enhanceNeeded, IAMErrorCodes errorCode);
}
