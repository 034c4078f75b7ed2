package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport

import org.json.JSONArray

// Builds the request parameters for report filters, columns and search conditions, and loads
// kanban column records through the report repository.
object ZOHOCreatorReportUtil {
    private fun addSearchAndFilterCriteriaParams(reqParamsList: MutableList<BasicNameValuePair>?, zcReport: ZCReport) {
        val zcColumns = zcReport.columns
        val filterStringBuff = StringBuffer()
        val selectedCustomFilter = zcReport.selectedCustomFilter
        // The custom filter always comes first in filterVal, ahead of the per-filter entries, e.g.
        // "CustomFilter:12;f:a;".
        if (selectedCustomFilter != null) {
            filterStringBuff.append("CustomFilter:")
            filterStringBuff.append(selectedCustomFilter.id)
            filterStringBuff.append(";")
        }
        val filters = zcReport.filters
        if (filters.isNotEmpty()) {
            // Groups selected values by filter link name so each filter appears once, e.g. two
            // selected values "a","b" of filter "f" become "f:a@zohocomma@b;". A null link name or
            // value is sent as an empty string, so distinct unnamed filters merge under one key.
            val filterMap = HashMap<String, MutableList<String?>>()
            val filtersSize = filters.size
            for (filtersCount in 0 until filtersSize) {
                val currentFilter = filters[filtersCount]
                val filterValues = currentFilter.values
                val filterValuesSize = filterValues.size
                for (filterValuesCount in 0 until filterValuesSize) {
                    val zcFilterValue = filterValues[filterValuesCount]
                    if (zcFilterValue.isSelected) {
                        val filterKey = currentFilter.filterLinkName ?: ""
                        var filterValuesList = filterMap[filterKey]
                        if (filterValuesList == null) {
                            filterValuesList = ArrayList()
                            filterMap[filterKey] = filterValuesList
                        }
                        filterValuesList.add(zcFilterValue.value ?: "")
                    }
                }
            }

            // HashMap iteration order is unspecified, so the order of filters inside filterVal is
            // not fixed between runs.
            for (filterMapEntry in filterMap) {
                val filterName = filterMapEntry.key
                val filterValues = filterMapEntry.value
                filterStringBuff.append(filterName).append(":")
                for (filterValuesCount in filterValues.indices) {
                    filterStringBuff.append(filterValues[filterValuesCount])
                    if (filterValuesCount != filterValues.size - 1) {
                        filterStringBuff.append("@zohocomma@")
                    }
                }
                filterStringBuff.append(";")
            }
        }
        // filterVal is sent only when something was appended. reqParamsList is force-unwrapped
        // here and below, so a null list throws only once a parameter actually has to be added.
        if (filterStringBuff.isNotEmpty()) {
            reqParamsList!!.add(BasicNameValuePair("filterVal", filterStringBuff.toString()))
        }

        val hideFieldsStringBuff = StringBuffer()
        val showFieldsStringBuff = StringBuffer()
        var isInitialSearchCriteriaAdded = false
        var isHiddenFieldsExist = false
        val zcColumnsSize = zcColumns.size
        for (zcColumnsCount in 0 until zcColumnsSize) {
            val zcColumn = zcColumns[zcColumnsCount]
            val fieldName = zcColumn.fieldName
            val fieldCondition = zcColumn.getCondition()
            if (fieldCondition != null) {
                // "searchCrit" is added at most once, before the first column condition is
                // written.
                if (!isInitialSearchCriteriaAdded) {
                    reqParamsList!!.add(BasicNameValuePair("searchCrit", "true"))
                    isInitialSearchCriteriaAdded = true
                }
                // Operators that carry no values (per isDateFieldWithoutValues) send only the
                // "_op" parameter and skip the value and websearchcriteria pairs.
                if (!ZCCondition.isDateFieldWithoutValues(fieldCondition.operator)) {
                    val value: String
                    if (ZCCondition.isMultipleValueSupportedOperator(fieldCondition.operator)) {
                        val conditionValues = fieldCondition.values
                        val conditionValuesSize = conditionValues.size
                        var conditionValueStr = ""
                        for (conditionValuesCount in 0 until conditionValuesSize) {
                            // Each value is quoted and joined, then wrapped in brackets, e.g.
                            // values x,y become ["x"@zohocomma@"y"]. Values are not escaped, so a
                            // quote inside a value ends up in the output as is.
                            conditionValueStr = if (conditionValuesCount != conditionValues.size - 1) {
                                "$conditionValueStr\"${conditionValues[conditionValuesCount]}\"@zohocomma@"
                            } else {
                                "$conditionValueStr\"${conditionValues[conditionValuesCount]}\""
                            }
                        }
                        value = conditionValueStr
                    } else {
                        value = "\"${fieldCondition.value}\""
                    }
                    reqParamsList!!.add(BasicNameValuePair(fieldName, "[$value]"))
                    reqParamsList.add(BasicNameValuePair("websearchcriteria", "true"))
                }
                reqParamsList!!.add(BasicNameValuePair("${fieldName}_op", "${fieldCondition.operator}"))
            }

            if (zcColumn.isHidden) {
                isHiddenFieldsExist = true
                hideFieldsStringBuff.append(fieldName)
                hideFieldsStringBuff.append(";")
            } else {
                showFieldsStringBuff.append(fieldName)
                showFieldsStringBuff.append(";")
            }
        }

        // Both column lists are sent only when at least one column is hidden; with no hidden
        // column neither is sent.
        if (isHiddenFieldsExist) {
            reqParamsList!!.add(BasicNameValuePair("hideColumns", hideFieldsStringBuff.toString()))
            reqParamsList.add(BasicNameValuePair("showColumns", showFieldsStringBuff.toString()))
        }
    }

