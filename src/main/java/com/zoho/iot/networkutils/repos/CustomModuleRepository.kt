/*
 * Exposes custom module operations as suspend calls that return Resource: form and edit layouts,
 * lookup data, image and audio uploads, form submit and update, and client portal listing. Every
 * method follows the same path. It checks connectivity first and, if offline, returns a Network
 * resource without making a request. Otherwise it runs the matching userApi request on the IO
 * dispatcher, hands the result to ResponseHandle, and sends any thrown Exception to
 * exceptionHandle. No state is kept between calls.
 */
package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Built by the injector, and every request here goes through userApi. Both fields are var, so
 * reassigning userApi redirects all later calls.
 */
class CustomModuleRepository @Inject constructor(
    var userApi: userApi,
    var apiInterface: ApiInterface
) : CustomModuleRepo {

    override suspend fun getCustomModuleFormLayout(
        moduleId: String,
        moduleName: String,
        viewMode: String,
        uiProperties: Boolean,
        validationRule: Boolean
    ): Resource<*> {
        // Checked before any work, so an offline device gets Resource.Network at once and neither
        // the request nor the exception path runs.
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            // withContext moves the request off the caller's dispatcher. The caller suspends until
            // it finishes and then resumes on its own context.
            withContext(Dispatchers.IO) {
                // ResponseHandle turns the raw userApi response into the Resource this method
                // returns.
                ResponseHandle(
                    userApi.getCustomModuleLayout(
                        moduleId, moduleName, viewMode, uiProperties, validationRule
                    )
                )
            }
        } catch (e: Exception) {
            // An Exception thrown by the request or by ResponseHandle inside withContext lands
            // here and is returned as a Resource, not rethrown to the caller.
            exceptionHandle(e)
        }
    }

    /**
     * Fetches the layout for one existing record, identified by recordId, rather than the
     * module-level form layout fetched above.
     */
    override suspend fun getCustomModuleEditLayout(
        moduleName: String,
        recordId: String,
        viewMode: String,
        layout: Boolean,
        uiProperties: Boolean,
        validationRules: Boolean
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.getCustomModuleEditLayout(
                        moduleName, recordId, viewMode, layout, uiProperties, validationRules
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }


    /**
     * All six identifiers are Strings passed positionally, so their order must match
     * userApi.getLookupApiData. The compiler would not catch two of them swapped.
     */
    override suspend fun getLookupApiData(
        lookupType: String,
        fieldId: String,
        forModelId: String,
        subFormLayoutId: String,
        apiName: String,
        clientPortalId: String
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.getLookupApiData(
                        lookupType,
                        fieldId,
                        forModelId,
                        subFormLayoutId,
                        apiName,
                        clientPortalId
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }

    /**
     * The whole byte array goes to imageIconUpload in one call, with the file name and MIME type
     * passed alongside it.
     */
    override suspend fun postImageUpload(
        byteData: ByteArray,
        fileName: String,
        mimeType: String
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.imageIconUpload(
                        byteValue = byteData,
                        fileName = fileName,
                        mimeType = mimeType
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }

    /**
     * Same flow as postImageUpload, but the bytes go to transcribeAudio instead.
     */
    override suspend fun postTranscribeAudio(
        byteData: ByteArray,
        fileName: String,
        mimeType: String
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.transcribeAudio(
                        byteValue = byteData,
                        fileName = fileName,
                        mimeType = mimeType
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }

    /**
     * formData is already a serialized String and is passed to submitCustomForm unchanged. This
     * method does no encoding or validation.
     */
    override suspend fun postSubmitForm(
        moduleName: String,
        moduleId: String,
        formData: String
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.submitCustomForm(
                        moduleName = moduleName,
                        moduleId = moduleId,
                        formData = formData
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }
    /**
     * Unlike postSubmitForm, the target is an existing record, named by recordId rather than
     * moduleId.
     */
    override suspend fun patchUpdateForm(moduleName: String,
                                       recordId: String,
                                       formData: String
        ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.updateCustomForm(
                        moduleName = moduleName,
                        recordId = recordId,
                        formData = formData
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }

    /**
     * Only lookupType and viewMode select which client portals come back. Like every other method
     * here, it returns Resource.Network when offline.
     */
    override suspend fun getClientPortals(
        lookupType: String,
        viewMode: String
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.getClientPortals(
                        lookupType = lookupType,
                        viewMode = viewMode
                    )
                )
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }
}
