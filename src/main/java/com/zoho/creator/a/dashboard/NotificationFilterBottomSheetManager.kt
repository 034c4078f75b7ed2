/*
 * Shows a "filter by" bottom sheet containing a search box and a list of notification filters, and
 * reports the chosen filter back through a callback. `showBottomSheet` builds the dialog and calls
 * `initDialog`, which binds the views and does the first fill of the list. Each change to the
 * search text runs `filterNotificationFilterList` again and replaces the adapter. Picking a row
 * calls `onFilterApplied` and dismisses the sheet. Dismissing clears the stored query and dialog
 * reference, so the next sheet starts unfiltered.
 */
package com.zoho.creator.a.dashboard

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class NotificationFilterBottomSheetManager(private val mActivity: ZCBaseActivity) {
    /**
     * Both `lateinit` views are assigned in `initDialog`, which must run before `setItemToAdapter`
     * touches them.
     */
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noReportsTextView: ZCCustomTextView
    /**
     * Holds the latest search text and is reused by every list rebuild while the sheet is open.
     */
    private var searchStr: String? = null
    /**
     * Kept so that a selection made from the adapter can dismiss the sheet that is showing.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    fun showBottomSheet(
        filterList: List<NotificationFilter>?,
        selectedFilter: NotificationFilter?,
        onFilterApplied: (NotificationFilter?) -> Unit
    ) {
        with(BottomSheetDialog(mActivity, R.style.BottomSheetDialogTheme)) {
            setContentView(R.layout.notification_bottom_sheet_layout)
            with(behavior) {
                isHideable = true
                isDraggable = true
                state = BottomSheetBehavior.STATE_COLLAPSED
                // The sheet opens collapsed at a peek height of 500 dp, and it can be dragged or
                // hidden.
                peekHeight = ZCBaseUtil.dp2px(500, mActivity)
            }
            // Clearing the state here keeps a query from one showing out of the next.
            setOnDismissListener {
                searchStr = null
                bottomSheetDialog = null
            }
            initDialog(this, filterList, selectedFilter, onFilterApplied)
            show()
            // Resize mode makes the window shrink when the keyboard opens, so the list stays
            // reachable while the user types a search.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            bottomSheetDialog = this
        }
    }

    private fun initDialog(
        bottomSheetDialog: BottomSheetDialog,
        filterList: List<NotificationFilter>?,
        selectedFilter: NotificationFilter?,
        onFilterApplied: (NotificationFilter?) -> Unit
    ) {
        // The `!!` calls assume the layout contains every id, and a missing view throws right
        // away.
        val searchEditText = bottomSheetDialog.findViewById<EditText>(R.id.notification_bottom_sheet_edit_text)!!
        recyclerView = bottomSheetDialog.findViewById(R.id.notification_bottom_sheet_recyclerview)!!
        val closeTextView = bottomSheetDialog.findViewById<ZCCustomTextView>(R.id.notification_bottom_sheet_close_view)!!
        noReportsTextView = bottomSheetDialog.findViewById(R.id.notification_bottom_sheet_no_results_textview)!!
        val titleTextView = bottomSheetDialog.findViewById<ZCCustomTextView>(R.id.notification_bottom_sheet_title_textview)!!
        titleTextView.text = mActivity.getString(R.string.ui_label_filterby)
        recyclerView.setLayoutManager(LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false))
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(FontIconDrawable(mActivity, mActivity.getString(R.string.icon_search), 16, ContextCompat.getColor(mActivity, R.color.dashboard_notification_item_search_icon_color)), null, null, null)
        searchEditText.setCompoundDrawablePadding(ZCBaseUtil.dp2px(10, mActivity))
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchStr = s.toString()
                // Each keystroke rebuilds the list from the full `filterList`, not from the
                // previous result.
                setItemToAdapter(filterList, selectedFilter, onFilterApplied)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The search box is hidden when there are two filters or fewer.
        if (filterList == null || filterList.size <= 2) {
            searchEditText.visibility = View.GONE
        }
        setItemToAdapter(filterList, selectedFilter, onFilterApplied)
        closeTextView.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
    }

    private fun setItemToAdapter(
        filterList: List<NotificationFilter>?,
        selectedFilter: NotificationFilter?,
        onFilterApplied: (NotificationFilter?) -> Unit
    ) {
        val filteredList = filterNotificationFilterList(mActivity, filterList, searchStr)
        if (filteredList.isNullOrEmpty()) {
            noReportsTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noReportsTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // A new adapter is built for each filtered result, so the selected filter's row
            // position is recomputed against the shorter list.
            recyclerView.adapter = NotificationFilterAdapter(recyclerView.context, filteredList, selectedFilter)
            (recyclerView.adapter as NotificationFilterAdapter).onItemSelectedListener = NotificationFilterAdapter.OnItemSelectedListener { selectedFilter ->
                onFilterApplied(selectedFilter)
                // Dismissing fires the dismiss listener, which resets `searchStr` and
                // `bottomSheetDialog`.
                bottomSheetDialog?.dismiss()
            }
        }
    }

    companion object {
        fun filterNotificationFilterList(context: Context, filterList: List<NotificationFilter>?, searchStr: String?): List<NotificationFilter>? {
            // A null or empty list, or an empty query, returns the input list itself without
            // filtering it.
            return if (filterList.isNullOrEmpty() || searchStr.isNullOrEmpty()) {
                filterList
            } else {
                val filteredList: MutableList<NotificationFilter> = ArrayList()
                for (notificationFilter in filterList) {
                    if (notificationFilter is UnreadNotificationFilter) {
                        // The unread filter is matched against its localized label, ignoring case.
                        if (context.getString(R.string.ui_label_unread).contains(searchStr!!, true)) {
                            filteredList.add(notificationFilter)
                        }
                    } else if (notificationFilter is NotificationAppFilter) {
                        // App filters are matched on `displayName` only, ignoring case. For
                        // example, the query "sal" keeps an app named "Sales". Filters of any
                        // other type are dropped while a query is active.
                        if (notificationFilter.displayName.contains(searchStr!!, true)) {
                            filteredList.add(notificationFilter)
                        }
                    }
                }
                filteredList
            }
        }
    }
}
