/*
 * Three dark-mode choices whose names are stored as the saved preference.
 */
package com.zoho.zohopulse.main

enum class DarkModeConstants {
    ENABLE,
    DISABLE,
    SYNC_DEVICE
}
