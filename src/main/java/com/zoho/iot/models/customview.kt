/*
 * Holds only a mutable id, empty by default.
 */
package com.zoho.iot.models

data class customview(
    var id: String = ""
)
