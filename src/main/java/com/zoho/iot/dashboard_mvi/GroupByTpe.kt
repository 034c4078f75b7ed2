/*
 * Sealed subtype of IGroupBy that must expose a type string; it can only be implemented within
 * this module and package.
 */
package com.zoho.iot.dashboard_mvi

sealed interface GroupByTpe : IGroupBy {
    val type : String
}
