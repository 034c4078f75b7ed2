/*
 * Captures a type and position and, when invoked, forwards them to
 * startActivityForResultUpdateFeedEvent with the third argument fixed to false.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityStartActivityForResultUpdateFeedEvent(private val type: String, private val position: Int) : (FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.startActivityForResultUpdateFeedEvent( type, position, false)
    }
}
