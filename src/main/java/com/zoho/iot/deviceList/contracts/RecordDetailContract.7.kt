package com.zoho.iot.deviceList.contracts

import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.RangeDropDownMenu
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.mvi.UiEvents

// Contract for the record detail screen. Event holds the UI events, such as
// tab selection, time period and range changes, and filter updates.
class RecordDetailContract {

    /**
     * Sealed-style base for every record detail screen event; implementing UiEvents lets these be
     * handed to the shared MVI event handling.
     */
    abstract class Event : UiEvents {

        data class UpdateSelectedTabIndex(val index: Int) : Event()

        data class UpdateSelectedTimePeriod(
            val selectedTimePeriod: PeriodDropDownMenu,
            val selectedTreeSubmenu: String
        ) : Event()

        /**
         * Same period change as UpdateSelectedTimePeriod, but carries the related data and current
         * tree menu so the change applies to one relation.
         */
        data class UpdateSelectedTimePeriodRelation(
            val selectedTimePeriod: PeriodDropDownMenu,
            val selectedTreeSubmenu: String,
            val relatedData: MeRelatedData,
            val currentMenu: RecordDetailTreeMenu
        ) : Event()

        /**
         * rangeAsStr holds the chosen custom range already formatted as text, alongside the range
         * menu it came from.
         */
        data class UpdateCustomRangePeriod(
            val selectedTimePeriod: PeriodRangeDropDown,
            val selectedTreeSubmenu: String,
            val rangeAsStr: String
        ) : Event()

        data class UpdateCustomDateRange(
            val title: String,
            val displayName: String
        ) : Event()

        data class UpdateHistoricMessageLimit(
            val selectedRangeMenu: RangeDropDownMenu
        ) : Event()

        /**
         * relation names which related list should stop its refresh indicator, so other lists keep
         * theirs.
         */
        data class StopRefreshing(
            val relation: String
        ): Event()

        data class UpdateAssignUserSearchState(
            val isSearching: Boolean
        ): Event()

        data class UpdateSelectedMeasureForGroupBy(
            val measure: SelectableMeasure
        ): Event()

        data class UpdateCurrentlySelectedFilter(
            val currentlySelected: DropDownSelectorMenu
        ): Event()

    }

}
