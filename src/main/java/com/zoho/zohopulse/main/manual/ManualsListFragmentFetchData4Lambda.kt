/*
 * Feeds a new paging snapshot into the fragment's adapter, then scrolls the manuals list back to
 * position zero.
 */
package com.zoho.zohopulse.main.manual

import androidx.paging.PagingData
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualsListFragmentFetchData4Lambda(private val fragment: ManualsListFragment) {
    suspend operator fun invoke(pagingData: PagingData<PartitionMainModel>) {
        // With a null adapter, submission is skipped and only the scroll check runs.
        if (fragment.adapter != null)
            fragment.adapter!!.submitData(pagingData)
        if (fragment.binding.listRecyclerview.childCount > 0) {
            fragment.binding.listRecyclerview.scrollToPosition(0)
        }
    }
}
