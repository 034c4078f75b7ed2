package com.zoho.apptics.core.feedback

/** Outcome of sending a feedback. */
sealed class FeedbackSyncStatus

class FeedbackSyncSuccess(val response: org.json.JSONObject) : FeedbackSyncStatus()

class FeedbackSyncFailure : FeedbackSyncStatus()