    /**
     * Refreshes one kanban column: records are fetched first, and only after that does the column
     * drop its existing objects and receive the new records, so a failed fetch leaves the old
     * records in place. Returns silently when offline. zcReport must be a ZCKanbanReport; null or
     * another type fails the cast.
     */
    suspend fun reloadKanbanColumn(zcComponent: ZCComponent, zcReport: ZCReport?, kanbanColumn: ZCKanbanColumn, isNetworkAvailable: Boolean) {
        if (!isNetworkAvailable) {
            return
        }
        val appComponent = ZOHOCreator.getDaggerAppComponent()
        val reportRepository = appComponent.getReportRepository()
        // The flags passed here are network available, no load-more, no column reload, no
        // load-more columns and no cache.
        val recordList = reportRepository.loadKanbanColumnRecords(zcComponent, zcReport as ZCKanbanReport, listOf(kanbanColumn), true, false, false, false, false)
        kanbanColumn.resetObjects()
        zcReport.addRecords(recordList)
    }


    /**
     * Shared loader for the public kanban entry points below. It is a no-op when offline or when
     * the column list is null. Unlike reloadKanbanColumn, it adds the fetched records without
     * resetting columns first.
     */
    @Throws(ZCException::class)
    internal suspend fun loadKanbanColumnRecords(zcComponent: ZCComponent, zcReport: ZCReport?, zcKanbanColumns: List<ZCKanbanColumn>?, isNetworkAvailable: Boolean, isLoadMoreRecords: Boolean,
                                        isReloadKanbanColumns: Boolean, isLoadMoreKanbanColumn: Boolean, loadFromCacheIfAvailable: Boolean = false) {
        if (!isNetworkAvailable) {
            return
        }
        if (zcKanbanColumns == null) {
            return
        }
        val appComponent = ZOHOCreator.getDaggerAppComponent()
        val reportRepository = appComponent.getReportRepository()
        // The cast throws unless zcReport is a ZCKanbanReport.
        val recordList = reportRepository.loadKanbanColumnRecords(zcComponent, zcReport as ZCKanbanReport, zcKanbanColumns, isNetworkAvailable, isLoadMoreRecords, isReloadKanbanColumns, isLoadMoreKanbanColumn, loadFromCacheIfAvailable)
        zcReport.addRecords(recordList)
    }

