/*
 * Models an alarm overview widget's load state: idle, loading, a flagged error, or a result.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotAlarmOverViewMetaData{
    data object Idle: ZIotAlarmOverViewMetaData()
    data object Loading: ZIotAlarmOverViewMetaData()
    /**
     * Every flag defaults to false, so a plain error needs only a message.
     */
    data class Error(val error:String, val isPartial:Boolean = false, val isRestricted:Boolean = false, val isPeriodError:Boolean = false, val isFilterError:Boolean = false ): ZIotAlarmOverViewMetaData()
    data class Success(val data: ZIotAlarmOverViewWidgetWidget): ZIotAlarmOverViewMetaData()
}
