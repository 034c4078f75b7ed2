/*
 * Fixed set of nine lowercase keys, from trees to user_rules.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

enum class GlobalBannerNotificationApi {
    trees , profiles , custom_domains, push_notification, model_setting,company_settings, ai_settings, no_internet,
    user_rules,
}
