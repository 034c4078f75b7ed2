/*
 * Defines the MVI contract for the smart view report screen, meaning the state, event and effect
 * types that the screen and its logic exchange. ReportUiState is the one data class snapshot of
 * the screen: it holds a report meta state and a report data state next to selection, navigation
 * and menu fields. Event values carry user actions such as making a view the default, fetching
 * report values, expanding lists and toggling favourites. ReportMeta and RawReportMeta share the
 * same fields and differ only in the config type they wrap.
 */
package com.zoho.iot.smartview

import com.zoho.iot.enums.DashboardType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.reports.DefaultCustomViewState
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.RawConfigData
import com.zoho.iot.smartview.reports.ZIotReport

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray

class SmartViewContract {

    /**
     * Only SuccessResponse and ErrorResponse carry a payload; the data objects mark states that
     * need none.
     */
    sealed class ReportMetaState {
        data object Empty : ReportMetaState()
        data object NoNetWork : ReportMetaState()
        data object Idle : ReportMetaState()
        data class SuccessResponse(val reportMeta: ReportMeta) : ReportMetaState()
        data class ErrorResponse(val errorValue: String) : ReportMetaState()
    }

    /**
     * Success and MetaDataSuccess both wrap a ZIotReport, so a consumer has to handle each of them
     * separately.
     */
    sealed class ReportMetaDataState {
        data object Idle : ReportMetaDataState()
        data object Empty : ReportMetaDataState()
        data object Loading : ReportMetaDataState()
        data object NoNetWork : ReportMetaDataState()
        data object Refreshing : ReportMetaDataState()
        data class Success(val data: ZIotReport) : ReportMetaDataState()
        data class MetaDataSuccess(val data: ZIotReport) : ReportMetaDataState()
        data class Error(val error: String) : ReportMetaDataState()
    }

    /**
     * responseXAxis, responseValueState and subMenu are mutable containers, so changing them in
     * place keeps the same state instance; use copy with new containers to publish a change.
     */
    data class ReportUiState(
        val defaultReportState: DefaultCustomViewState,
        val reportCategoryState: CustomViewsState,
        val selectedReport: String,
        val defaultReport: String,
        val selectedReportId: String,
        val reportMetaState: ReportMetaState,
        val responseXAxis: ArrayList<String>,
        val responseValueState: ArrayList<HashMap<String, String>>,
        val reportMetaDataState: ReportMetaDataState,
        val startDestination: ZohoIotDestinations,
        val reportType: DashboardType,
        val isGroupedModule: Boolean,
        val menuAsStr: String,
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val isStartDestinationModule: Boolean,
        val title: String,
        val id: String
    ) : UiState

    /**
     * Each event carries the ids and titles its handler needs, so it does not have to read them
     * back from state.
     */
    sealed class Event : UiEvents {
        data class MakeMeDefault(val cvId: String, val cvTitle: String, val cvHeader: String) : Event()
        data class GetReportValueData(val reportId: String): Event()
        data class CustomViewListExpand(val cvKey: String) : Event()
        data class ChangeGroupExpand(val cvKey: String, val groupTitle: String) : Event()
        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) : Event()
        data class FavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories
        ) : Event()
    }

    /**
     * No subclasses are declared, so the screen currently defines no one-off effects.
     */
    sealed class Effect : UiEffect
    data class ReportMeta(
        val reportType: String,
        val show: Boolean,
        val widgetType: String,
        val viewConfig: ConfigData
    )
    /**
     * Mirrors ReportMeta field for field, but holds RawConfigData instead of ConfigData.
     */
    data class RawReportMeta(
        val reportType: String,
        val show: Boolean,
        val widgetType: String,
        val viewConfig: RawConfigData
    )
}
