/*
 * Declares the suspend calls for custom module forms: loading create and edit layouts, submitting
 * and patching records, uploading images or audio bytes, and fetching client portals and lookup
 * data. Every call returns a star-projected Resource, so callers must check or cast the payload
 * type themselves.
 */
package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.Resource

interface CustomModuleRepo {
    suspend fun getCustomModuleFormLayout(moduleId: String, moduleName: String, viewMode: String, uiProperties: Boolean, validationRule: Boolean): Resource<*>
    /**
     * Argument order differs between calls: this one takes the module name before the id, while
     * getCustomModuleFormLayout takes the id first, so positional calls need care.
     */
    suspend fun postSubmitForm(moduleName: String, moduleId: String, formData: String): Resource<*>

    suspend fun patchUpdateForm(moduleName: String, recordId: String, formData: String): Resource<*>
    suspend fun postImageUpload(byteData: ByteArray, fileName: String, mimeType: String): Resource<*>
    suspend fun postTranscribeAudio(byteData: ByteArray, fileName: String, mimeType: String): Resource<*>
    suspend fun getCustomModuleEditLayout(moduleName: String, recordId: String, viewMode: String, layout: Boolean, uiProperties: Boolean, validationRules: Boolean): Resource<*>
    suspend fun getClientPortals(lookupType: String, viewMode: String): Resource<*>
    suspend fun getLookupApiData(
        lookupType: String,
        fieldId: String,
        forModelId: String,
        subFormLayoutId: String,
        apiName: String,
        clientPortalId: String,
    ): Resource<*>
}
