/*
 * Submits incoming paged manual data to the fragment's adapter and afterwards resets the list to
 * the top position.
 */
package com.zoho.zohopulse.main.manual

import androidx.paging.PagingData
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualsListFragmentFetchData3Lambda(private val fragment: ManualsListFragment) {
    suspend operator fun invoke(pagingData: PagingData<PartitionMainModel>) {
        if (fragment.adapter != null)
            fragment.adapter!!.submitData(pagingData)
        // No scroll happens when the list holds zero child views.
        if (fragment.binding.listRecyclerview.childCount > 0) {
            fragment.binding.listRecyclerview.scrollToPosition(0)
        }
    }
}
