/*
 * Holds one application's stored row: identifiers, names, category, permissions, icon settings,
 * dates, environment and sequence number, plus five mutable fields set after construction.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities

import com.zoho.creator.framework.model.ZCEnvironment
import java.util.Date
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class ZCAppTable(
    val applicationId: String,
    val workSpaceId: String,
    val linkName: String,
    val displayName: String,
    val category: Int,
    val isEditable: Boolean,
    val isOwner: Boolean,
    val iconType: Int,
    val iconText: String?,
    val logoPref: Int,
    val iconForegroundColor: String?,
    val iconBgColor: String?,
    val creationDate: Date?,
    val sharedGroupName: String?,
    val dateFormat: String?,
    val timeZone: String?,
    val createdBy: String?,
    val currentEnvironment: ZCEnvironment,
    val sequenceNumber: Int
) {
    /**
     * Body properties sit outside the primary constructor, so the generated equals, hashCode,
     * toString and copy ignore them, and copy() resets them to these defaults.
     */
    var zcMobileAppStatus: Int = ZC_MOBILE_APP_STATUS_ACTIVE

    var zcMobileAppType: Int = ZC_MOBILE_APP_TYPE_UN_CATEGORIZED

    var isAppMenuEnabled: Boolean = false

    /**
     * Stays -1 until a time is assigned.
     */
    var rowDataUpdatedTime: Long = -1L

    var appType: Int? = null

    /**
     * Allowed values for zcMobileAppType and zcMobileAppStatus; both defaults come from here.
     */
    companion object {
        const val ZC_MOBILE_APP_TYPE_UN_CATEGORIZED = 0
        const val ZC_MOBILE_APP_TYPE_APP_LIST = 1

        const val ZC_MOBILE_APP_STATUS_ACTIVE = 1
        const val ZC_MOBILE_APP_STATUS_REMOVED = 2
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class MobileAppType

    @Retention(AnnotationRetention.RUNTIME)
    annotation class MobileAppStatus
}
