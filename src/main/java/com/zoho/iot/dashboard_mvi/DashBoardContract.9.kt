package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileDetail
import com.zoho.iot.dashboard_mvi.customviewgroups.CvGroupTab
import com.zoho.iot.mvi.UiEvents

/**
 * Groups the dashboard's event types under one open holder so the sealed Event hierarchy is
 * reached as DashBoardContract.Event.
 */
open class DashBoardContract {

    // User actions (searches, tab changes, edits, updates and similar) sent to the dashboard.
    sealed class Event : UiEvents {
        /**
         * Stateless request, so a data object is enough and every send is the same instance; it
         * carries no filter data of its own.
         */
        data object OnGetFilterCriteria : Event()
        /**
         * Carries the filter's name, id and checked state together, so one event can both add and
         * remove a filter selection.
         */
        data class OnDashBoardEditFilterDataAdd(
            val name: String,
            val id: String,
            val isChecked: Boolean,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardEditGlobalPeriod(
            val key: String,
            val label: String,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardEditTextChanges(
            val apiName: String,
            val value: String,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardEditPermission(
            val profileData: ProfileDetail,
            val isChecked: Boolean,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardUpdate(
            val data: CommonActionData,
        ) : Event()

        /**
         * Unlike OnDashBoardUpdate, cancelling carries no CommonActionData.
         */
        data object OnDashBoardUpdateCancel : Event()

        data object OnDashBoardInvokeAccess : Event()
        data object OnDashBoardShareEnable : Event()

        data class OnDashBoardWidgetSearch(
            val searchText: String,
        ) : Event()

        data class OnDashBoardClone(val data: CommonActionData) : Event()
        /**
         * Both values arrive as plain strings and the event itself puts no check on their format.
         */
        data class OnDashBoardGetUrl(val value: String, val timeLine: String) : Event()
        data class OnCvGroupTabChanged(val tab: CvGroupTab) : Event()
        data class OnCvGroupSearchText(val query: String) : Event()
    }

}
