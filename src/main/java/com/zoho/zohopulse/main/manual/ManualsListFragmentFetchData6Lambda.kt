/*
 * Submits each paging update to the fragment's adapter and then moves the list view back to its
 * top row.
 */
package com.zoho.zohopulse.main.manual

import androidx.paging.PagingData
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualsListFragmentFetchData6Lambda(private val fragment: ManualsListFragment) {
    suspend operator fun invoke(pagingData: PagingData<PartitionMainModel>) {
        if (fragment.adapter != null)
            fragment.adapter!!.submitData(pagingData)
        // An empty list, with zero child views, is not scrolled.
        if (fragment.binding.listRecyclerview.childCount > 0) {
            fragment.binding.listRecyclerview.scrollToPosition(0)
        }
    }
}
