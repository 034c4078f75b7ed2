/*
 * Load states for calendar values; success carries calendar rows and KPI banners together.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.calendarWidget.CalendarData
import kotlinx.serialization.Serializable

@Serializable
sealed class ZIotCalendarValueState {
    data object Idle : ZIotCalendarValueState()
    /**
     * The rows are typed as a mutable ArrayList, while the banners are a read-only List.
     */
    data class Success(val data : ArrayList<CalendarData>, val kpiBannerData : List<KpiBanner>) : ZIotCalendarValueState()
    data class Error(val error: String) : ZIotCalendarValueState()
    data object Loading : ZIotCalendarValueState()
}
