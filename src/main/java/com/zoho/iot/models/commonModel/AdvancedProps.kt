/*
 * Holds seven boolean flags in one immutable value with generated equality and copy.
 */
package com.zoho.iot.models.commonModel

data class AdvancedProps(
    val default_image_section: Boolean,
    val freeze_fields: Boolean,
    val hide_label: Boolean,
    val is_deletable: Boolean,
    val is_editable: Boolean,
    val is_hideable: Boolean,
    val is_pinned: Boolean
)
