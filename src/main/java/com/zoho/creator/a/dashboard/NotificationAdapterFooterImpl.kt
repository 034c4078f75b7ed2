/*
 * Supplies a recycler view with no header rows and one loading footer that shows only while
 * `notificationInfo` reports that more notifications remain. The footer view is inflated once when
 * the object is built, and the same instance is handed back each time it is requested.
 * `notificationInfo` is a `var`, so the footer count follows whichever info object is currently
 * assigned.
 */
package com.zoho.creator.a.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.ui.base.ZCBaseActivity

class NotificationAdapterFooterImpl(
    private val activity: ZCBaseActivity,
    private val recyclerView: RecyclerView,
    var notificationInfo: ZCNotificationListInfo
) : CustomRecyclerViewHeaderFooterHelper {
    /**
     * Set by `configure()` during `init`, so it always exists before `getView` can be called.
     */
    private lateinit var footerLayout: View

    private fun configure() {
        footerLayout = LayoutInflater.from(activity).inflate(R.layout.layout_for_small_progressbar, recyclerView, false)
        footerLayout.visibility = View.VISIBLE
        // Inflating against `recyclerView` with attachToRoot false still gives the view layout
        // params, which lets the width be forced to span the list.
        footerLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeaderCount(): Int {
        return 0
    }

    override fun getFooterCount(): Int {
        // Once the last page is reached, the footer disappears.
        return if (notificationInfo.isLastReached) {
            0
        } else 1
    }

    override fun getViewType(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, position: Int): Int {
        return FOOTER_LOADER
    }

    override fun onBindView(view: View, itemViewType: Int) {

    }

    override fun getView(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, viewType: Int): View {
        return when (viewType) {
            // `getViewType` only ever issues `FOOTER_LOADER`, so any other type is treated as an
            // illegal state.
            FOOTER_LOADER -> return footerLayout
            else -> throw IllegalStateException()
        }
    }

    /**
     * This block comes after the property declarations, so `footerLayout` is assigned before any
     * adapter call can reach it.
     */
    init {
        configure()
    }

    companion object {
        private const val FOOTER_LOADER = 6001
    }
}
