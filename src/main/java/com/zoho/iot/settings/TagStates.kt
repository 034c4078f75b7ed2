/*
 * Enumerates three tag states; declaration order fixes each constant's ordinal.
 */
package com.zoho.iot.settings

enum class TagStates {
    UNAVAILABLE, SINGLE, DUAL
}
