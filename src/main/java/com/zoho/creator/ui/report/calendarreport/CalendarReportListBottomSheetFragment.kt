/*
 * Shows a record list in a bottom sheet with a visible title bar. The title is passed through
 * getInstance, stored on the fragment, and applied when the container is configured.
 */
package com.zoho.creator.ui.report.calendarreport

import android.view.View
import com.zoho.creator.ui.report.base.quickview.BasicRecordListBottomSheetFragment

class CalendarReportListBottomSheetFragment : BasicRecordListBottomSheetFragment() {

    private var title = ""

    companion object {
        fun getInstance(title: String): BasicRecordListBottomSheetFragment {
            return CalendarReportListBottomSheetFragment().apply { this.title = title }
        }
    }

    override fun configureContainer() {
        fragmentContainerHelper.apply {
            setTitleBarVisibility(View.VISIBLE)
            setTitle(title)
            setActionButtonVisibility(2, View.GONE)
        }
    }
}
