/*
 * Pairs a start and an end Int; nothing here enforces an order between them.
 */
package com.zoho.iot.dashboard_mvi

data class Range(val RangeStart: Int, val RangeEnd: Int)
