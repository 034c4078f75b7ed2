/*
 * Passes the intent's private comment count, or 0 when it is absent, to the view model.
 */
package com.zoho.zohopulse.main.streamquestion

import android.content.Intent

suspend fun StreamQuestionActivity.setPrivateCommentCount(intent: Intent) {
    streamViewModel.updatePrivateCommentCount(intent.getIntExtra("privateCommentCount", 0))
}
