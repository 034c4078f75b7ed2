/*
 * A callback for a clicked manual, giving its folder position, list position, a from string and
 * its model.
 */
package com.zoho.zohopulse.main.manual

import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

interface OnDashboardManualClickListener {
    fun onManualItemClicked(folderPos: Int, recyclerViewPos: Int, from: String, itemModel: PartitionMainModel)
}
