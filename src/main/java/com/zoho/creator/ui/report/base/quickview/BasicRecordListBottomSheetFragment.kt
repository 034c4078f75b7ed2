/*
 * Hosts a record list inside an action bottom sheet. It loads a BasicRecordListFragment as its
 * child, hands itself to that child as the list container, and forwards the child's requests for
 * list helpers to its own outer container. recordListFragmentContainer must be set before the
 * child builds its list, or the helper lookups throw IllegalStateException. Record refreshes are
 * pushed down to each child that is a RecordListFragmentHelper.
 */
package com.zoho.creator.ui.report.base.quickview

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.viewutil.BasicActionBottomSheetFragment
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView

open class BasicRecordListBottomSheetFragment : BasicActionBottomSheetFragment(), RecordListFragmentContainer , RecordListFragmentHelper{

    companion object {
        const val TAG = "RecordListBottomSheetFragment"
    }

    /**
     * Outer container that supplies the list helpers; the sheet only delegates to it and never
     * builds them itself.
     */
    override var recordListFragmentContainer: RecordListFragmentContainer? = null

    override fun configureContainer() {

    }

    override fun onBuildContentView(
        getCurrentContainer: FrameLayout,
        contentView: View,
        report: ZCReport
    ) {
        // Chooses the RecordListFragmentContainer implementation over any other supertype's
        // version of this method.
        super<RecordListFragmentContainer>.onBuildContentView(getCurrentContainer, contentView, report)
    }

    override fun getRequestCode(): Int {
        return -1
    }

    override fun getFragmentToLoad(parentFragArguments: Bundle?): Fragment {
        // The child receives the sheet's own arguments bundle unchanged, so whatever the sheet was
        // opened with reaches the list fragment.
        return BasicRecordListFragment().apply {
            arguments = parentFragArguments
        }
    }

    override fun isLoadingFragmentImplementedActionFragmentListener(loadingFragment: Fragment): Boolean {
        return false
    }

    override fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        super<RecordListFragmentHelper>.setInsets(left, top, right, bottom)
    }

    override fun getListViewClientHelper(): ListViewImplHelperForRecyclerView.ClientHelper {
        return requireRecordListFragmentContainer().getListViewClientHelper()
    }

    override fun getListViewModelHelper(): ListViewModelHelper {
        return requireRecordListFragmentContainer().getListViewModelHelper()
    }

    /**
     * Fails fast when no outer container was assigned, instead of letting the child continue
     * without helpers.
     */
    private fun requireRecordListFragmentContainer(): RecordListFragmentContainer {
        return recordListFragmentContainer
            ?: throw IllegalStateException("RecordListFragmentContainer is not configured in BasicRecordListBottomSheetFragment")
    }

    override fun requestRecordsUpdateInAdapter() {
        // Only children implementing RecordListFragmentHelper are asked to refresh, so a sheet
        // with no list child does nothing.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is RecordListFragmentHelper) {
                fragment.requestRecordsUpdateInAdapter()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Children attached later receive this sheet as their container; ones restored after
        // recreation attached in super.onCreate already, so they are given it here.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is RecordListFragmentHelper) {
                fragment.recordListFragmentContainer = this
            }
        }
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is RecordListFragmentHelper) {
                fragment.recordListFragmentContainer = this
            }
        }
    }

}
