/*
 * Holds a result Intent and, when invoked on a feed activity, hands it to onDeleteStream.
 */
package com.zoho.zohopulse.main.groups

import android.content.Intent

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityOnDeleteStreamResult(private val data: Intent) : (FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.onDeleteStream(data)
    }
}
