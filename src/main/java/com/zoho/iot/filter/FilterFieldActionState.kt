/*
 * Three action states for a filter field; nothing here defines an order or transitions between
 * them.
 */
package com.zoho.iot.filter

enum class FilterFieldActionState {
    SELECTED,
    UN_SELECTED,
    APPLIED
}
