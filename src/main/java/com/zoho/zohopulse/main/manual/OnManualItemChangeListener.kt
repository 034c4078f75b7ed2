/*
 * A callback reporting a clicked manual model together with its position.
 */
package com.zoho.zohopulse.main.manual

import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

interface OnManualItemChangeListener {
    fun onManualClicked(partitionMainModel: PartitionMainModel, pos: Int)
}
