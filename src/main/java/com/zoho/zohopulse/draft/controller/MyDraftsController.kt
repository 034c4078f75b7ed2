/*
 * Keeps the latest parsed draft response and its modified time in one shared instance, and
 * forwards parse results to the inherited status callback by request tag.
 */
package com.zoho.zohopulse.draft.controller

import com.zoho.zohopulse.moderation.ModerationController

class MyDraftsController : ModerationController() {
	var modifiedTime: String? = null
	var responseObj: Any? = null

	/**
	 * The result is stored before the callback fires, so a listener handling onApiCallSuccess
	 * already sees the new responseObj and modifiedTime.
	 */
	override fun onJsonParsedSuccess(parsedResponse: Any, requestTag: String, modifiedTime: String?, canCreate: Boolean) {
		this.responseObj = parsedResponse
		this.modifiedTime = modifiedTime
		apiCallStatusCallBack.onApiCallSuccess(requestTag)
	}

	override fun onJsonParseFailed(failureReason: String, requestTag: String) {
		apiCallStatusCallBack.onApiCallError(failureReason, requestTag)
	}

	fun emptyResponse() {
		responseObj = null
	}

	fun clearModifiedTime() {
		modifiedTime = null
	}

	companion object {
		var sInstance: MyDraftsController? = null

		/**
		 * The instance is created on the first call and reused afterwards, so stored state lasts
		 * until emptyResponse or clearModifiedTime resets it.
		 */
		fun getInstance(): MyDraftsController? {
			if (sInstance == null) {
				sInstance = MyDraftsController()
			}
			return sInstance
		}
	}
}
