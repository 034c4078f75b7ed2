/*
 * Sealed type letting relation state holders share a refresh-in-progress flag.
 */
package com.zoho.iot.data.local

sealed interface IRelationWrapper {
    val isRefreshing: Boolean
}
