/*
 * Declares one callback a host implements to stop downloading a given application's component.
 */
package com.zoho.creator.a.offlinecomponents

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

interface OfflineSyncingFragmentListener {
    fun stopDownload(zcApplication: ZCApplication, zcComponent: ZCComponent)
}
