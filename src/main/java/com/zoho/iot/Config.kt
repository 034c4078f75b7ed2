/*
 * Compile-time constants for app-wide settings, read through the companion object.
 */
package com.zoho.iot

class Config {

    companion object {
        const val IS_CLIENT_APP = false
        const val SECONDARY_URL = ""
        const val API_KEY_Value = 1
        const val RELEASE_MODE = 1
    }
}
