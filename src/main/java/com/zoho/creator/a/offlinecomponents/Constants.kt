/*
 * Status codes for a component's offline download state, starting at 1 for not yet downloaded.
 */
package com.zoho.creator.a.offlinecomponents

object Constants {
    const val STATUS_INITIAL = 1//NOT Downloaded
    const val STATUS_IN_PROGRESS = 2
    const val STATUS_PAUSED = 3
    const val STATUS_DOWNLOADED = 4
    const val STATUS_OFFLINE_UN_SUPPORTED = 5
}
