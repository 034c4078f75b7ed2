/*
 * Kinds of module list configuration: a field change, hiding images, or hiding icons.
 */
package com.zoho.iot.settings.module_setting

enum class ModuleListConfigTypes {
    FIELD_CHANGED,
    HIDE_IMAGE,
    HIDE_ICONS
}
