/*
 * Holds a JSON array and, when invoked on a feed activity, passes it to onNotifyAdapter.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.main.FeedMainActivity

import org.json.JSONArray

internal class GroupDetailTabActivityOnDeleteStream(private val jsonarray: JSONArray) :(FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.onNotifyAdapter(jsonarray)
    }
}
