/*
 * One fetched page of notifications, with a mutable last-page flag and PAGE_SIZE 20.
 */
package com.zoho.creator.framework.model.notification

class ZCNotificationListInfo(

    val notifications: List<ZCNotification>,
    var isLastReached: Boolean

) {
    companion object {
        const val PAGE_SIZE = 20
    }
}
