/*
 * Starts background uploads for a form's file fields. A single-file field gets one
 * FileUploaderThread. A media multi-file field gets one MultiFileUploaderThread per entry that
 * still needs uploading. Without a network, no worker is created, and the record value is added to
 * the form's failed list once instead.
 */
package com.zoho.creator.framework.model.components.form.fileUploads

import com.zoho.creator.framework.model.components.form.UploadStatus
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew

import kotlinx.coroutines.flow.MutableSharedFlow

object UploadHelper {

    /**
     * recordValue must be a FileRecordValue, or the cast below throws. The progress flow comes
     * from the record value itself.
     */
    fun initiateBackgroundFileUpload(
        recordValue: ZCRecordValueNew<*>,
        form: ZCForm,
        isNetworkAvailable: Boolean
    ) {
        recordValue as FileRecordValue
        if (isNetworkAvailable) {
            recordValue.run {
                val fileUploaderThread = FileUploaderThread.getInstance(
                    recordValue,
                    form,
                    isNetworkAvailable,
                    fileUploadProgressFlowInstance
                )
                fileUploaderThread.start()
            }
        } else {
            if (!form.failedFileuploadList.contains(recordValue)) {
                form.addToFailedFileuploadFields(recordValue as ZCRecordValueNew<*>)
            }
        }
    }

    fun initiateBackgroundMultiFilesUpload(
        recordValue: ZCRecordValueNew<*>,
        form: ZCForm,
        isNetworkAvailable: Boolean,
        progressFlowHashMap: Map<String, MutableSharedFlow<UploadStatus>>? = null
    ) {

        // Other field types are ignored entirely, even when offline.
        if (ZCFieldType.isMediaFieldMultiFile(recordValue.field.type)) {
            recordValue as MultiFileRecordValue
            if (isNetworkAvailable) {
                recordValue.value?.getFileValues()?.let {
                    for (fileValueModel in it) {
                        when {
                            // Only entries that are pending, not already uploading and not in
                            // error start a worker. For example, with three pending entries where
                            // one is uploading and one has an error, exactly one worker starts.
                            fileValueModel.isUploadRequired && !fileValueModel.isFileUploading && !fileValueModel.isError -> {
                                val multiFileUploaderThread = MultiFileUploaderThread.getInstance(
                                    fileValueModel,
                                    recordValue,
                                    form,
                                    true,
                                    fileValueModel.fileUploadProgressFlowInstance
                                )
                                println("multiFileUploaderThread.start() , ${fileValueModel.filePath}")
                                multiFileUploaderThread.start()
                                // Marking the entry as uploading makes repeated calls skip it.
                                // MultiFileUploader clears the flag after a successful upload.
                                fileValueModel.isFileUploading = true
                            }
                        }
                    }
                }
            } else {
                // Offline, the whole field is recorded as failed once, not each entry.
                if (!form.failedFileuploadList.contains(recordValue)) {
                    form.addToFailedFileuploadFields(recordValue)
                }
            }
        }
    }
}
