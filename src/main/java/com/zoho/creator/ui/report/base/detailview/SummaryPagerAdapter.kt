/*
 * Feeds a ViewPager2 with one DetailViewFragment per record. While the view model says not all
 * records are loaded, it adds a trailing EmptyFragment page. Both the page count and each page
 * read the shared records list, whose contents setRecords replaces in place.
 */
package com.zoho.creator.ui.report.base.detailview

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel

class SummaryPagerAdapter(private val fragment: Fragment, private val viewModel: RecordSummaryViewModel, private val actionHandler: ReportActionHandler, private val layoutBuilderHelper: LayoutBuilderHelper, private val report: ZCReport, private val records: MutableList<ZCRecord>) : FragmentStateAdapter(fragment) {
  public override fun getItemCount(): Int {
    if (viewModel.isAllRecordsLoaded()) {
        return records.size
      }
    // The extra page sits at index records.size; for example, 20 records not fully loaded give 21
    // pages, with position 20 showing the empty page.
    return records.size + 1
    }

  public override fun createFragment(position: Int): Fragment {
    val recordCount = records.size
    if (position == recordCount) {
        return EmptyFragment(viewModel)
      }
    // The page number passed is 1-based, and the total count is -1 until every record is loaded.
    val detailViewFragment = DetailViewFragment(viewModel, viewModel.getReportFromLiveData() as ZCReport, viewModel.subFormReportProperties, records[position], actionHandler, layoutBuilderHelper, position + 1, if (viewModel.isAllRecordsLoaded()) viewModel.getTotalRecordsCount() else -1)
    detailViewFragment.isOfflineFlow = viewModel.isOfflineFlow()
    detailViewFragment.commentId = viewModel.getAndResetCommentId()
    return detailViewFragment
    }

  public fun setRecords(records: MutableList<ZCRecord>) {
    // The same list instance compares equal, so it is never cleared before being copied from
    // itself.
    if (this.records != records) {
        this.records.clear()
        this.records.addAll(records)
      }
    }

  companion object {
    public const val TAG_EMPTY_FRAGMENT: String = "EmptyFragment"

  }
}
