/*
 * Holds the enabled state for each notification category, filled through setConfig, which copies a
 * NotificationConfig entry by entry in its insertion order. Categories that are not configurable
 * are skipped rather than rejected.
 */
package com.zoho.creator.framework.model.notification.preference

import com.zoho.creator.framework.model.notification.ZCNotificationCategory

class NotificationPreference {

    private val prefMap: LinkedHashMap<ZCNotificationCategory, Boolean> = LinkedHashMap(TOTAL_SUPPORTED_COUNT)

    /**
     * Returns false for an empty map or when every value is false; for example, {APPROVAL=false,
     * RECORD_MENTIONS=true} returns true at the second entry.
     */
    fun isNotificationEnabledForAnyCategory() : Boolean {
        if (prefMap.isEmpty()) {
            return false
        }
        for (entry in prefMap.entries) {
            if (entry.value) {
                return true
            }
        }
        return false
    }

    fun isEnabledForCategory(category: ZCNotificationCategory) = prefMap[category]

    /**
     * Silently ignores categories that are not configurable, whereas NotificationConfig throws for
     * them.
     */
    internal fun setEnabledForCategory(category: ZCNotificationCategory, isEnabled: Boolean) {
        if (!isConfigurable(category)) {
            return
        }
        prefMap[category] = isEnabled
    }

    fun setConfig(config: NotificationConfig) {
        for (entry in config.prefMap.entries) {
            setEnabledForCategory(entry.key, entry.value)
        }
    }

    companion object {
        /**
         * Initial capacity for both maps, matching the three categories that isConfigurable
         * accepts.
         */
        const val TOTAL_SUPPORTED_COUNT = 3

        fun isConfigurable(category: ZCNotificationCategory) = when (category) {
            ZCNotificationCategory.RECORD_MENTIONS,
            ZCNotificationCategory.APPROVAL,
            ZCNotificationCategory.BLUE_PRINT_TRANSITION -> true
            else -> false
        }
    }
}
