package com.zoho.iot.settings.api

import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta

/**
 * Load state of a module's field list (SettingRepository.fetchFieldFilterCriteria): on success
 * the plain fields and the status fields, on failure the HTTP message and code.
 */
sealed class FieldResponseMeta {
    data object Idle : FieldResponseMeta()

    data object Loading : FieldResponseMeta()

    data class Success(
        val fields: Pair<List<SimpleFieldMeta>, List<StatusSimpleFieldMeta>>
    ) : FieldResponseMeta()

    data class Error(val error: String, val code: Int) : FieldResponseMeta()
}
