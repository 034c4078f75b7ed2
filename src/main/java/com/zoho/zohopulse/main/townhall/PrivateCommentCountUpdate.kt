/*
 * Reads the privateCommentCount extra from the intent and hands it to the activity's stream view
 * model.
 */
package com.zoho.zohopulse.main.townhall

import android.content.Intent

internal class PrivateCommentCountUpdate(
    private val activity: TownhallQuestionActivity,
    private val intent: Intent
) {
    suspend fun update() {
        // A missing extra is passed as 0.
        activity.streamViewModel.updatePrivateCommentCount(
            intent.getIntExtra("privateCommentCount", 0)
        )
    }
}
