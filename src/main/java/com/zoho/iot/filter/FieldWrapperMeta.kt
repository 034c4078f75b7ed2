/*
 * Immutable holder that pairs a list of field metadata with display flags; only the fields list
 * has no default, so callers must always supply it.
 */
package com.zoho.iot.filter

import com.zoho.iot.models.records.FieldMeta

data class FieldWrapperMeta(
    val enableApplyButton: Boolean = false,
    val fields: List<FieldMeta>,
    val isFilterWrapper: Boolean = false,
    val hasIssue: Boolean = false,
    val isExpanded: Boolean = false,
)
