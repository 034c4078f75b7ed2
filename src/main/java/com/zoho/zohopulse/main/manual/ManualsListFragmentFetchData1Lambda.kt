/*
 * Passes each new page stream of manuals to the fragment's adapter, then returns the list view to
 * its first row.
 */
package com.zoho.zohopulse.main.manual

import androidx.paging.PagingData
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualsListFragmentFetchData1Lambda(private val fragment: ManualsListFragment) {
    suspend operator fun invoke(taskMainModelPagingData: PagingData<PartitionMainModel>) {
        // A null adapter means the data is dropped, but the scroll below still runs.
        if (fragment.adapter != null)
            fragment.adapter!!.submitData(taskMainModelPagingData)
        // The childCount check skips the scroll while the list has no child views.
        if (fragment.binding.listRecyclerview.childCount > 0) {
            fragment.binding.listRecyclerview.scrollToPosition(0)
        }
    }
}
