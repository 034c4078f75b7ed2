/*
 * Suspending wrapper that passes a layout and a reactions JSONArray to
 * ReactionUtils.addViewToLayLikeReaction.
 */
package com.zoho.zohopulse.viewmodel

import android.widget.LinearLayout

import com.zoho.zohopulse.viewutils.ReactionUtils

import org.json.JSONArray

internal suspend fun setLikeReactionView(linearLayout: LinearLayout, reactions: JSONArray) {
    ReactionUtils.addViewToLayLikeReaction(linearLayout, reactions)
}
