/*
 * Supplies a recycler view with a single footer, a centred loading spinner, shown only while the
 * bound task list model says more pages remain. The footer view is built once in init and handed
 * back on every getView call, so onBindView has nothing to refresh. getFooterCount reads the
 * model's isLastReached on each call, so the footer vanishes once a page reports no more data.
 */
package com.zoho.creator.a.approval

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper

class ApprovalTasksListHeaderFooterImpl(context: Context, var approvalTaskListModel : ApprovalTasksViewModel.ApprovalTaskListModel): CustomRecyclerViewHeaderFooterHelper {

    private var reloadLayout: View

    /**
     * Built once per helper instance, so any number of footer slots would share this one View.
     */
    init {
        reloadLayout = getReloadFooter(context)
    }

    companion object {

        private const val FOOTER_VIEW_TYPE = 6000

        fun getReloadFooter(context: Context): View {
            val density = context.getResources().getDisplayMetrics().density
            val divider = LinearLayout(context)
            val params = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            divider.setLayoutParams(params)
            // Padding and spinner size scale with screen density; at a density of 2.0 this gives
            // 32 px padding on every side and a 30 by 30 px spinner.
            val padding = (density * 16).toInt()
            divider.setPadding(padding, padding, padding, padding)

            val `val` = (density*15).toInt()  //changing the progress bar size dynamically

            val loadingIcon = ProgressBar(context)
            val iconLayoutParams = LinearLayout.LayoutParams(`val`, `val`)
            loadingIcon.setLayoutParams(iconLayoutParams)
            divider.addView(loadingIcon)

            divider.gravity = Gravity.CENTER
            return divider
        }
    }

    override fun getFooterCount(): Int {
        // isLastReached is checked on every call, so flipping it on the model removes the footer
        // without rebuilding this helper.
        return if (approvalTaskListModel.isLastReached) 0 else 1
    }

    override fun getHeaderCount(): Int {
        return 0
    }

    /**
     * One view type is returned for every item type and position because the only header or footer
     * that can exist is the spinner footer.
     */
    override fun getViewType(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, position: Int): Int {
        return FOOTER_VIEW_TYPE
    }

    override fun onBindView(view: View, itemViewType: Int) {

    }

    override fun getView(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, viewType: Int): View {
        when(itemType){
            // Headers are never requested because getHeaderCount is 0, and any other item type
            // fails fast.
            CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER -> return reloadLayout
            else -> throw IllegalStateException("Unsupported Header/Footer")
        }
    }
}
