/*
 * Parcels store a category by its name, so renaming a constant breaks reading.
 */
package com.zoho.creator.framework.model.notification

enum class ZCNotificationCategory {
    ANNOUNCEMENT,
    APPROVAL,
    RECORD,
    RECORD_MOBILE_ONLY,
    BLUE_PRINT_TRANSITION,
    RECORD_MENTIONS,
    UNKNOWN
}
