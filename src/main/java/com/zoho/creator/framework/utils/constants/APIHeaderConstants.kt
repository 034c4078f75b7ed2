/*
 * Holds the string keys used as HTTP header names and header values for API requests: general
 * request headers, feature-flag header names, SDK and agent headers, and custom zc_ headers. It
 * also has an enum that turns a ZCEnvironment into the text sent under the environment key. Every
 * entry is a compile-time constant or an enum entry, so there is no state and no call order.
 */
package com.zoho.creator.framework.utils.constants

import com.zoho.creator.framework.model.ZCEnvironment

object APIHeaderConstants {
    const val KEY__ENVIRONMENT = "environment"
    const val KEY__USER_AGENT = "User-Agent"
    const val KEY__DEMO_USER_ID = "demo_user_id"

    /**
     * Each feature header is sent by its string value, which does not always match the Kotlin
     * name. For example, the connection feature goes out as MOBILE_CONNECTIONS_ENHANCEMENT.
     */
    const val KEY__FEATURE_HEADER__CUSTOM_APP_LOGO_FEATURE = "CUSTOM_APP_LOGO_FEATURE"
    const val KEY__FEATURE_HEADER__USER_FIELD_SEARCH_RESTRICTION_FEATURE = "USER_FIELD_SEARCH_RESTRICTION"
    const val KEY__FEATURE_HEADER__INTEGRATION_CURSOR_FEATURE = "INTEGRATION_CURSOR_FEATURE"
    const val KEY__FEATURE_HEADER__LINK_FIELD_COMP_TYPE_CHANGES = "LINK_FIELD_COMP_TYPE_CHANGES"
    const val KEY__FEATURE_HEADER__MULTI_FILE_UPLOAD_FEATURE = "MULTI_FILE_UPLOAD_FEATURE"
    const val KEY__FEATURE_HEADER_CONNECTION_FEATURE="MOBILE_CONNECTIONS_ENHANCEMENT"
    const val EXTERNAL_LINK_FIELD_FEATURE = "EXTERNAL_LINK_FIELD_FEATURE"


    // SDK related headers
    const val KEY__IS_SDK_PUSH_NOTIFICATION = "isIndividualApp"

    // Agent headers
    const val KEY__AGENT_VERSION = "AGENT-VERSION"
    const val KEY__AGENT_TYPE = "AGENT-TYPE"

    // ZC custom headers
    const val KEY__ZC_DEVICE_INFO = "zc_device_info"
    const val IMAGE_EDIT_ANNOTATION = "zc_mobile_image_edit_annotation"
    const val FORM_UPLOAD_FILE_META_INFO = "zc_mobile_video_file_meta_info"
    const val KEY_OFFLINE_SUBMIT = "zc_mobile_offline_entry"
    const val KEY__MOBILE_LOG_HEADER__REPORT_TYPE_INFO = "zc_mobile_log_report_type"
    const val OFFLINE_DB_STATE = "zc_mobile_offline_db_state"

    enum class ZCEnvironmentValues(val value: String) {
        DEVELOPMENT("development"),
        STAGE("stage"),
        PRODUCTION("production");
        companion object {
                /**
                 * Maps each ZCEnvironment entry to its lowercase wire value, so STAGE gives
                 * "stage". The when has no else branch, so the compiler demands a new branch here
                 * whenever ZCEnvironment gains an entry.
                 */
                fun getValue(env: ZCEnvironment): String {
                    return when (env) {
                        ZCEnvironment.DEVELOPMENT -> DEVELOPMENT.value
                        ZCEnvironment.STAGE -> STAGE.value
                        ZCEnvironment.PRODUCTION -> PRODUCTION.value
                    }
                }
            }
    }


}
