/*
 * Holds one integer constant, the error code 101, named for FCM failures.
 */
package com.zoho.zohopulse.commonUtils.constants;

public interface NetworkConstants {
    int FCM_ERROR_CODE = 101;
}
