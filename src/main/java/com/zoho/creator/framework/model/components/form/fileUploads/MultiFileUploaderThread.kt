/*
 * Runs one MultiFileValueModel upload as a worker that the form tracks. getInstance builds the
 * worker and names it. That same name is stored on the value model, on the worker and as the key
 * in the form's uploader pool, and the caller then starts it. run() drives MultiFileUploader to
 * completion with runBlocking. Any failure adds the field's record value to the form's failed list
 * once. It always deregisters the name from the pool and then triggers the form's
 * upload-completion check.
 */
package com.zoho.creator.framework.model.components.form.fileUploads

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

import kotlinx.coroutines.runBlocking

class MultiFileUploaderThread : UploaderThread {
    val fileValueModel: MultiFileValueModel
    val zcField: ZCField
    val recordValue: MultiFileRecordValue
    val zcForm: ZCForm
    val isNetworkAvailable: Boolean
    var progressFlow: CustomUploadProgressFlow? = null
    
    private constructor(fileValueModel: MultiFileValueModel, zcField: ZCField, recordValue: MultiFileRecordValue, zcForm: ZCForm,
                        isNetworkAvailable: Boolean, progressFlow: CustomUploadProgressFlow?) {
        this.fileValueModel = fileValueModel
        this.zcField = zcField
        this.recordValue = recordValue
        this.zcForm = zcForm
        this.isNetworkAvailable = isNetworkAvailable
        this.progressFlow = progressFlow
    }

    companion object {
        /**
         * The field is taken from recordValue.field rather than passed separately.
         * isNetworkAvailable defaults to true.
         */
        fun getInstance(fileValueMode: MultiFileValueModel, recordValue: MultiFileRecordValue, zcForm: ZCForm, isNetworkAvailable: Boolean = true,
                        progressFlow: CustomUploadProgressFlow?)
                : MultiFileUploaderThread {

            val multiFileUploaderThread = MultiFileUploaderThread(fileValueMode, recordValue.field, recordValue, zcForm,
                    isNetworkAvailable, progressFlow)
            updateThreadPool(multiFileUploaderThread)
            return multiFileUploaderThread
        }

        /**
         * The name is read before start. One value keys the model, the worker and the pool, so
         * removeFileuploadThread in run() drops the entry that was added here.
         */
        private fun updateThreadPool(multiFileUploaderThread: MultiFileUploaderThread) {
            val threadName = multiFileUploaderThread.name
            val fileValueModel = multiFileUploaderThread.fileValueModel
            fileValueModel.fileUploaderThreadId = threadName
            multiFileUploaderThread.threadName = threadName
            multiFileUploaderThread.zcForm.addToFileUploaderThreadPool(multiFileUploaderThread, threadName)
        }
    }

    override fun run() {
        // When this is false, run returns at once without uploading, recording a failure or
        // leaving the pool.
        if (isNetworkAvailable) {
            try {
                MultiFileUploader(fileValueModel, zcField, zcForm).apply {
                    // runBlocking holds this worker until the suspending upload finishes, so the
                    // finally block runs only afterwards.
                    runBlocking {
                        uploadFile(progressFlow)
                    }
                }
            }
            catch (zcException: ZCException) {
                if(!zcForm.failedFileuploadList.contains(recordValue)) {
                    zcForm.addToFailedFileuploadFields(recordValue)
                }
                zcException.printStackTrace()
            } catch (exception: Exception) {
                if(!zcForm.failedFileuploadList.contains(recordValue)) {
                    zcForm.addToFailedFileuploadFields(recordValue)
                }
                exception.printStackTrace()
            }
            finally {
              // Clears any server path that the upload stored when the inherited interruption flag
              // is set.
              if(isInteruptionOccured) {
                  fileValueModel.fileValueID = ""
              }
              zcForm.removeFileuploadThread(threadName)
              // Runs after removal, so the check sees the pool without this worker.
              ZOHOCreatorFormUtil.checkFileUploadComplete(zcForm)
          }
        }
    }
}
