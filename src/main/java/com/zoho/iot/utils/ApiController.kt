package com.zoho.iot.utils

/**
 * Provides the service URLs from the native library based on the portal selection.
 */
class ApiController {
    /**
     * Bodies live in native-lib. Calling before the library loads throws UnsatisfiedLinkError.
     */
    external fun getPortalPlatformUrl(mode: Int, dc: Int): String
    external fun getPortalWorkSpaceUrl(mode: Int, dc: Int): String
    external fun getOAuthUrl(mode: Int): String
    companion object {
        /**
         * Runs once, when the companion is first initialised, so the library is loaded before any
         * external call.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }
}
