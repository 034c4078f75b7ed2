/*
 * A callback that passes a listener a whole list of manual models.
 */
package com.zoho.zohopulse.main.manual

import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

interface OnManualsListListener {
    fun onManualsListChanged(manualsList: ArrayList<PartitionMainModel>)
}
