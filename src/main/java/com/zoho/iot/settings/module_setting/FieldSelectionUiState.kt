/*
 * Pairs a count of selected fields with a FieldResponseMeta as one immutable state value.
 */
package com.zoho.iot.settings.module_setting

import com.zoho.iot.settings.api.FieldResponseMeta

data class FieldSelectionUiState(
    val selectedFieldCount: Int,
    val fields: FieldResponseMeta
)
