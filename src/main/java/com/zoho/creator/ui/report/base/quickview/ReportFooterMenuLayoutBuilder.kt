/*
 * Builds the footer as a horizontal row of equal-width cells and keeps the optional record-count
 * cell in step with the report. Callers clear the layout with initialize, fill it with
 * buildFromRecordAction, then call refreshLayout to hide it when it has no cells. The two private
 * fields are the state the count methods share, so the count text changes only after a count cell
 * exists and while no load is marked in progress.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

/**
 * Builds the report footer: one button per header-menu action (executed through the report's
 * action handler) and, when the report shows its record count, a count view that calls
 * [Helper.onRecordCountLayoutClicked].
 */
class ReportFooterMenuLayoutBuilder(
    private val context: Context,
    private val zcComponent: ZCComponent,
    private val report: ZCReport,
    private val actions: List<ZCAction>?,
    private val actionHandler: ReportActionHandler,
    private val footerMenuLayout: LinearLayout,
    private val helper: Helper
) {

    /**
     * Implementations may override getTotalRecordCount; a negative result shows as a blank count.
     */
    interface Helper {
        fun onRecordCountLayoutClicked()
        fun getTotalRecordCount(report: ZCReport): Int = report.getTotalNoOfRecords()
    }

    /**
     * Null until a count cell is built, so count updates do nothing for reports that hide the
     * count.
     */
    private var recordCountView: ZCCustomTextView? = null
    private var isRecordCountLoading = false

    /**
     * Run this before each build, because buildFromRecordAction appends and would otherwise add
     * new cells after the old ones.
     */
    fun initialize() {
        footerMenuLayout.removeAllViews()
        footerMenuLayout.orientation = LinearLayout.HORIZONTAL
        recordCountView = null
    }

    /**
     * Width 0 with weight 1 splits the row evenly, so three actions plus a count cell each get a
     * quarter of the width.
     */
    fun buildFromRecordAction() {
        actions?.forEach { action ->
            val button = ZCCustomTextView(context)
            button.text = action.actionDisplayName
            button.gravity = Gravity.CENTER
            button.setOnClickListener { actionHandler.executeAction(action) }
            footerMenuLayout.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (report.isShowRecordCount()) {
            val countView = ZCCustomTextView(context)
            countView.gravity = Gravity.CENTER
            countView.setOnClickListener { helper.onRecordCountLayoutClicked() }
            footerMenuLayout.addView(countView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            recordCountView = countView
        }
        updateRecordsCount()
    }

    fun updateRecordsCount() {
        val countView = recordCountView ?: return
        // Keeps the loading placeholder in place until endRecordCountLoadAnimation clears the
        // flag.
        if (isRecordCountLoading) {
            return
        }
        val count = helper.getTotalRecordCount(report)
        countView.text = if (count >= 0) count.toString() else ""
    }

    fun initiateRecordCountLoadAnimation() {
        isRecordCountLoading = true
        recordCountView?.text = "…"
    }

    fun endRecordCountLoadAnimation() {
        isRecordCountLoading = false
        updateRecordsCount()
    }

    fun refreshLayout() {
        footerMenuLayout.visibility = if (footerMenuLayout.childCount > 0) View.VISIBLE else View.GONE
        updateRecordsCount()
    }
}
