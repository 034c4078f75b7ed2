/*
 * Pages through record summaries in a RecyclerView, one full detail page per record, plus one
 * trailing load-more row while the view model reports that not all records are loaded. One detail
 * view builder, configured once, inflates and fills every record page. The view model supplies the
 * total count, a pending comment value and load-more requests. The adapter keeps the attached
 * RecyclerView so an already-bound page can have its comment count refreshed.
 */
package com.zoho.creator.ui.report.base.detailview

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIBuilder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewBuilderImpl
import com.zoho.creator.ui.report.base.layoutbuilder.interfaces.DetailViewBuilder
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class SummaryPagerRecyclerAdapter(
    private val mActivity: ZCBaseActivity,
    private val fragment: ZCFragment,
    private val viewModel: RecordSummaryViewModel,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val report: ZCReport,
    private val records: List<ZCRecord>,
    private val customProperties: DetailViewCustomProperties
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only while attached, so updateComments does nothing before attachment or after
     * detachment.
     */
    private var recyclerView: RecyclerView? = null

    private val inflater: LayoutInflater = LayoutInflater.from(mActivity)

    /**
     * The view model is cast without a check to the generic base type the container info expects.
     */
    private val viewContainerInfo = DetailViewViewContainerInfo(
        fragment.viewLifecycleOwner,
        fragment.childFragmentManager,
        this.viewModel as ReportBaseViewModel<ZCBaseReport>
    )
    /**
     * Handed to the builder so related datablocks are fetched through the view model, with the
     * result cast to ZCRelatedReport.
     */
    val callback: DatablockUIBuilder.Callback = object : DatablockUIBuilder.Callback{
        override suspend fun fetchRelatedDatablockSync(datablock: ZCDatablock, record: ZCRecord): ZCRelatedReport {
            return viewModel.fetchRelatedDatablockSync(datablock, record) as ZCRelatedReport
        }
    }

    /**
     * A single builder is shared by every page. The custom record summary flow is on only when the
     * activity intent carries FROM_LINK_URL as true and the report is flagged as a custom record
     * summary.
     */
    private val detailViewBuilder = getDetailViewBuilder().apply {
        detailsViewCustomProperties = customProperties
        config.isCustomRecordSummaryFlow = (
            mActivity.intent.getBooleanExtra("FROM_LINK_URL", false) &&
                    report.isCustomRecordSummary)
    }

    /**
     * Views are built once per holder here, so binding only has to call setRecord on an existing
     * view tree.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            val progressView = inflater.inflate(R.layout.progressar_for_pager, parent, false).apply {
                setBackgroundColor(detailViewBuilder.getDetailViewBackgroundColor())
            }
            return LoadMoreViewHolder(progressView)
        }

        val detailView = inflater.inflate(detailViewBuilder.getDetailViewLayoutId(), parent, false)
        detailViewBuilder.buildViews(detailView)
        return ItemViewHolder(detailView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val record = records[position]
            // A recycled page would otherwise keep the scroll offset of the record it showed
            // before.
            holder.scrollView.scrollTo(0, 0)
            // The total is passed only once everything is loaded, otherwise -1. For example,
            // position 4 with all 20 records loaded gives setRecord(view, record, 5, 20).
            val totalRecordCount = if (viewModel.isAllRecordsLoaded()) viewModel.getTotalRecordsCount() else -1
            detailViewBuilder.setRecord(holder.itemView, record, position + 1, totalRecordCount)

            // getAndResetCommentId clears the value as it returns it, so only the first record
            // page bound after it was set opens the comments screen.
            val commentsCount = viewModel.getAndResetCommentId()

            if (!commentsCount.isNullOrEmpty()) {
                detailViewBuilder.openCommentsScreen(record, commentsCount)
            }
        }
        else if (holder is LoadMoreViewHolder) {
            // The listener is set again on every bind. Online, it swaps the retry controls for the
            // spinner and asks for more records with actionID 1 and no loading overlay. Offline,
            // it shows the retry controls again.
            holder.imageViewReloadForNetworkBtn.setOnClickListener {
                if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
                    holder.imageViewReloadForNetworkBtn.visibility = View.GONE
                    holder.networkErrorMessageTextView.visibility = View.GONE
                    holder.progressBarView.visibility = View.VISIBLE
                    val properties = asyncProperties(viewModel) {
                        showLoading = false
                        // action id 1 marks a load-more request
                        actionID = 1
                    }
                    viewModel.loadMoreRecords(ZCBaseUtil.isNetworkAvailable(mActivity), properties)
                } else {
                    holder.imageViewReloadForNetworkBtn.visibility = View.VISIBLE
                    holder.networkErrorMessageTextView.visibility = View.VISIBLE
                    holder.progressBarView.visibility = View.GONE
                }
            }

            // peekContent reads the last records update without consuming it. The retry state is
            // shown when offline and that update was not a load-more request (actionID 1).
            val updateRecordEvent: ViewModelEvent<Resource<ReportDataParsedModel>>? = viewModel.recordsUpdated.value
            if (!ZCBaseUtil.isNetworkAvailable(mActivity) && updateRecordEvent != null &&
                updateRecordEvent.peekContent().asyncProperties.actionID != 1) {
                holder.showReloadPage()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The load-more type exists only at index records.size, which getItemCount adds only while
        // loading is incomplete. With 10 records not all loaded, the count is 11 and position 10
        // is the load-more row.
        return if (position == records.size && !viewModel.isAllRecordsLoaded()) VIEW_TYPE_LOAD_MORE else VIEW_TYPE_RECORD_ITEM
    }

    override fun getItemCount(): Int {
        return if (viewModel.isAllRecordsLoaded()) records.size else records.size + 1
    }

    /**
     * This only refreshes a page that currently has a holder bound at that position. It does
     * nothing if none exists or the adapter is detached.
     */
    fun updateComments(position: Int) {
        recyclerView?.findViewHolderForAdapterPosition(position)?.let {
            detailViewBuilder.updateCommentsCount(it.itemView)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // The reference is cleared only if it is the same RecyclerView, so detaching from another
        // one keeps the current reference.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null
        }
    }

    private fun getDetailViewBuilder(): DetailViewBuilder {
        return DetailViewBuilderImpl(
            fragment.requireContext(),
            report,
            actionHandler,
            layoutBuilderHelper,
            null,
            viewContainerInfo,
            callback
        )
    }

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The detail layout from the builder is expected to contain layoutScroll, which
         * onBindViewHolder resets to the top.
         */
        val scrollView: NestedScrollView = itemView.findViewById(R.id.layoutScroll)
    }

    private class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val retryLinearLayout: LinearLayout = itemView.findViewById(R.id.retryLinLayout)
        val imageViewReloadForNetworkBtn: View = itemView.findViewById(R.id.imageViewReloadForNetwork)
        val networkErrorMessageTextView: ZCCustomTextView = itemView.findViewById(R.id.networkerrormessage)
        val progressBarView: ProgressBar = itemView.findViewById(R.id.progressBarLBE)

        /**
         * The load-more row is tagged "emptyview" and given a rounded retry background in the
         * theme color. The radius is 2 dp in pixels, so a density of 3 gives 6 px.
         */
        init {
            val context = itemView.context
            itemView.tag = "emptyview"
            val drawable = GradientDrawable()
            drawable.cornerRadius = 2 * context.resources.displayMetrics.density
            drawable.setColor(ZCBaseUtil.getThemeColor(context))
            retryLinearLayout.background = drawable
        }

        /**
         * This gives the same visibility state as the offline branch of the retry click listener.
         */
        fun showReloadPage() {
            imageViewReloadForNetworkBtn.visibility = View.VISIBLE
            networkErrorMessageTextView.visibility = View.VISIBLE
            progressBarView.visibility = View.GONE
        }
    }

    /**
     * getItemViewType returns these values, and onCreateViewHolder checks only for the load-more
     * value.
     */
    companion object {
        private const val VIEW_TYPE_RECORD_ITEM = 1
        private const val VIEW_TYPE_LOAD_MORE = 2
    }
}
