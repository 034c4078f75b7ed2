/*
 * Supplies a Kanban column fragment with its item layout builder, action handler, touch
 * interceptor and container fragment. It also lets the fragment check for and start drags and load
 * more columns.
 */
package com.zoho.creator.ui.report.kanban

import android.view.View

import com.zoho.creator.customviews.customrecyclerview.TouchEventInterceptor
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder

interface KanbanColumnHelper {
    fun getRecordItemLayoutBuilder(): RecordItemLayoutBuilder

    fun getReportActionHandler() : ReportActionHandler

    fun getTouchEventIntercepter() : TouchEventInterceptor

    fun canStartDrag(): Boolean

    /**
     * There are separate drag entry points for KanbanColumnFragment and
     * KanbanNewThemeColumnFragment; the second also takes a position.
     */
    fun onStartDrag(view: View, fragment: KanbanColumnFragment)

    fun onStartDragNewTheme(view: View, fragment: KanbanNewThemeColumnFragment,position : Int)
    fun loadMoreKanbanColumns(zcKanbanColumn: ZCKanbanColumn)

    fun getContainerFragment(): ZCFragment
}
