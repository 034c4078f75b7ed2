/*
 * Fixed set of lowercase API keys, each constant named exactly as written.
 */
package com.zoho.iot.gobalNotification.global_ui

enum class GlobalNotificationApi {
    trees,
    profiles,
    custom_domains,
    push_notification,
    model_setting,
    company_settings,
    no_internet,
    user_rules
}
