package com.zoho.zohopulse.viewutils

import android.widget.LinearLayout
import org.json.JSONArray

/**
 * Reaction helpers for Kotlin callers that hold the layout first.
 */
object ReactionUtils {

    /** Shows the icons of the given reactions in the layout, as ReactionViewMenu draws them. */
    @JvmStatic
    fun addViewToLayLikeReaction(layLikeReaction: LinearLayout, likes: JSONArray) {
        ReactionViewMenu.addViewToLayLikeReaction(likes, layLikeReaction, layLikeReaction.context)
    }
}
