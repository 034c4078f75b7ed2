/*
 * Groups string key constants in a companion object, so they are read as compile-time values
 * without an instance.
 */
package com.zoho.iot.utils

class AllowedValueKey {
    companion object {
        const val DATA_POINT_NAME = "datapointName"
        const val KEY="key"
        const val DISPLAY_VALUE="display_value"
        const val FULL_NAME="full_name"
        const val NAME="name"
        const val LABEL="label"
        const val ID="id"
    }
}
