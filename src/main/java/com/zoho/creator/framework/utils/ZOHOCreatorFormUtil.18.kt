package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

object ZOHOCreatorFormUtil {
    /**
     * Saves the form as a new draft, or updates the existing draft when the form already has a draft ID.
     * Waits for running file uploads first and retries failed uploads when the network is available.
     */
    suspend fun saveOrUpdateDraft(button: ZCButton, isNetworkAvailable: Boolean): ZCActionResult {
        val zcForm = button.form!!
        val fileUploaderThreadPool = zcForm.getFileUploaderThreadPool()
        if (fileUploaderThreadPool.isNotEmpty()) {
            lockForFileUploadThread.lock()
            try {
                try {
                    // Set before awaiting so upload threads know a save is waiting and must signal
                    // the condition when they finish.
                    isSubmitWaiting = true
                    // Blocks until an upload thread signals fileuploadCondition; an interrupt is
                    // swallowed and the save continues without the uploads having finished.
                    fileuploadCondition.await()
                } catch (e: InterruptedException) {
                }
            } finally {
                lockForFileUploadThread.unlock()
            }
        }

        if (zcForm.getFailedFileuploadList().isNotEmpty() && isNetworkAvailable) {
            retryFailedUploads(zcForm.getFailedFileuploadList(), zcForm)
        }

        val requestJSON = zcForm.constructDataToSaveDraft()

        val draftID = zcForm.getDraftID()
        // An empty draft ID means nothing has been saved yet, so a new draft is created with POST;
        // otherwise the existing draft is patched.
        if (draftID.length == 0) {
            return saveDraft(
                zcForm.getAppOwner(),
                zcForm.getAppLinkName(),
                zcForm.getComponentLinkName(),
                requestJSON
            )
        } else {
            return updateDraft(
                zcForm.getAppOwner(),
                zcForm.getAppLinkName(),
                zcForm.getComponentLinkName(),
                draftID,
                requestJSON
            )
        }
    }

    suspend fun saveDraft(appOwner: String, appLinkName: String, formLinkName: String, requestBody: String): ZCActionResult {
        val strUrl = FormAPI.V2.getSaveDraftUrl(appOwner, appLinkName, formLinkName)
        val response = NetworkUtil.postURLUsingPostMethod(strUrl, "SaveDraftUrl", requestBody)
        return JSONParserNew.parseSaveDraftResponse(response)
    }

    suspend fun updateDraft(
        appOwner: String,
        appLinkName: String,
        formLinkName: String,
        draftID: String,
        requestBody: String
    ): ZCActionResult {
        val strUrl = FormAPI.V2.getUpdateDraftUrl(appOwner, appLinkName, formLinkName, draftID)
        val response = NetworkUtil.postURLUsingPatchMethod(strUrl, "UpdateDraftUrl", requestBody)
        return JSONParserNew.parseSaveDraftResponse(response)
    }

    suspend fun deleteDraft(draftID: String, appOwner: String, appLinkName: String, formLinkName: String): ZCActionResult {
        val strUrl = FormAPI.V2.getDeleteDraftUrl(appOwner, appLinkName, formLinkName, draftID)
        val response = NetworkUtil.postURLUsingDeleteMethod(strUrl, "DeleteDraftUrl")
        return JSONParserNew.parseDeleteDraftResponse(response)
    }

    suspend fun deleteAllDrafts(appOwner: String, appLinkName: String, formLinkName: String): ZCActionResult {
        val strUrl = FormAPI.V2.getDeleteAllDraftsUrl(appOwner, appLinkName, formLinkName)
        // Uses the same "DeleteDraftUrl" key as a single-draft delete.
        val response = NetworkUtil.postURLUsingDeleteMethod(strUrl, "DeleteDraftUrl")
        return JSONParserNew.parseDeleteDraftResponse(response)
    }

    internal fun checkIfBackEndDelugeExecutionAllowed(isOnload: Boolean, currentShownForm: ZCForm): Boolean {
        // During onload, backend execution is allowed only when the form has a non-empty onload
        // input scanning list.
        if (isOnload && currentShownForm.getOnLoadInputScanningList() != null && currentShownForm.getOnLoadInputScanningList()!!.isNotEmpty()) {
            return true
        }
        // Outside that onload case, backend execution is allowed only while the form is
        // submitting.
        if (currentShownForm.isSubmitting()) {
            return true
        }
        return false
    }

    /**
     * Returns null when the file value is not an InputStream.
     */
    internal fun copyInputStream(zcRecordValue: FileRecordValue): InputStream? {
        val inputStream = zcRecordValue.getFileValue()
        if (inputStream != null && inputStream is InputStream) {
            val baos = ByteArrayOutputStream()
            try {
                var i = 0
                val buf = ByteArray(1024)
                // read returns -1 at end of stream, so every chunk from 0 to 1024 bytes is
                // appended until then.
                while (inputStream.read(buf).also { i = it } > -1) {
                    baos.write(buf, 0, i)
                }

                baos.flush()
                // The original stream is consumed, so the file value gets a fresh copy as well
                zcRecordValue.setFileValue(ByteArrayInputStream(baos.toByteArray()))
                return ByteArrayInputStream(baos.toByteArray())
            } catch (e: Exception) {
            } finally {
                try {
                    baos.close()
                } catch (e: Exception) {
                }
            }
        }
        return null
    }

    private var isSubmitWaiting: Boolean = false

    fun checkIfAPILayerVersionIsSupportedForCPALookup(): Boolean {
        val apiVersion = ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)
        return apiVersion
    }

    fun generateUniqueID(): String {
        val uniqueID = UUID.randomUUID().toString()
        return uniqueID
    }

    /**
     * Must be initialised before saveOrUpdateDraft runs with pending uploads; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var lockForFileUploadThread: ReentrantLock

    /**
     * Created from lockForFileUploadThread, and await requires that lock to be held.
     */
    private lateinit var fileuploadCondition: Condition
}
