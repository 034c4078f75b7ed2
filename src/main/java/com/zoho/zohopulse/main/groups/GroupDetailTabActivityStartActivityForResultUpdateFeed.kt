/*
 * Captures a type, position and selected JSON object and, when invoked, passes all three unchanged
 * to the feed activity's startActivityForResultUpdateFeed.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.main.FeedMainActivity

import org.json.JSONObject

internal class GroupDetailTabActivityStartActivityForResultUpdateFeed(private val type: String, private val position: Int, private val selectedObj: JSONObject) : (FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.startActivityForResultUpdateFeed( type, position, selectedObj)
    }
}
