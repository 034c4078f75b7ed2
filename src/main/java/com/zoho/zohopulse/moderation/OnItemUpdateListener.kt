/*
 * Callback that hands a whole updated list of partition request members to its implementer.
 */
package com.zoho.zohopulse.moderation

interface OnItemUpdateListener {
    fun onItemUpdate(updatedItem : ArrayList<PartitionRequestMembersModel>)
}
