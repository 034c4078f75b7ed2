/*
 * Tags for the title, left status, right status and field parts of a module item.
 */
package com.zoho.iot.settings.module_setting

enum class ModuleItemUiTagEnum {
    title,
    left_status,
    right_status,
    field
}
