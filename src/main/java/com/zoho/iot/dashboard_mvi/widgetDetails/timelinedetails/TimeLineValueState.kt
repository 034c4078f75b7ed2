/*
 * Models loading a timeline widget as idle, loading, success with the widget, or error with a
 * message.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

sealed class TimeLineValueState {
    object Idle : TimeLineValueState()
    object Loading : TimeLineValueState()
    data class Success(val data:TimeLineDetailWidget) : TimeLineValueState()
    data class Error(val message:String) : TimeLineValueState()

}
