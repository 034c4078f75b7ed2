/*
 * Closed set of two shapes: one widget alone, or a list of widgets.
 */
package com.zoho.iot.dashboard_mvi

sealed class CardGroup {
    data class Full(val item: ZIotWidget) : CardGroup()
    data class Split(val items: List<ZIotWidget>) : CardGroup()
}
