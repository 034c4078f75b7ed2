/*
 * Lists three font weight levels: regular, medium and large.
 */
package com.zoho.iot.common

enum class AppFontWeight {
    REGULAR, MEDIUM, LARGE
}
