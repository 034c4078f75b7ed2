/*
 * Optional offline service notifications. Each has an empty default body, so implementers override
 * only the events they need.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

interface OfflineServiceClientCallback {
	fun onInitializedFromDB() {}
	fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, exception: Exception?){}
	fun onJobCancelled(zcApp: ZCApplication, zcComp: ZCComponent){}
}
