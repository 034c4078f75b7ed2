/*
 * Sends a fresh paging stream to the fragment's adapter and then scrolls the list back to its
 * first item.
 */
package com.zoho.zohopulse.main.manual

import androidx.paging.PagingData
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualsListFragmentFetchData2Lambda(private val fragment: ManualsListFragment) {
    suspend operator fun invoke(pagingData: PagingData<PartitionMainModel>) {
        // When the adapter is null, nothing is submitted, yet the scroll check still follows.
        if (fragment.adapter != null)
            fragment.adapter!!.submitData(pagingData)
        if (fragment.binding.listRecyclerview.childCount > 0) {
            fragment.binding.listRecyclerview.scrollToPosition(0)
        }
    }
}
