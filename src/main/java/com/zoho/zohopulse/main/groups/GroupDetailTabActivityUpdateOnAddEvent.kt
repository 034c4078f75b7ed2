/*
 * Holds an Intent and, when invoked on a feed activity, passes it to onAddingEvent.
 */
package com.zoho.zohopulse.main.groups

import android.content.Intent

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityUpdateOnAddEvent(private val data: Intent) :(FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.onAddingEvent(data)
    }
}