    /**
     * Builds the record-fetch parameters. The caller's isClearParamNeed request is overridden to
     * false as soon as any custom filter, filter value, group-by, sort-by or search condition is
     * added, so "clear=true" is sent only when the report carries no criteria at all.
     */
    fun addCriteriaParamsForRecordsFetch(zcReport: ZCReport, isClearParamNeed: Boolean, params: MutableList<BasicNameValuePair>) {
        var isClearParamNeed = isClearParamNeed
        val reqParamsList = params
        val zcColumns = zcReport.columns
        val filterStringBuff = StringBuffer()
        var selectedCustomFilter = zcReport.selectedCustomFilter
        if (selectedCustomFilter != null) {
            filterStringBuff.append("CustomFilter:")
            filterStringBuff.append(selectedCustomFilter.id)
            filterStringBuff.append(";")
            isClearParamNeed = false
        }
        val filters = zcReport.filters
        if (filters.isNotEmpty()) {
            val filterMap = HashMap<String, MutableList<String?>>()
            var filterValuesSize = 0
            val filtersSize = filters.size
            for (filtersCount in 0 until filtersSize) {
                val currentFilter = filters[filtersCount]
                var currentFilterValues = currentFilter.values
                filterValuesSize = currentFilterValues.size
                for (filterValuesCount in 0 until filterValuesSize) {
                    val zcFilterValue = currentFilterValues[filterValuesCount]
                    if (zcFilterValue.isSelected) {
                        val filterKey = currentFilter.filterLinkName ?: ""
                        var filterValuesList = filterMap[filterKey]
                        if (filterValuesList == null) {
                            filterValuesList = ArrayList()
                            filterMap[filterKey] = filterValuesList
                        }
                        filterValuesList.add(zcFilterValue.value ?: "")
                    }
                }
                // Selected values that are preselected but not yet loaded into values are appended
                // under the same filter key, so they reach the request even before the filter's
                // value list is populated.
                currentFilterValues = currentFilter.preselectedValuesNotLoaded
                filterValuesSize = currentFilterValues.size
                for (filterValuesCount in 0 until filterValuesSize) {
                    val zcFilterValue = currentFilterValues[filterValuesCount]
                    if (zcFilterValue.isSelected) {
                        val filterKey = currentFilter.filterLinkName ?: ""
                        var filterValuesList = filterMap[filterKey]
                        if (filterValuesList == null) {
                            filterValuesList = ArrayList()
                            filterMap[filterKey] = filterValuesList
                        }
                        filterValuesList.add(zcFilterValue.value ?: "")
                    }
                }
            }

            for (filterMapEntry in filterMap) {
                val filterName = filterMapEntry.key
                val filterValues = filterMapEntry.value
                filterStringBuff.append(filterName).append(":")
                for (filterValuesCount in filterValues.indices) {
                    filterStringBuff.append(filterValues[filterValuesCount])
                    if (filterValuesCount != filterValues.size - 1) {
                        // This path joins values with "@#zoho-comma#@", while
                        // addSearchAndFilterCriteriaParams uses "@zohocomma@"; the two builders
                        // are not interchangeable without changing this separator.
                        filterStringBuff.append("@#zoho-comma#@")
                    }
                }
                filterStringBuff.append(";")
            }
        }
        if (filterStringBuff.isNotEmpty()) {
            reqParamsList.add(BasicNameValuePair("filterVal", filterStringBuff.toString()))
            isClearParamNeed = false
        }

        val groupByColumns = zcReport.getGroupByColumns()
        if (groupByColumns != null && groupByColumns.isNotEmpty()) {
            val groupByColumnsStrBuff = StringBuffer()
            val groupByColumnsSize = groupByColumns.size
            for (groupByColumnsCount in 0 until groupByColumnsSize) {
                val groupByColumn = groupByColumns[groupByColumnsCount]
                // Each entry is "fieldName:ascending;", e.g. "Name:true;Age:false;".
                groupByColumnsStrBuff.append(groupByColumn.fieldName).append(":").append(groupByColumn.isSortOrderForGroupByAscending).append(";")
            }
            reqParamsList.add(BasicNameValuePair("groupBy", groupByColumnsStrBuff.toString()))
            isClearParamNeed = false
        }
        val sortByColumns = zcReport.getSortByColumns()
        if (sortByColumns != null && sortByColumns.isNotEmpty()) {
            val sortByColumnsStrBuff = StringBuffer()
            val sortByColumnsSize = sortByColumns.size
            for (sortByColumnsCount in 0 until sortByColumnsSize) {
                val sortByColumn = sortByColumns[sortByColumnsCount]
                sortByColumnsStrBuff.append(sortByColumn.fieldName).append(":").append(sortByColumn.isSortOrderForSortByAscending).append(";")
            }
            reqParamsList.add(BasicNameValuePair("sortBy", sortByColumnsStrBuff.toString()))
            isClearParamNeed = false
        }

        val hideFieldsStringBuff = StringBuffer()
        val showFieldsStringBuff = StringBuffer()
        var isInitialSearchCriteriaAdded = false
        var isHiddenFieldsExist = false
        val zcColumnsSize = zcColumns.size
        for (zcColumnsCount in 0 until zcColumnsSize) {
            val zcColumn = zcColumns[zcColumnsCount]
            val fieldName = zcColumn.fieldName
            var isSearchConditionAdded = false

            // Conditions on a column and on its sub-columns are each written separately.
            // searchCrit is added once, after the first column that had any condition.
            if (zcColumn.condition != null) {
                addSearchConditionParams(zcColumn, reqParamsList)
                isSearchConditionAdded = true
            }

            val subColumns = zcColumn.subColumns
            subColumns?.forEach { subColumn ->
                if (subColumn.condition != null) {
                    addSearchConditionParams(subColumn, reqParamsList)
                    isSearchConditionAdded = true
                }
            }
            if (isSearchConditionAdded && !isInitialSearchCriteriaAdded) {
                reqParamsList.add(BasicNameValuePair("searchCrit", "true"))
                isClearParamNeed = false
                isInitialSearchCriteriaAdded = true
            }
            if (zcColumn.isHidden) {
                isHiddenFieldsExist = true
                hideFieldsStringBuff.append(fieldName)
                hideFieldsStringBuff.append(";")
            } else {
                showFieldsStringBuff.append(fieldName)
                showFieldsStringBuff.append(";")
            }
        }

        if (isHiddenFieldsExist) {
            reqParamsList.add(BasicNameValuePair("hideColumns", hideFieldsStringBuff.toString()))
            reqParamsList.add(BasicNameValuePair("showColumns", showFieldsStringBuff.toString()))
        }
        if (isClearParamNeed) {
            reqParamsList.add(BasicNameValuePair("clear", "true"))
        }
    }

