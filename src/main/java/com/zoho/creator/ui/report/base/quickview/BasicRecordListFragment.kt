/*
 * Shows a report's records in a full-size recycler view held in a frame layout that is built in
 * code. Once the view exists, it asks its container for the view-model and client helpers. It then
 * sets the background from the report's padding flag, lets the container adjust the views, and has
 * ListViewImplHelperForRecyclerView build the list. The container must be assigned before
 * onViewCreated, or no list is built. Later refreshes go through the stored helper.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class BasicRecordListFragment : ReportSubScreenContainerFragment(), RecordListFragmentHelper {

    /**
     * Stays null until buildRecordList succeeds, so refresh requests that arrive earlier are
     * ignored.
     */
    private var helper: ListViewImplHelperForRecyclerView? = null
    private lateinit var fragmentView: FrameLayout
    private lateinit var recyclerView: CustomRecyclerView
    override var recordListFragmentContainer: RecordListFragmentContainer? = null
    /**
     * Set in onCreate because onCreateView builds its views from it without inflating a layout.
     */
    private lateinit var mContext: Context

    override fun reloadComponent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val frameLayout = FrameLayout(mContext)
        frameLayout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val recycler = CustomRecyclerView(mContext)
        recycler.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        frameLayout.addView(recycler)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both casts rely on onCreateView returning a FrameLayout whose first child is the
        // recycler view.
        fragmentView = view as FrameLayout
        recyclerView = fragmentView.getChildAt(0) as CustomRecyclerView
        // With no container assigned by this point, nothing is built and the recycler stays empty.
        recordListFragmentContainer?.let {
            buildRecordList(it)
        }
    }

    private fun buildRecordList(container: RecordListFragmentContainer) {
        val listViewModelHelper = container.getListViewModelHelper()
        // The list is built only when the view model already holds a report object and that report
        // is a ZCReport; otherwise the view is left empty.
        listViewModelHelper.getReportViewModel().getReportObjectHolderFromLiveData()?.let { reportObjectHolder ->
            if (reportObjectHolder.report is ZCReport) {
                val helper = ListViewImplHelperForRecyclerView(
                    requireActivity() as ZCBaseActivity,
                    this,
                    this,
                    recyclerView,
                    listViewModelHelper,
                    container.getListViewClientHelper()
                )
                this.helper = helper
                // Padded reports get the subtle surface colour and others the card colour; without
                // a theme config the background is left unchanged.
                mContext.getZCNewThemeConfig()?.let {
                    if((reportObjectHolder.report as ZCReport).isPadding()){
                        fragmentView.setBackgroundColor(it.neutralColor.surface.subtleLite)
                    } else {
                        fragmentView.setBackgroundColor(it.neutralColor.card.light)
                    }
                }
                // The container hook runs before buildListView, so it can adjust the frame and
                // recycler before the list is filled.
                recordListFragmentContainer?.onBuildContentView(
                    fragmentView,
                    recyclerView,
                    reportObjectHolder.report as ZCReport
                )
                // The generic cast is backed by the ZCReport check above.
                helper.buildListView(reportObjectHolder as ReportBaseViewModel.ReportObjectHolder<ZCReport>)
            }
        }

    }

    /**
     * Throws if called before onViewCreated, since fragmentView is lateinit.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun requestRecordsUpdateInAdapter() {
        // Reloads the records into the adapter, then reports a full data change rather than
        // changes to single rows.
        helper?.let {
            it.updateRecordsInAdapter()
            it.getAdapter()?.notifyDataSetChanged()
        }
    }

    /**
     * Runs the interface's default handling, then pads the frame; like getFragmentView, this needs
     * the view to exist already.
     */
    override fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        super<RecordListFragmentHelper>.setInsets(left, top, right, bottom)
        fragmentView.setPadding(left, top, right, bottom)
    }

}
