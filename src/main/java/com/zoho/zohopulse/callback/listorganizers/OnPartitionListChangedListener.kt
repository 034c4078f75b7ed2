/*
 * Listener that is given the whole changed list of PartitionMainModel items, plus a
 * ListOrganizersType that may be null.
 */
package com.zoho.zohopulse.callback.listorganizers

import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

interface OnPartitionListChangedListener {
    fun onPartitionListChanged(listOrganizers: ArrayList<PartitionMainModel>, listOrganizersType: StringConstants.ListOrganizersType?)
}