    /**
     * Values are serialised with JSONArray, so quoting and escaping follow org.json rather than
     * the manual quoting used in addSearchAndFilterCriteriaParams.
     */
    private fun addSearchConditionParams(zcColumn: ZCColumn, reqParamsList: MutableList<BasicNameValuePair>) {
        val fieldCondition = zcColumn.condition ?: return
        var fieldName = zcColumn.fieldName
        val parentZCColumn = zcColumn.getParentZCColumn()
        val fieldType = zcColumn.type
        // A sub-field is addressed as "parent.child", e.g. "Address.City", but only when its
        // parent column is known; otherwise its bare field name is used.
        if (fieldType == ZCFieldType.SUB_FIELD && parentZCColumn != null) {
            fieldName = "${parentZCColumn.fieldName}.$fieldName"
        }
        // Operators without values send only "<field>_op".
        if (!ZCCondition.isDateFieldWithoutValues(fieldCondition.operator)) {
            val valuesJsonArray = JSONArray()
            if (ZCCondition.isMultipleValueSupportedOperator(fieldCondition.operator)) {
                fieldCondition.values.forEach { conditionValue ->
                    valuesJsonArray.put(conditionValue)
                }
            } else {
                valuesJsonArray.put(fieldCondition.value)
            }
            reqParamsList.add(BasicNameValuePair(fieldName, valuesJsonArray.toString()))
        }
        reqParamsList.add(BasicNameValuePair("${fieldName}_op", "${fieldCondition.operator}"))
    }

    @Throws(ZCException::class)
    suspend fun loadMoreKanbanColumns(zcComponent: ZCComponent, zcReport: ZCReport, neededColumnsToLoad: List<ZCKanbanColumn>, isNetworkAvailable: Boolean, loadFromCacheIfAvailable: Boolean) {
        // Passes the flag that fetches further kanban columns, not further records within a
        // column.
        loadKanbanColumnRecords(zcComponent, zcReport, neededColumnsToLoad, isNetworkAvailable, false, false, true, loadFromCacheIfAvailable)
    }

    @Throws(ZCException::class)
    suspend fun loadMoreKanbanColumnRecords(zcComponent: ZCComponent, zcReport: ZCReport, zcKanbanColumn: ZCKanbanColumn?, isNetworkAvailable: Boolean, loadFromCacheIfAvailable: Boolean) {
        // A null column makes this a no-op.
        if (zcKanbanColumn == null) {
            return
        }
        val kanbanColumns = ArrayList<ZCKanbanColumn>()
        kanbanColumns.add(zcKanbanColumn)
        // Loads the next page of records for a single column.
        loadKanbanColumnRecords(zcComponent, zcReport, kanbanColumns, isNetworkAvailable, true, false, false, loadFromCacheIfAvailable)
    }

    @Throws(ZCException::class)
    suspend fun reloadKanbanColumns(zcComponent: ZCComponent, zcReport: ZCReport, kanbanColumns: List<ZCKanbanColumn>, isNetworkAvailable: Boolean) {
        // Reloads the given columns, bypassing the cache.
        loadKanbanColumnRecords(zcComponent, zcReport, kanbanColumns, isNetworkAvailable, false, true, false, false)
    }

}
