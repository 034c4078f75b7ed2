/*
 * Holds a position and, when invoked, calls updatePinPostStream with it and the flag fixed to
 * true.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityUpdatePinPost(private val position: Int) : (FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.updatePinPostStream(position, true)
    }
}
