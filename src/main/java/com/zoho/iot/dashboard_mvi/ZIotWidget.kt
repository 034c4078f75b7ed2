/*
 * Sealed, so direct implementations must share this module and package; each exposes these
 * identity and visibility properties.
 */
package com.zoho.iot.dashboard_mvi

sealed interface ZIotWidget {
	val name: String
	val id:String
	val recordId:String
	val widgetType:String
	val isGlobalPeriod: Boolean
	val isShow:Boolean
}
