/*
 * Lists seven menu kinds, and valueOf matches only these exact spellings, mixed case included.
 */
package com.zoho.iot.models

enum class MenuType {
    module, group, smart_view, Others, notification_profiles, sigma_extensions_app, ask_zia
}
