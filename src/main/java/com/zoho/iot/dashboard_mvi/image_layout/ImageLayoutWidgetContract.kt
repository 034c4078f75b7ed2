package com.zoho.iot.dashboard_mvi.image_layout

import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations

/**
 * Contract of the image layout detail screen: its state, the drill-down events and no effects.
 */
class ImageLayoutWidgetContract {

    /**
     * Filled from the route (name, id, widgetStyle, startDestination, record_id) and then by the
     * layout load. drillDownData holds one drill-down state per widget id, like the dashboard.
     */
    data class ImageLayoutDetailScreenUiState(
        val name: String,
        val id: String,
        val widgetStyle: String,
        val data: MutableState<ImageLayoutWidgetValueState>,
        val isLivePaused: Boolean,
        val isRefreshing: Boolean,
        val widgetType: String,
        val startDestination: ZohoIotDestinations,
        val record_id: String,
        val drillDownData: Map<String, DashBoardContract.DrillDownState> = emptyMap(),
    ) : UiState

    sealed class Events : UiEvents {
        data class GetDrillDownData(
            val widgetId: String,
            val seriesKey: String,
            val measureId: String,
            val measureDataId: String,
            val isCompareWithDrillDown: Boolean,
            val sliceKey: String,
            val aggregation: String,
        ) : Events()

        /**
         * Carries the same keys as GetDrillDownData, so the next page is asked for with the keys
         * of the first one.
         */
        data class LoadMoreDrillDown(
            val widgetId: String,
            val seriesKey: String,
            val measureId: String,
            val measureDataId: String,
            val isCompareWithDrillDown: Boolean,
            val sliceKey: String,
            val aggregation: String,
        ) : Events()

        data class ClearDrillDown(val widgetId: String) : Events()
    }

    sealed class Effect : UiEffect
}
