/*
 * Hands newly arrived paging data to the fragment's adapter and scrolls the list to its first
 * entry afterwards.
 */
package com.zoho.zohopulse.main.manual

import androidx.paging.PagingData
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualsListFragmentFetchData5Lambda(private val fragment: ManualsListFragment) {
    suspend operator fun invoke(pagingData: PagingData<PartitionMainModel>) {
        if (fragment.adapter != null)
            fragment.adapter!!.submitData(pagingData)
        // Scrolling is skipped while the list has no child views.
        if (fragment.binding.listRecyclerview.childCount > 0) {
            fragment.binding.listRecyclerview.scrollToPosition(0)
        }
    }
}
