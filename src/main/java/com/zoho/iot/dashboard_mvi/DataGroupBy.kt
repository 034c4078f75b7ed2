/*
 * Interface requiring two read-only string properties, key and type, which implementers may back
 * with stored fields or getters.
 */
package com.zoho.iot.dashboard_mvi

interface DataGroupBy {
    val key: String
    val type: String
}
