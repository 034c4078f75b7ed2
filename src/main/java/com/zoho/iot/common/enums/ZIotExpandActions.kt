/*
 * Two-state expand or collapse action, named in lowercase.
 */
package com.zoho.iot.common.enums

enum class ZIotExpandActions {
    expand,
    collapse
}
