/*
 * Holds an Intent and, when invoked on a feed activity, passes it to updateOnResult.
 */
package com.zoho.zohopulse.main.groups

import android.content.Intent

import com.zoho.zohopulse.main.FeedMainActivity

internal class GroupDetailTabActivityUpdateOnResult(private val data: Intent) :(FeedMainActivity) -> Unit {
    override fun invoke(feedFragment: FeedMainActivity) {
        feedFragment.updateOnResult(data)
    }
}
