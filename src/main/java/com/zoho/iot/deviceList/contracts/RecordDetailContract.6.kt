package com.zoho.iot.deviceList.contracts

import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.mvi.UiEvents

// Holds the nested Event hierarchy of record detail UI events and their payload classes.
class RecordDetailContract {

    /**
     * Sealed so a when over Event must list every subtype; a new event added here makes each
     * exhaustive handler fail to compile until it is covered.
     */
    sealed class Event() : UiEvents {

        data class MenuSelection(val menu: RecordDetailTreeMenu) : Event()
        data class HandleExpandRelations(val relation: MeRelatedData, val currentMenu: RecordDetailTreeMenu) : Event()

        data class HandleExpandModelRelations(val relation: ModelRelatedListMeta, val currentMenu: ModelTabMenu) : Event()
        /**
         * isForRefresh defaults to false, so a plain GetRelationData(relation) is never treated as
         * a refresh.
         */
        data class GetRelationData(val relation: MeRelatedData, val isForRefresh : Boolean = false) : Event()
        data class GlobalRefresh(val shouldReload: Boolean) : Event()
        data object GetTimelineData : Event()

        /**
         * Relations is resolved from this package, not the imported records models;
         * LoadLessRelationCategory carries the same type.
         */
        data class LoadMoreRelationCategory(val aRelation : Relations) : Event()
        data class LoadLessRelationCategory(val aRelation : Relations) : Event()

        /**
         * widgetId and aWidget both travel with the event, so a handler can read either without
         * looking the other up.
         */
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val period: String,
            val periodLabel: String,
            val aWidget: ZIotWidget
        ) : Event()

        data object GetOverviewDashboardCategories : Event()
        data object OnDashboardRefresh : Event()

        data class OpenAssignUser(val fieldId: String, val recordId: String, val predefinedView: String) : Event()

        data object HideBottomSheet : Event()

        data object HideGlobalBanner : Event()

    }
}
