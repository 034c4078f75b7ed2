/*
 * Shows a related report's records in a RecyclerView as one stacked card, optionally followed by a
 * single caller-supplied load-more row. Each record row is built through DetailViewUtil with the
 * layout builder, then filled with its record in onBindViewHolder. Binding picks margins and
 * background by position: the first row gets rounded top corners, the last record gets rounded
 * bottom corners, and rows between them stay flat, so the rows read as one rounded block. The
 * load-more row exists only while setLoadMoreView holds a non-null view, and that changes both the
 * item count and which row counts as last.
 */
package com.zoho.creator.ui.report.base.detailview.relatedrecords

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.BaseViewHolder
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.utils.DetailViewUtil

class RelatedRecordsRecyclerAdapter(
        private val mActivity: ZCBaseActivity,
        private val relatedReport: ZCReport,
        private val datablock: ZCDatablock,
        private val layoutBuilder: AbstractLayoutBuilder,
        zcRecords: List<ZCRecord>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When non-null, one extra row is added after the records, and the last record row no longer
     * gets bottom corners.
     */
    private var loadMoreView: View? = null
    /**
     * The adapter's own list: setRecords copies into it, so later changes to a caller's list do
     * not show here.
     */
    private val zcRecords: MutableList<ZCRecord> = arrayListOf()

    /**
     * Corner radius of 3dp in pixels, shared by every rounded background.
     */
    private val radius = ZCBaseUtil.dp2px(3, mActivity).toFloat()

    // left, top, right, bottom
    private val recyclerMargins = intArrayOf(
            ZCBaseUtil.dp2px(8, mActivity), ZCBaseUtil.dp2px(18, mActivity),
            ZCBaseUtil.dp2px(8, mActivity), ZCBaseUtil.dp2px(25, mActivity))

    /**
     * Each is built lazily on first use and then reused for later top or bottom rows.
     */
    private var topCornerDrawable : GradientDrawable? = null
    private var bottomCornerDrawable : GradientDrawable? = null

    private val isLoadMoreEnabled get() = loadMoreView != null

    init {
        setRecords(zcRecords)
    }

    /**
     * A null list is ignored and keeps the current records; any non-null list, even an empty one,
     * replaces all of them.
     */
    fun setRecords(zcRecords: List<ZCRecord>?) {
        if (zcRecords == null) {
            return
        }
        this.zcRecords.clear()
        this.zcRecords.addAll(zcRecords)
    }

    override fun onCreateViewHolder(
            viewGroup: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // If the load-more view or the built view is null, an empty View is used instead, so a
        // holder is always returned; the load-more row reuses the one loadMoreView instance.
        val targetView: View = if (viewType == VIEW_TYPE_LOAD_MORE) {
            loadMoreView
        } else {
            DetailViewUtil.getViewUsingLayoutBuilder(
                    mActivity, relatedReport, datablock,
                    layoutBuilder)
        } ?: View(mActivity)

        // Record rows and the load-more row get the same 2dp elevation.
        ViewCompat.setElevation(targetView, ZCBaseUtil.dp2px(2, mActivity).toFloat())

        // Only side margins are set here; top and bottom margins depend on position and are set in
        // onBindViewHolder.
        val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        params.leftMargin = recyclerMargins[0]
        params.rightMargin = recyclerMargins[2]

        targetView.layoutParams = params

        return BaseViewHolder(targetView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder having given every item view
        // RecyclerView.LayoutParams.
        val params = viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
        // The load-more row only gets the bottom margin and is never bound to a record, because
        // its position is one past the last record index.
        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            params.bottomMargin = recyclerMargins[3]
            return
        }

        // First item gets rounded top corners, last item (without load more) rounded bottom corners
        if (position == 0) {
            // A single record with no load-more row hits this branch, so it gets all corners
            // rounded and both top and bottom margins.
            val isOnlyItem = !isLoadMoreEnabled && zcRecords.size == 1
            params.topMargin = recyclerMargins[1]
            params.bottomMargin = if (isOnlyItem) recyclerMargins[3] else 0
            viewHolder.itemView.background = if (isOnlyItem) getAllCornerDrawable() else getTopCornerDrawable()
        } else if (!isLoadMoreEnabled && position + 1 == zcRecords.size) {
            params.topMargin = 0
            params.bottomMargin = recyclerMargins[3]
            viewHolder.itemView.background = getBottomCornerDrawable()
        } else {
            params.bottomMargin = 0
            // Middle rows get no vertical margin, so they touch their neighbours.
            params.topMargin = params.bottomMargin

            // A plain colour with a separate dark-mode colour, and no rounded corners.
            viewHolder.itemView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(mActivity,
                    R.color.detail_view_related_records_item_bg_color,
                    R.color.nine_percent_white)
        }

        // Every position reaching this call is below zcRecords.size, because the load-more case
        // has already returned.
        DetailViewUtil.setRecordUsingLayoutBuilder(
                viewHolder.itemView, layoutBuilder, relatedReport, datablock, zcRecords[position])
    }

    private fun getTopCornerDrawable(): GradientDrawable {
        if (topCornerDrawable == null) {
            topCornerDrawable = GradientDrawable()
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            topCornerDrawable?.cornerRadii = floatArrayOf(
                    radius, radius, radius, radius,
                    0f, 0f, 0f, 0f)
            topCornerDrawable?.setColor(
                    ContextCompat.getColor(
                            mActivity, R.color.detail_view_related_records_item_bg_color))
            ZCBaseUtilKt.applyTintIfDarkMode(mActivity, topCornerDrawable!!, R.color.nine_percent_white)
        }
        return topCornerDrawable!!.mutate() as GradientDrawable
    }

    /**
     * Built fresh on every call with no cache; it is used only when a single record is shown with
     * no load-more row.
     */
    private fun getAllCornerDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius
        drawable.setColor(ContextCompat.getColor(mActivity, R.color.detail_view_related_records_item_bg_color))
        ZCBaseUtilKt.applyTintIfDarkMode(mActivity, drawable, R.color.nine_percent_white)
        return drawable
    }

    private fun getBottomCornerDrawable(): GradientDrawable {
        if (bottomCornerDrawable == null) {
            bottomCornerDrawable = GradientDrawable()
            // Only the last two pairs, bottom-right and bottom-left, are rounded.
            bottomCornerDrawable?.cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    radius, radius, radius, radius)
            bottomCornerDrawable?.setColor(
                    ContextCompat.getColor(
                            mActivity, R.color.detail_view_related_records_item_bg_color))
            ZCBaseUtilKt.applyTintIfDarkMode(mActivity, bottomCornerDrawable!!, R.color.nine_percent_white)
        }
        return bottomCornerDrawable!!.mutate() as GradientDrawable
    }

    override fun getItemCount(): Int {
        // Example: 4 records give 4 rows, or 5 rows when a load-more view is set.
        return zcRecords.size + if (isLoadMoreEnabled) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The load-more row is always the last position; every record row uses the default
            // view type (0).
            isLoadMoreEnabled && position == itemCount - 1 -> VIEW_TYPE_LOAD_MORE
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Passing null removes the load-more row; either way getItemCount and the choice of last
     * record change.
     */
    fun setLoadMoreView(loadMoreView: View?) {
        this.loadMoreView = loadMoreView
    }

    companion object {
        /**
         * This value must differ from the default type that getItemViewType returns for record
         * rows.
         */
        private const val VIEW_TYPE_LOAD_MORE = 50
        private const val PREFETCH_VIEW_COUNT = 5
    }
}
