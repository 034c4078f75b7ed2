package com.zoho.iot.deviceList.contracts

import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dataExplorer.GroupByTypes
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.mvi.UiEvents

class RecordDetailContract {
    /**
     * Closed set of detail-screen events; because it is sealed, a `when` over Event used as an
     * expression must list every subclass, so adding one forces each such handler to be updated.
     */
    sealed class Event : UiEvents {
        /**
         * Carries the target state rather than a toggle, so sending the same event twice leaves
         * the card in the same state.
         */
        data class ExpandCard(val aWidget : ZIotWidget, val isExpand : Boolean) : Event()
        data class ExpandDEGroupBy(val groupByType : GroupByTypes) : Event()
        /**
         * Legends are matched by name only, so two series sharing a name are enabled or disabled
         * together.
         */
        data class EnableLegend(val legendName : String) : Event()
        data class DisableLegend(val legendName : String) : Event()
        data object DismissAssignUser : Event()
        data object FetchChartData : Event()
        /**
         * Both values are passed through as given; nothing here checks that the count is positive
         * or that the period is non-empty.
         */
        data class FetchTelemetryMessages(val messageCount : Int, val period : String) : Event()
        data object FetchStreamId : Event()
        data class FetchModelRelatedList(val currentMenu: ModelTabMenu, val currentRelation : ModelRelatedListMeta) : Event()
        data class FetchRelatedList(val currentMenu: FieldWithMenu, val currentRelation : MeRelatedData) : Event()
        data class DownLoadAttachment(val fileName: String, val fileId: String, val surFix: String) : Event()
        data class GetAllCategoriesRelationData(val relation : List<MeRelatedData>) : Event()
        data class GetMeRelationData(val relation : MeRelatedData) : Event()
        data object GetDetailsForRecords : Event()
        data class FetchDetailFields(val module_api_name: String, val recordId: String) : Event()
    }
}
