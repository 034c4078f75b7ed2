/*
 * Runs one file upload for a form field on its own thread and keeps the form's upload records
 * current. getInstance builds the thread, gives it an id, stores that id on the record value and
 * registers the thread in the form's pool. run blocks on the upload, marks the field failed on any
 * exception, and then always leaves the pool and triggers the completion check. With the network
 * flag false, run does nothing.
 */
package com.zoho.creator.framework.model.components.form.fileUploads

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import kotlinx.coroutines.runBlocking

class FileUploaderThread private constructor(
    var recordValue: FileRecordValue,
    var zcForm: ZCForm,
    var isNetworkAvailable: Boolean,
    var progressFlow: CustomUploadProgressFlow?
) : UploaderThread() {
    override fun run() {
        if (isNetworkAvailable) {
            try {
                // runBlocking holds this thread until the suspend upload finishes or throws.
                runBlocking {
                    FileUploader.doFileUpload(recordValue,zcForm,progressFlow)
                }
            } catch (exe: ZCException) {
                zcForm.addToFailedFileuploadFields(recordValue)
                exe.printStackTrace()
            } catch (exe: Exception) {
                zcForm.addToFailedFileuploadFields(recordValue)
                exe.printStackTrace()
            } finally {
                // After an interruption, the file value id is cleared, whether the upload failed
                // or not.
                if(isInteruptionOccured()) {
                    recordValue.fileValueId = ""
                }
                // The thread leaves the pool before the completion check runs.
                zcForm.removeFileuploadThread(threadName)
                ZOHOCreatorFormUtil.checkFileUploadComplete(zcForm)
            }
        }
    }

    companion object {
        fun getInstance(
            recordValue: FileRecordValue,
            zcForm: ZCForm,
            isNetworkAvailable: Boolean = true,
            progressFlow: CustomUploadProgressFlow?
        ): FileUploaderThread {
            val fileUploadThread =
                FileUploaderThread(recordValue, zcForm, isNetworkAvailable, progressFlow)
            // The id joins the thread name and the field name with no separator: "T1" and "photo"
            // give "T1photo".
            val threadId = fileUploadThread.name + recordValue.field.getFieldName()
            recordValue.fileUploaderThreadId = threadId
            fileUploadThread.threadName = threadId
            zcForm.addToFileUploaderThreadPool(fileUploadThread, threadId)
            return fileUploadThread
        }
    }
}
