/*
 * Keeps the editing state for a report's group-by or sort-by screen by splitting the supported
 * columns into arrangedColumns (columns in use, in priority order) and unSortedList (the others).
 * The three-argument init fills both lists from the report's current criteria. setOrderForColumn
 * moves a column between the lists according to its new sortValue and posts a ChangeData
 * describing the move, while changePositionForGroupedOrSortedColumn reorders arrangedColumns.
 * applyCriteria writes arrangedColumns back to the report with per-column ascending flags. init
 * must run first because actionType and supportedColumnsList are lateinit.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.report.base.ZCReportModelUtil

class ReportGroupSortActionViewModel(application: Application) : ReportActionViewModel(application) {
    /**
     * Every column the chosen action accepts; its order decides where a column is put back into
     * unSortedList.
     */
    lateinit var supportedColumnsList: List<ZCColumn>
    var unSortedList: MutableList<ZCColumn> = mutableListOf()
    /**
     * Index 0 is the highest-priority column; new columns are appended at the end.
     */
    var arrangedColumns: MutableList<ZCColumn> = mutableListOf()
    /**
     * Gets one event for each setOrderForColumn call that finds a column with a matching
     * fieldName.
     */
    var orderChangedEventLiveData = MutableLiveData<ViewModelEvent<ChangeData>>()
    lateinit var actionType: ZCActionType

    override fun init(zcApp: ZCApplication, report: ZCReport) {
        // The inherited entry point always throws, so callers must use the overload that takes the
        // action type.
        throw IllegalStateException("Calling Init directly for Grouping and Sorting")
    }

    fun init(zcApp: ZCApplication, report: ZCReport, actionType: ZCActionType) {
        super.init(zcApp, report)
        this.actionType = actionType
        // Any action type other than GROUP_BY or SORT throws here, after super.init has already
        // run.
        supportedColumnsList = when (actionType) {
            ZCActionType.GROUP_BY -> {
                ZCReportModelUtil.getGroupBySupportedColumnsList(report, !ZOHOCreator.isTabletUser())
            }
            ZCActionType.SORT -> {
                ZCReportModelUtil.getSortBySupportedColumnsList(report)
            }
            else -> {
                throw UnsupportedOperationException("Action not supported")
            }
        }

        val alreadyGroupedOrSortedColumns: List<ZCColumn>? = when (actionType) {
            ZCActionType.GROUP_BY -> {
                report.groupByColumns
            }
            ZCActionType.SORT -> {
                report.sortByColumns
            }
            else -> {
                throw UnsupportedOperationException("Action not supported")
            }
        }

        // A null list means no existing criteria, so arrangedColumns starts empty and every
        // supported column goes to unSortedList.
        if (alreadyGroupedOrSortedColumns != null) {
            arrangedColumns.addAll(alreadyGroupedOrSortedColumns)
        }
        unSortedList = initZCColumnsForSortingOrGroupingAndReturnUnSortedList(
            actionType,
            supportedColumnsList,
            alreadyGroupedOrSortedColumns
        ).toMutableList()
    }

    /**
     * Removes the column before inserting it, so toPosition is an index into the list without it.
     * Example: [A,B,C] with A moved to 2 gives [B,C,A].
     */
    fun changePositionForGroupedOrSortedColumn(columnToChange: ZCColumn, toPosition: Int) {
        arrangedColumns.remove(columnToChange)
         arrangedColumns.add(toPosition, columnToChange)
    }

    /**
     * Columns are matched by fieldName and only the first match is changed. sortOrder 0 moves the
     * column to unSortedList, 1 or 2 put it in arrangedColumns, and any other value only updates
     * sortValue.
     */
    fun setOrderForColumn(columnToChange: ZCColumn, sortOrder: Int) {
        val changeData = ChangeData()
        // Read before the loop because columnToChange may be the same object whose sortValue is
        // overwritten below.
        changeData.fromOrder = columnToChange.sortValue
        changeData.toOrder = sortOrder
        changeData.previousArrangedColumnSize = arrangedColumns.size
        val iterable = supportedColumnsList.iterator()
        while (iterable.hasNext()) {
            val nextColumn = iterable.next()
            if (nextColumn.fieldName == columnToChange.fieldName) {
                nextColumn.sortValue = sortOrder
                when (sortOrder) {
                    0 -> {
                        if (!unSortedList.contains(nextColumn)) {
                            // fromListPosition is an index in arrangedColumns and toListPosition
                            // an index in unSortedList.
                            val positionToAddForUnSortedList = getPositionToAddForUnSortedList(nextColumn)
                            val indexOfColumnInArrangedList = arrangedColumns.indexOf(nextColumn)
                            unSortedList.add(positionToAddForUnSortedList, nextColumn)
                            arrangedColumns.removeAt(indexOfColumnInArrangedList)
                            changeData.fromListPosition = indexOfColumnInArrangedList
                            changeData.toListPosition = positionToAddForUnSortedList
                        }
                    }
                    1, 2 -> {
                        if (!arrangedColumns.contains(nextColumn)) {
                            val indexOfColumnInUnsortedList = unSortedList.indexOf(nextColumn)
                            // A newly added column takes the lowest priority.
                            arrangedColumns.add(nextColumn)
                            unSortedList.removeAt(indexOfColumnInUnsortedList)
                            changeData.fromListPosition = indexOfColumnInUnsortedList
                            changeData.toListPosition = arrangedColumns.size - 1
                        } else {
                            // The column is already arranged and only its direction changed, so
                            // both positions are equal.
                            val indexOfColumnInArrangedList = arrangedColumns.indexOf(nextColumn)
                            changeData.fromListPosition = indexOfColumnInArrangedList
                            changeData.toListPosition = indexOfColumnInArrangedList
                        }
                    }
                }
                orderChangedEventLiveData.postValue(ViewModelEvent(changeData))
                break
            }
        }
    }

    // Insert position in unSortedList: right after the nearest preceding unsorted column, else 0.
    private fun getPositionToAddForUnSortedList(toFindColumn: ZCColumn): Int {
        var previousNonSortColumn: ZCColumn? = null
        for (inspectingColumn in supportedColumnsList) {
            if (inspectingColumn.fieldName == toFindColumn.fieldName) {
                break
            }
            if (inspectingColumn.sortValue == 0) {
                previousNonSortColumn = inspectingColumn
            }
        }
        // Example: supported [A,B,C,D] with B sorted and unSortedList [A,D]. Putting C back finds
        // A as the nearest preceding unsorted column, at index 0, so C is inserted at 1, giving
        // [A,C,D].
        var insertAt = 0
        if (previousNonSortColumn != null) {
            var countIndex = 0
            // countIndex is increased before the comparison, so insertAt is the match index plus
            // one. If there is no match, insertAt stays 0.
            for(currentColumn in unSortedList) {
                countIndex++
                if (currentColumn.fieldName == previousNonSortColumn.fieldName) {
                    insertAt = countIndex
                    break
                }
            }
        }
        return insertAt
    }

    /**
     * Writes an empty criteria list to the report but leaves this view model's own lists
     * unchanged.
     */
    fun resetCriteria() {
        when (actionType) {
            ZCActionType.GROUP_BY -> {
                resetGroupByCriteria()
            }
            ZCActionType.SORT -> {
                resetSortByCriteria()
            }
            else -> {
            }
        }
    }

    /**
     * Switches on the argument, not on the stored actionType.
     */
    override fun applyCriteria(actionType: ZCActionType) {
        when (actionType) {
            ZCActionType.GROUP_BY -> {
                applyGroupBy()
            }
            ZCActionType.SORT -> {
                applySorting()
            }
            else -> {
            }
        }
    }
    private fun applyGroupBy() {
        // sortValue 1 marks a column ascending, and any other value marks it descending.
        for(column in supportedColumnsList) {
            for (sortedColumn in arrangedColumns) {
                if (sortedColumn == column) {
                    if (column.sortValue == 1) {
                        sortedColumn.isSortOrderForGroupByAscending = true
                    } else {
                        sortedColumn.isSortOrderForGroupByAscending = false
                    }
                    break
                }
            }
        }
        report.groupByColumns = arrangedColumns
    }

    private fun applySorting() {
        for(column in supportedColumnsList) {
            for (sortedColumn in arrangedColumns) {
                if (sortedColumn == column) {
                    if (column.sortValue == 1) {
                        sortedColumn.isSortOrderForSortByAscending = true
                    } else {
                        sortedColumn.isSortOrderForSortByAscending = false
                    }
                    break
                }
            }
        }
        report.sortByColumns = arrangedColumns
    }

    private fun resetSortByCriteria() {
        val arrangedColumns = mutableListOf<ZCColumn>()
        report.sortByColumns = arrangedColumns
    }

    private fun resetGroupByCriteria() {
        val arrangedColumns = mutableListOf<ZCColumn>()
        report.groupByColumns = arrangedColumns
    }


    /**
     * fromOrder and toOrder hold the old and new sortValue. The list positions stay at -1 when no
     * column moved between lists, for example on a 0 order for a column that is already unsorted.
     */
    class ChangeData {
        var fromOrder = 0
        var toOrder: Int = 0
        var previousArrangedColumnSize = -1
        var fromListPosition = -1
        var toListPosition = -1
    }
}
