/*
 * Shows a BottomSheetDialog that reuses the notification bottom sheet layout with its search
 * field, empty text and title hidden. The dialog lists the notification's preferred reports
 * through NotificationPreferredReportListAdapter. A tap closes the sheet and then hands the chosen
 * report to the caller.
 */
package com.zoho.creator.a.dashboard

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Lets the user pick which of a report notification's preferred reports to open.
 */
class NotificationPreferredReportBottomSheetManager(private val mActivity: ZCBaseActivity) {

    fun showBottomSheet(detail: AbstractReportNotification, onReportSelected: (PreferredReport) -> Unit) {
        // A null list shows no sheet at all. An empty list still shows the sheet, with no rows.
        val reportList = detail.preferredReportList ?: return
        with(BottomSheetDialog(mActivity, R.style.BottomSheetDialogTheme)) {
            setContentView(R.layout.notification_bottom_sheet_layout)
            with(behavior) {
                // The sheet can be swiped away and opens collapsed at a 500dp peek height.
                isHideable = true
                state = BottomSheetBehavior.STATE_COLLAPSED
                peekHeight = ZCBaseUtil.dp2px(500, mActivity)
            }
            val dialog = this
            findViewById<View>(R.id.notification_bottom_sheet_edit_text)?.visibility = View.GONE
            findViewById<View>(R.id.notification_bottom_sheet_no_results_textview)?.visibility = View.GONE
            findViewById<View>(R.id.notification_bottom_sheet_title_textview)?.visibility = View.GONE
            findViewById<ZCCustomTextView>(R.id.notification_bottom_sheet_close_view)?.setOnClickListener { dialog.dismiss() }
            // The layout must contain this recycler view, because a missing view throws here.
            val recyclerView = findViewById<CustomRecyclerView>(R.id.notification_bottom_sheet_recyclerview)!!
            recyclerView.setLayoutManager(LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false))
            val adapter = NotificationPreferredReportListAdapter(mActivity, reportList)
            adapter.setOnItemClickedListener {
                // The sheet is dismissed before the callback, so a screen the callback opens is
                // not covered by the sheet.
                dialog.dismiss()
                onReportSelected(it)
            }
            recyclerView.adapter = adapter
            show()
        }
    }
}
