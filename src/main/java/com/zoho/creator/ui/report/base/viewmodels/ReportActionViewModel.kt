/*
 * Holds the search, filter, sort and group-by state for one report while it is being edited,
 * working directly on the report's own column and filter objects. init must run first, because it
 * sets the lateinit zcApp and report that most methods read. Edits are staged in the report's
 * zcColumnsTemp and zcFiltersTemp lists. applyCriteria, applySearch or applyFilter then copy them
 * onto the live columns and filters and clear the staging lists. The reset methods clear both.
 * Lookup filters are paged in by loadMoreLookupFilterValues, which settles values that were
 * preselected before they were loaded.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.report.base.ZCViewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ReportActionViewModel(application: Application) : BaseViewModel(application) {

    private var compositeField: ZCColumn? = null

    private var isCriteriaChanged: Boolean = false

    /**
     * When true, applyCriteria copies search conditions into the composite field's sub-columns
     * instead of running a search or filter.
     */
    private var isSubFieldSearch: Boolean = false
         
    private var isSearchCriteriaAppliedInitially: Boolean = false
    private var searchSupportedColumns: MutableList<ZCColumn> = ArrayList()

    /**
     * Returns the live list, not a copy, so a caller's edits change this state.
     */
    fun getSearchSupportedColumns() : MutableList<ZCColumn> {
        return searchSupportedColumns
    }

    fun setSearchSupportedColumns(columns: MutableList<ZCColumn>) {
        searchSupportedColumns = columns
    }

    fun isSearchCriteriaAppliedInitially() : Boolean {
        return isSearchCriteriaAppliedInitially
    }

    fun setSearchCriteriaAppliedInitially(value:Boolean) {
        isSearchCriteriaAppliedInitially = value
    }

    fun isSubFieldSearch() : Boolean {
        return isSubFieldSearch
    }

    fun setSubFieldSearch(isSearch: Boolean) {
        isSubFieldSearch = isSearch
    }

    lateinit var zcApp: ZCApplication

    lateinit var report: ZCReport

    fun getCompositeField() : ZCColumn? {
        return compositeField
    }
    
    fun setCompositeField(field: ZCColumn?) {
        compositeField = field
    }

    fun isCriteriaChanged() : Boolean {
        return isCriteriaChanged
    }

    fun setCriteriaChanged(value: Boolean) {
        isCriteriaChanged = value
    }

    /**
     * Resetting every field lets one instance be reused for another report. searchSupportedColumns
     * is cleared in place, so a list passed to setSearchSupportedColumns is emptied too.
     */
    open fun init(zcApp: ZCApplication, report: ZCReport) {
        this.zcApp = zcApp
        this.report = report
        searchSupportedColumns.clear()
        isSearchCriteriaAppliedInitially = false
        isSubFieldSearch = false
        compositeField = null
        isCriteriaChanged = false
    }

    fun getSubFieldsSearchColumns(zcColumn: ZCColumn) : List<ZCColumn> {
        return report.getCopiedColumns(zcColumn.subColumns)
    }

    /**
     * SEARCH scans the given columns, which must be non-null for this type, for a condition on the
     * column or its sub-fields. FILTER, SORT and GROUP_BY ignore zcColumns and inspect the
     * report's filters, sort columns or group-by columns. Any other type gives false.
     */
    fun isCriteriaApplied(zcColumns: List<ZCColumn>?, actionType: ZCActionType): Boolean {
        when(actionType) {

            ZCActionType.SEARCH -> {
                zcColumns!!.forEach { it ->
                    if(it.condition != null || ZCViewUtil.isSubFieldsHasCondition(it)) {
                        return true
                    }
                }
            }

            ZCActionType.FILTER -> {
                val filters = report.filters
                if(filters != null) {
                    for(filter in filters) {
                        if(isFilterApplied(filter)) {
                            return true
                        }
                    }
                }
            }

            ZCActionType.SORT -> {
                val sortColumns = report.sortByColumns
                if(sortColumns != null && sortColumns.isNotEmpty()) {
                    return true
                }
            }

            ZCActionType.GROUP_BY -> {
                val groupByColumns = report.groupByColumns
                if(groupByColumns != null && groupByColumns.isNotEmpty()) {
                    return true
                }
            }

            else -> {
                return false
            }
        }
        return false
    }

    /**
     * A link name that matches no filter counts as not applied.
     */
    fun isFilterApplied(filterLinkName: String):Boolean {
        val filters = report.filters
        val filter = filters.find { it.filterLinkName == filterLinkName }
        if(filter == null) {
            return false
        }
        return isFilterApplied(filter)
    }

    private fun isFilterApplied(filter: ZCFilter):Boolean {
        val values = filter.values
        for(value in values) {
            if(value.isSelected) {
                return true
            }
        }
        // Preselected values not yet loaded into values also count as an applied filter.
        return !filter.preselectedValuesNotLoaded.isEmpty()
    }

    fun getSearchFilterHistory() : HashMap<Int, HashMap<String, String>>? {
        // Returns null when there is no record DB helper. Otherwise history is keyed by the
        // report's app link name, owner and component link name.
        return ZOHOCreator.getRecordDBHelper()?.getSearchFilterHistoryInTable(report.appLinkName, report.appOwner, report.componentLinkName)
    }

    /**
     * Marks each column with sortValue 1 for ascending or 2 for descending when it equals an
     * arranged column, and 0 otherwise, returning only the 0 columns in input order. Example:
     * columns A, B, C with arranged [B] sorted ascending under SORT give B.sortValue 1, A and C 0,
     * and the result [A, C]. The matched arranged column gets the same value.
     */
    protected fun initZCColumnsForSortingOrGroupingAndReturnUnSortedList(actionType: ZCActionType, zcColumns: List<ZCColumn>, arrangedColumns: List<ZCColumn>?) : List<ZCColumn> {

        val unSortedColumns = ArrayList<ZCColumn>()
        val count = zcColumns.size
        var i = 0

        outer@ while (i < count) {

            val zcColumn = zcColumns[i++]

            if(arrangedColumns != null) {

                for(previousColumn in arrangedColumns) {

                    if(previousColumn == zcColumn) {

                        var isAscending = false
                        if(actionType == ZCActionType.GROUP_BY) {
                            isAscending = previousColumn.isSortOrderForGroupByAscending
                        } else if(actionType == ZCActionType.SORT) {
                            isAscending = previousColumn.isSortOrderForSortByAscending
                        } else {
                            // This only moves to the next arranged column, so under any other
                            // action type every column ends up unsorted with sortValue 0.
                            continue
                        }

                        if (isAscending) {
                            zcColumn.sortValue = 1
                            previousColumn.sortValue = 1
                        } else {
                            zcColumn.sortValue = 2
                            previousColumn.sortValue = 2
                        }
                        // Arranged columns are not part of the unsorted list
                        continue@outer
                    }
                }
            }
            zcColumn.sortValue = 0
            unSortedColumns.add(zcColumn)
        }

        return unSortedColumns
    }

    open fun applyCriteria(actionType: ZCActionType) {

        if(isSubFieldSearch) {
            // compositeField must be set here, and the action type is ignored.
            ZCViewUtil.setSearchConditionFromColumns(searchSupportedColumns, compositeField!!.subColumns)
        } else {
            // SORT, GROUP_BY and other types do nothing.
            when(actionType) {
                ZCActionType.SEARCH -> {
                    applySearch()
                }
                ZCActionType.FILTER -> {
                    applyFilter()
                }
                else -> {
                }
            }
        }
    }

    fun applySearch() {
        // Staged search columns become conditions on the report and are saved to history, then
        // staging is cleared.
        ZCViewUtil.setSearchConditionToZCColumnsAndSaveHistory(report.zcColumnsTemp, report, getApplication())
        report.zcColumnsTemp.clear()
    }

    fun applyFilter() {
        val zcFiltersTemp = report.zcFiltersTemp
        val filters = report.filters
        // zcFiltersTemp is read by the same index as filters, so when non-empty it must hold one
        // copy per live filter, in the same order.
        if (zcFiltersTemp.size > 0) {
            val size = filters.size
            for (i in 0 until size) {
                val filter = filters[i]
                val tempFilter = zcFiltersTemp[i]
                // Each live value takes the selection of the first staged value whose value is
                // equal. Live values with no match keep their current state.
                filter.values.forEach {
                    for(tempValue in tempFilter.values) {
                        if(it.value.equals(tempValue.value)) {
                            it.isSelected = tempValue.isSelected
                            break
                        }
                    }
                }
                // Pending preselected values can only shrink here. Those the staged copy marks
                // unselected are removed from the live filter, and none are added.
                tempFilter.preselectedValuesNotLoaded.forEach {
                    if(!it.isSelected) {
                        filter.preselectedValuesNotLoaded.remove(it)
                    }
                }
            }
        }
        report.zcFiltersTemp.clear()
    }


    //  Reset criteria

    fun resetSearchCriteria() {
        // Clears conditions on every report column, then drops staged search edits.
        report.columns.forEach {
            ZCViewUtil.resetSearchCondition(it)
        }
        report.zcColumnsTemp.clear()
    }

    fun resetFilterCriteria() {
        report.filters.forEach {
            resetFilterCriteria(it)
        }
        report.zcFiltersTemp.clear()
    }

    fun resetFilterCriteria(filterLinkName: String) {
        // Unknown link names are ignored.
        report.filters.find { it.filterLinkName == filterLinkName }?.let {
            resetFilterCriteria(it)
        }
    }

    private fun resetFilterCriteria(filter: ZCFilter) {
        filter.values.forEach {
            it.isSelected = false
        }
        // Pending preselected values are dropped too, otherwise isFilterApplied would still report
        // the filter as applied.
        filter.preselectedValuesNotLoaded.clear()
    }

    suspend fun loadMoreLookupFilterValues(zcFilter: ZCFilter): ZCFilter? {
        // The fetch runs on the IO dispatcher. A null result is returned unchanged and nothing
        // cached is touched.
        val updatedLookupField = withContext(Dispatchers.IO) {
            ZOHOCreatorReportUtil.getLookupAutoFilterOptionsForField(zcApp, report, zcFilter)
        }
        updatedLookupField?.let {
            val unloadedSelectedValues = ArrayList<ZCFilterValue>()
            val loadedSelectedValues = ArrayList<ZCFilterValue>()

            val cachedField = report.filters.find { it.filterLinkName == updatedLookupField.filterLinkName }
            // Example: pending [x] and a fetched page [w, x, y]. x in the page is marked selected
            // and removed from pending, and the page's values go to the cached filter's
            // addMoreValues along with its saturation flag and digest.
            cachedField?.let { oldLookupField ->
                oldLookupField.preselectedValuesNotLoaded.forEach { unloadedSelectedValue ->
                    updatedLookupField.values.forEach { updatedFilterValue ->
                        if (unloadedSelectedValue.value == updatedFilterValue.value) {
                            updatedFilterValue.isSelected = true
                            unloadedSelectedValues.add(unloadedSelectedValue)
                            loadedSelectedValues.add(updatedFilterValue)
                        }
                    }
                }
                // Removal happens after the nested loops, so pending is not modified while it is
                // being iterated.
                oldLookupField.preselectedValuesNotLoaded.removeAll(unloadedSelectedValues)
                oldLookupField.addMoreValues(updatedLookupField.values)
                oldLookupField.isSaturated = updatedLookupField.isSaturated
                oldLookupField.optionsDigest = updatedLookupField.optionsDigest
            }
            // The matched values are then taken out of the returned filter, so in the example it
            // holds w and y. With no cached filter, nothing matches and the page is returned as
            // fetched.
            updatedLookupField.removeValues(loadedSelectedValues)
        }
        return updatedLookupField
    }
}
