/*
 * Describes the shape of a settings response decoded with kotlinx.serialization: a top-level
 * object whose data field holds user and account settings, with nested profile, time zone and
 * preference objects built by their generated serializers.
 */
package com.zoho.iot.moremenuitems

import kotlinx.serialization.Serializable

@Serializable
data class SettingInfoResponse(
    val data: Data
) {
    /**
     * Property names serve verbatim as JSON keys, so BASE_CURRENCY and base_currency are separate
     * required keys; with no defaults or nullable types, any missing key fails decoding.
     */
    @Serializable
    data class Data(
        val BASE_CURRENCY: String,
        val DATE_PATTERN: String,
        val DISPLAY_NAME: String,
        val LOCALE: String,
        val PERSONAL_ACCOUNT: Boolean,
        val PROFILE_ID: Long,
        val TIME_FORMAT: String,
        val USER_ID: String,
        val USER_IMAGE: String,
        val USER_SEND_LOGS: Boolean,
        val WEBCLIENT_THEME: String,
        val ZUID: String,
        val base_currency: String,
        val date_pattern: String,
        val display_name: String,
        val emailId: String,
        val is_client_portal_user: Boolean,
        val live_message_time_format: String,
        val locale: String,
        val personal_account: Boolean,
        val profile: Profile,
        val time_format: String,
        val time_zone: TimeZone,
        val user_id: String,
        val user_image: String,
        val user_mgmt_enabled: Boolean,
        val user_preferences: UserPreferences,
        val user_send_logs: Boolean,
        val zuid: String
    )

    /**
     * Decoded from the profile key of Data.
     */
    @Serializable
    data class Profile(
        val id: String,
        val name: String
    )

    /**
     * Decoded from the time_zone key of Data.
     */
    @Serializable
    data class TimeZone(
        val label: String,
        val key: String
    )

    /**
     * Decoded from the user_preferences key of Data; all three fields are required.
     */
    @Serializable
    data class UserPreferences(
        val hide_alarm_state_instruction: Boolean,
        val theme_dev_portal: String,
        val theme_end_app: String
    )
}
