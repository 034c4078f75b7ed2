/*
 * Two-value on/off state; ON has ordinal 0 and OFF ordinal 1.
 */
package com.zoho.iot

enum class BasicStates {
    ON,OFF
}
