package com.zoho.iot.dashboard_mvi

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiEvents

class DashBoardContract {
    /**
     * Sealed so a handler matching on Event with `when` must cover every case listed here; adding
     * a subclass makes such a `when` fail to compile until it is handled.
     */
    sealed class Event : UiEvents {

        data class OnCvGroupMakeDefault(
            val dashboardId: String,
            val dashboardName: String
        ) : Event()

        data class OnCvGroupFavourite(
            val isFav: Boolean,
            val dashboardId: String
        ) : Event()

        data class OnCvGroupExpand(val groupId: String) : Event()

        data class OnCvGroupDashboardSelected(
            val dashboardId: String,
            val dashboardName: String
        ) : Event()

        data class MakeMeDefault(
            val cvId: String,
            val cvTitle: String,
            val cvHeader: String
        ) : Event()


        /**
         * Favouriting outside a module carries the whole CustomViewCategories item, not just its
         * id.
         */
        data class NonModuleFavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories
        ) : Event()




        data class ManageWidgetSearchOn(val isSearching: Boolean) : Event()
        data class ManageWidgetSearchText(val query: String) : Event()
        data class OnCvGroupSearchOn(val isSearching: Boolean) : Event()

        /**
         * The alarm overview is tracked per widget: a click carries widgetId and the matching
         * OnAlarmOverviewButtonDismiss names the same widgetId to close it.
         */
        data class OnAlarmOverviewButtonClick(
            val entityId: String,
            val recordId: String,
            val widgetId: String,
            val entityIndex: Int
        ) : Event()

        data class OnAlarmOverviewButtonDismiss(val widgetId: String) : Event()
    }
}
