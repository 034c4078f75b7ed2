/*
 * Collects enabled flags for notification categories through chainable setters;
 * NotificationPreference.setConfig then copies the entries in insertion order.
 */
package com.zoho.creator.framework.model.notification.preference

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.notification.ZCNotificationCategory

class NotificationConfig {

    internal var prefMap : LinkedHashMap<ZCNotificationCategory, Boolean> = LinkedHashMap(NotificationPreference.TOTAL_SUPPORTED_COUNT)

    /**
     * Returns null for a category never set, which callers must tell apart from false.
     */
    fun isEnabledForCategory(category: ZCNotificationCategory) = prefMap[category]

    fun setEnabledForCategory(category: ZCNotificationCategory, isEnabled: Boolean): NotificationConfig {
        // Throws ZCException for any category outside the three configurable ones, so this setter
        // never stores such a key.
        if (!NotificationPreference.isConfigurable(category)) {
            throw ZCException("Not a configurable notification", 5, "Not a configurable notification")
        }
        prefMap[category] = isEnabled
        return this
    }

}
