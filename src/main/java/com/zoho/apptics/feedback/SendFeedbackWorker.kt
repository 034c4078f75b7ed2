package com.zoho.apptics.feedback

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.apptics.core.feedback.FeedbackSyncSuccess

/**
 * Sends one queued feedback (the row named by FEEDBACK_ROW_ID); a failed send is retried with the
 * request's backoff.
 */
class SendFeedbackWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val rowId = inputData.getInt(AppticsFeedback.FEEDBACK_ROW_ID, -1)
        if (rowId == -1) return Result.failure()
        return if (AppticsFeedback.feedbackManager().syncFeedback(rowId) is FeedbackSyncSuccess) {
            Result.success()
        } else {
            Result.retry()
        }
    }
}
