/*
 * Listener for a change to a single PartitionMainModel, given with its position and
 * ListOrganizersType, both of which may be null.
 */
package com.zoho.zohopulse.callback.listorganizers

import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

interface OnPartitionListItemChangeListener {
    fun onPartitionChanged(listOrganizer: PartitionMainModel, position: Int?,listOrganizersType: StringConstants.ListOrganizersType?)
}
