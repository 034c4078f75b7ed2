/*
 * Captures a type and position and, when invoked on a feed activity, forwards both to
 * startMeetingActivity.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityStartMeetingActivity(private val type: String, private val position: Int) : (FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.startMeetingActivity( type, position)
    }
}
