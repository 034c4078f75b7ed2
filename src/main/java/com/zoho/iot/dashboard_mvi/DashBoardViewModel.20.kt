package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.dashboard_mvi.DashBoardContract.DrillDownState
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    /**
     * This must be assigned before any fetch runs, or the access throws
     * UninitializedPropertyAccessException. Only this class can set it.
     */
    lateinit var dashBoardRepo: ApiRepository
        private set

    /**
     * A null value or a null modal makes this call a no-op.
     */
    private fun toggleDrillDown(value: Boolean?, drillDownModal: ZIotDrillDownModal?) {
        if (value == null || drillDownModal == null) {
            return
        }
        // Check if we need to fetch data before showing modal
        val currentState = getCurrentState()
        // A fetch runs only when opening, and either the modal is not yet visible or this is a
        // non-period drill-down for a modal other than drillDownPeriodData. Every other call,
        // including closing, goes to the plain state update below.
        if (value && (currentState.drillDownModalVisibility == false || (
                !currentState.isPeriodSelectionDrillDown &&
                (drillDownModal != currentState.drillDownPeriodData)
            ))
        ) {
            // Only fetch data if we have the required fields
            if (drillDownModal.dp.isNotEmpty() &&
                drillDownModal.parent.isNotEmpty() &&
                drillDownModal.measureLabel.isNotEmpty()
            ) {
                // If this is a period selection drill-down, fetch data before showing modal
                if (currentState.isPeriodSelectionDrillDown) {
                    // updateModal stays at its default of false here, so on success only this
                    // modal's drillDownData entry changes. The period-selection flag and criteria
                    // are left untouched.
                    fetchDrillDownDataForModal(drillDownModal, currentState, modalVisible = true)
                } else {
                    // Fetch data and update the modal state
                    fetchDrillDownDataForModal(drillDownModal, currentState, updateModal = true)
                }
            } else {
                // Missing dp, parent or measureLabel leaves the state unchanged, so nothing is
                // shown or fetched.
                return
            }
        } else {
            // Update state for non-period drill-down or when modal is already visible
            setState {
                // Closing resets the period-selection flag and criteria. A null chartData becomes
                // an empty list either way.
                copy(
                    drillDownModalVisibility = value,
                    chartData = chartData ?: emptyList(),
                    isPeriodSelectionDrillDown = if (value) isPeriodSelectionDrillDown else false,
                    drillDownPeriodCriteria = if (value) drillDownPeriodCriteria else null
                )
            }
        }
    }
    
    
    private fun togglePeriodDrillDown(value: Boolean, viewId: String, moduleName: String, position: Int, criteria: String?) {
        setState { copy(periodModalVisibility = value, periodViewId = viewId, modalModuleName = moduleName, chartPos = position, periodCriteria = criteria) }
    }
    
    /**
     * Set this before toggleDrillDown, because drillDownPeriodData and the period flag decide
     * whether that call fetches.
     */
    private fun setPeriodDrillDownData(data: ZIotDrillDownModal?, isPeriodSelection: Boolean, periodCriteria: ValuesItem?) {
        setState { copy(drillDownPeriodData = data, isPeriodSelectionDrillDown = isPeriodSelection, drillDownPeriodCriteria = periodCriteria) }
    }
    
    /**
     * Unlike fetchDrillDownDataForModal, updateModal defaults to true here.
     */
    private fun updateDrillDownDataState(drillDownModal: ZIotDrillDownModal, updateModal: Boolean = true, modalVisible: Boolean = false) {
        // This function is called from the UI to fetch data for modal display
        val currentState = getCurrentState()
        fetchDrillDownDataForModal(drillDownModal, currentState, updateModal = updateModal, modalVisible = modalVisible)
    }
    
    private fun getPeriodWidgetData(aWidget: ZIotWidget, period: String, periodLabel: String, filterData: String) {
        viewModelScope.launch {
            val response = getWidgetData(aWidget, "", period, periodLabel, "card")
            if (response is Resource.Success) {
                val newState = getCurrentState()
                
                // A KPI result is stored in kpiData under the widget id, replacing any earlier
                // entry. defValue falls back to periodPosition when periodLabel is empty.
                if (response.result is ZIotKPIModal) {
                    val modal = response.result
                    setState {
                        copy(
                            kpiData = (newState.kpiData + ((aWidget.id to modal)).toMutableMap()),
                            state = State.SidebarCriteria(
                                kpiDataObj = modal,
                                defValue = if(periodLabel.length > 0){periodLabel} else periodPosition
                            )
                        )
                    }
                } else if (response.result is ChartData) {
                    val chartData = response.result
                    setState {
                        copy(
                            state = State.SidebarCriteria(
                                chartData = chartData,
                                existChartType = existChartType,
                                defValue = if(periodLabel.length > 0){periodLabel} else periodPosition,
                                defChartSubTypePos = chartSubTypePos,
                                burnRate = burnRate,
                                burnRateDesc = burnRateDescription
                            )
                        )
                    }
                }
            }
        }
    }
    
    private fun getDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId : String,
        measureDataId: String,
        isCompareWithDrillDown : Boolean,
        period: String,
        filter: String,
        recordId: String,
        sliceKey : String,
        aggregation : String
    ) {
        // Set loading state for this specific table
        setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Loading)) }

        // Loading is written before the launch so the table shows it at once. The first page is
        // requested as 10 rows, page 1, with the total count.
        viewModelScope.launch(Dispatchers.IO) {
            // First call with isFetchTotalCount=true to get totalCount
            when (val response = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId, seriesKey, measureId, measureDataId,
                10, 1, true,
                isCompareWithDrillDown, period, filter, recordId, sliceKey, aggregation
            )) {
                is Resource.Success -> {
                    // Map plus replaces only this widget's entry and leaves other tables' states
                    // intact.
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Success(response.result))) }
                }
                is Resource.Failure -> {
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Error(response.message))) }
                }
                is Resource.Network -> {
                    // A network failure is shown as an Error with the message "No network".
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Error("No network"))) }
                }
                else -> {
                    // Any other Resource type resets the entry to Idle.
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Idle)) }
                }
            }
        }
    }

    /**
     * Load more drill-down data (pagination) for any drill-down type
     * Uses drillDownData map for pagination information
     */
    private fun loadMoreDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        isCompareWithDrillDown: Boolean,
        period: String,
        filter: String,
        recordId: String,
        sliceKey: String,
        aggregation: String
    ) {
        // Pattern: Get current drill-down data from drillDownData map
        val currentState = uiState.value
        val currentDrillDownState = currentState.drillDownData[widgetId]
        
        // Pagination proceeds only from Success. Loading, LoadingMore, Error, Idle or a missing
        // entry returns early. Because the entry becomes LoadingMore before the request, a second
        // call made while the page is loading does nothing.
        if (currentDrillDownState !is DrillDownState.Success) {
            return
        }
        
        val currentData = currentDrillDownState.data
        
        // Pattern: Early return if no more records
        if (!currentData.hasMoreRecords) {
            return
        }

        // Pattern: Update state to LoadingMore
        setState {
            val updatedDrillDownData = drillDownData.toMutableMap()
            // LoadingMore carries the current data so the rows already loaded stay visible while
            // the next page loads.
            updatedDrillDownData[widgetId] = DrillDownState.LoadingMore(currentData)
            copy(drillDownData = updatedDrillDownData)
        }

        // Pattern: Fetch next page
        val nextPage = currentData.currentPage + 1

        // The next page is currentPage + 1, so page 1 leads to a request for page 2 at the same
        // perPage. The total count is not requested again.
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId, seriesKey, measureId, measureDataId,
                currentData.perPage, nextPage, false, // isFetchTotalCount = false for subsequent pages
                isCompareWithDrillDown, period, filter, recordId, sliceKey, aggregation
            )) {
                is Resource.Success -> {
                    // The merge builds on currentData, the snapshot taken before the request. Any
                    // change made to this entry in the meantime is replaced. totalCount keeps the
                    // larger of the old total and the merged size: 25 with 20 merged rows stays
                    // 25, and 25 with 30 merged rows becomes 30.
                    val newData = response.result

                    // Pattern: Merge new rows with existing rows
                    val mergedRows = currentData.rows + newData.rows

                    // Pattern: Update existing DrillDownData with new page data
                    // Preserve totalCount from previous response
                    val updatedData = currentData.copy(
                        rows = mergedRows,
                        hasMoreRecords = newData.hasMoreRecords,
                        currentPage = newData.currentPage,
                        totalCount = maxOf(currentData.totalCount, mergedRows.size) // Preserve total count
                    )

                    // Pattern: Update state to Success with merged data
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        updatedDrillDownData[widgetId] = DrillDownState.Success(updatedData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                is Resource.Failure -> {
                    // Pattern: On API failure, restore to Success state
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        // Failure puts back the pre-request data with hasMoreRecords unchanged, so
                        // load-more can be retried. No error is surfaced.
                        updatedDrillDownData[widgetId] = DrillDownState.Success(currentData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                is Resource.Network -> {
                    // Pattern: On network error, restore to Success state
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        updatedDrillDownData[widgetId] = DrillDownState.Success(currentData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                else -> {
                    // Pattern: This shouldn't happen, but restore to Success state
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        updatedDrillDownData[widgetId] = DrillDownState.Success(currentData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
            }
        }
    }
    
    // Helper function to fetch drill-down data for modal display
    // Uses drillDownData map to store all drill-down states
    private fun fetchDrillDownDataForModal(
        drillDownModal: ZIotDrillDownModal,
        currentState: DashBoardContract.DashBoardUiState,
        isLoadMore: Boolean = false, // Keep for compatibility but not used
        updateModal: Boolean = false,
        modalVisible: Boolean = false
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Determine recordId and isDefWidget
            val filter = ""
            val selectedOrg = SharedPrefOperations.selectedOrg
            // With isDefaultWidget false, the first branch always applies and the request goes out
            // with an empty recordId.
            val isDefaultWidget = false

            // Use isDefaultWidget parameter to determine which recordId to use
            val recordId = if (!isDefaultWidget) {
                ""
            } else if (selectedOrg?.recordId != null) {
                selectedOrg.recordId ?: ""
            } else {
                currentState.recordId
            }
            
            val defaultDrillDownData = ZIotDrillDownData(emptyList(), false, 0)
            
            // Get period parameters using DrillDownUtils
            val periodParams = periodCriteria?.let {
                DrillDownUtils.getDrillDownParamsForPeriodCriteria(it)
            } ?: Triple("", "", "") // Default values when periodCriteria is null
            // With no periodCriteria, period, sliceKey and aggregation are all empty strings.
            val (period, sliceKey, aggregation) = periodParams

            // Fetch first page with isFetchTotalCount=true
            val result = dashBoardRepo.getDrillDownDataWithMeta(
                drillDownModal, 10, 1, true,
                drillDownModal.isIsCompareWithDrillDown ?: false, filter, recordId,
                period, sliceKey, aggregation
            )

            when (result) {
                is Resource.Success -> {
                    // A result of any other type falls back to empty rows, no more records and a
                    // total of 0.
                    val drillDownDataResult = (result.result as? ZIotDrillDownData) ?: defaultDrillDownData
                    
                    // Extract columns from totalCount metadata and extract rows from first page
                    var extractedColumns: List<ZIotTableColumn> = emptyList()
                    var extractedRows: List<ZIotTableRow> = drillDownDataResult.rows ?: emptyList()
                    // These are defaults until meta overrides them. The first request always asks
                    // for page 1 with 10 rows.
                    var totalCount = extractedRows.size // Default to actual row count
                    var currentPage = 1 // First page returns page 1
                    var hasMoreRecords = drillDownDataResult.isHasMoreRecords ?: false
                    
                    // Extract columns from meta.totalCount
                    drillDownDataResult.meta?.let { meta ->
                        meta.totalCount?.let {
                            // The meta totalCount replaces the row-count default. hasMoreRecords
                            // is recomputed only when rows exist and a dataRange is present. For
                            // example, end 10 with total 25 gives true, end 25 gives false, and a
                            // null end gives false.
                            totalCount = it
                            // Only recalculate hasMoreRecords if we have valid rows and datarange
                            if (extractedRows.isNotEmpty() && meta.dataRange != null) {
                                val dataRange = meta.dataRange!!
                                val end = dataRange.end
                                hasMoreRecords = end != null && end < totalCount
                            }
                        }

                        // When columns are present, each row's cells are rebuilt in column order.
                        // A column's Position, parsed as an int, picks the source cell. A null or
                        // non-numeric Position falls back to the column's own index. An index past
                        // the row's cells yields an empty Cells carrying the row's assetId. For
                        // example, Positions "2","0" on a three-cell row give [cell2, cell0].
                        meta.columns?.let { columns ->
                            extractedColumns = columns
                            // Now populate rows with actual records
                            extractedRows = extractedRows.map { row ->
                                val originalColumns = row.Cells ?: emptyList()
                                val newCells = mutableListOf<Any?>()
                                
                                // Build cells array based on column positions
                                columns.forEachIndexed { colIndex, col ->
                                    val colPosition = col.Position?.toIntOrNull() ?: colIndex
                                    
                                    // Get value from original cells array if available
                                    if (colPosition < originalColumns.size) {
                                        newCells.add(originalColumns[colPosition])
                                    } else {
                                        // Create empty cell if missing
                                        newCells.add(com.zoho.iot.commons.Cells(assetId = row.assetId))
                                    }
                                }
                                
                                // Rebuilt rows keep only the new cells and the assetId.
                                ZIotTableRow(Cells = newCells, assetId = row.assetId)
                            }
                        }
                    }
                    
                    // Create populated ZIotDrillDownData with columns and rows
                    val populatedDrillDownData = ZIotDrillDownData(
                        rows = extractedRows,
                        columns = extractedColumns,
                        isHasMoreRecords = hasMoreRecords,
                        currentPage = currentPage,
                        totalCount = totalCount,
                        perPage = 10
                    )
                    
                    // Update drillDownData map
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        // A modal with a null id is stored under the empty-string key, so all such
                        // modals share one entry.
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Success(populatedDrillDownData)
                        
                        if (updateModal) {
                            // Update drillDownModal with populated data including columns
                            val updatedModal = drillDownModal.copy(
                                drillDownData = populatedDrillDownData
                            )
                            copy(
                                drillDownData = updatedDrillDownData,
                                chartData = chartData ?: emptyList(),
                                isPeriodSelectionDrillDown = if (modalVisible) isPeriodSelectionDrillDown else false,
                                drillDownPeriodCriteria = if (modalVisible) drillDownPeriodCriteria else null
                            )
                        } else {
                            copy(drillDownData = updatedDrillDownData)
                        }
                    }
                }
                is Resource.Failure -> {
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Error(result.message)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                is Resource.Network -> {
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Error("No network")
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                else -> {
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Idle
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
            }
        }
    }
    
    /**
     * Get drill-down data for a specific drillDownId
     */
    fun getDrillDownDataForId(drillDownId: String): DrillDownState? {
        // Returns null when no drill-down was started for this id.
        return getCurrentState().drillDownData[drillDownId]
    }
    
    suspend fun getWidgetData(
        aWidget: ZIotWidget,
        filterData: String,
        periodKey: String,
        periodLabel: String,
        widgetStyle: String,
    ): Resource<*> {
        // Widgets without a recordId use the widget endpoints, and those with one use the record
        // endpoints. A non-empty periodKey is sent as {"key": periodKey}, so "p" becomes
        // {"key":"p"}. The exception is the widget path with the label "Custom Period", where
        // periodKey is sent unchanged.
        return if (aWidget.recordId.isEmpty()) {
            if (periodKey.isNotEmpty()) {
                val perValue = if (periodLabel != "Custom Period") {
                    val jsonObject = mapOf<String,String>("key" to periodKey)
                    JSONObject(jsonObject).toString()
                } else {
                    periodKey
                }
                dashBoardRepo.getWidgetPeriodData(aWidget.id, perValue, filterData, widgetStyle,true)
            } else {
               dashBoardRepo.getWidgetData(aWidget.id, filterData, widgetStyle,true)
            }
        } else {
            if (periodKey.isNotEmpty()) {
                val jsonObject = mapOf<String,String>("key" to periodKey)
                val prdValues = JSONObject(jsonObject).toString()
                // The record path always wraps periodKey, including for "Custom Period".
                dashBoardRepo.getWidgetRecordPeriodData(aWidget.id, aWidget.recordId, prdValues, filterData, widgetStyle,true)
            } else {
                dashBoardRepo.getWidgetRecordData(aWidget.id, aWidget.recordId, filterData, widgetStyle,true)
            }
        }
    }

    suspend fun getDashBoardApi(
        cvId: String,
        recordId: String,
        module:String,
        queryName: String,
        dashBoardModelType: String,
        isDashMenuChange: Boolean
    ): Resource<*> {
        // With no recordId and no model type, the plain dashboard loads. With a recordId but no
        // model type, the overview loads. With a model type, the instance dashboard loads. When
        // isDashMenuChange is set, queryName takes the module slot and cvId moves to the last
        // argument.
        return if (recordId.isEmpty() && dashBoardModelType.isEmpty()) {
            dashBoardRepo.getDashBoardData(cvId,true )
        } else if(dashBoardModelType.isEmpty()){
            // Use full context parameters for instance overview dashboard
            dashBoardRepo.getOverviewDashboardData(recordId, module, true, queryName, cvId, dashBoardModelType)
        } else if (!isDashMenuChange) {
            dashBoardRepo.getOverviewInstanceDashboardData(cvId, module, true, dashBoardModelType,
                recordId,"")

        } else {
            dashBoardRepo.getOverviewInstanceDashboardData("", queryName, true, dashBoardModelType,
                recordId,cvId)
        }
    }
    
}
