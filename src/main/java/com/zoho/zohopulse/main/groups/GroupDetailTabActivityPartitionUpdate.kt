/*
 * Holds a partition id and, when invoked on a feed activity, passes it to updatePartitionId.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityPartitionUpdate(private val partitionId: String) : (FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.updatePartitionId(partitionId)
    }
}
