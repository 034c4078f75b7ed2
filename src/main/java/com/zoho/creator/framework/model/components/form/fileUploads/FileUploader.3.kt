package com.zoho.creator.framework.model.components.form.fileUploads

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue

class FileUploader internal constructor() {

    companion object {

        // Uploads the file(s) attached to the field, blocking until each uploader thread finishes.
        suspend fun uploadFileForFieldAction(field: ZCField):Unit {
            val baseForm = field.baseForm
            // Multi-file media fields upload only entries flagged isUploadRequired; a null value
            // or file list uploads nothing.
            if (ZCFieldType.isMediaFieldMultiFile(field.type)){
                val multiFileRecordValue = field.recordValueNew as MultiFileRecordValue
                val multiFileValueModels = multiFileRecordValue.value?.fileValues
                multiFileValueModels?.forEach { multiFileValueModel ->
                    if (multiFileValueModel.isUploadRequired){
                        // Inside a subform the parent form is passed to the uploader; otherwise
                        // baseForm itself is used. baseForm must be non-null here.
                        val baseSubFormForm = baseForm!!.baseSubFormField?.baseForm ?: baseForm
                        val fileUploaderThread = MultiFileUploaderThread.getInstance(multiFileValueModel,multiFileRecordValue,baseSubFormForm,true,multiFileValueModel.fileUploadProgressFlowInstance)
                        fileUploaderThread.start()
                        // join() blocks the calling thread, so files upload one at a time in list
                        // order and the function returns only after the last upload ends.
                        fileUploaderThread.join()
                    }
                }
            }else{
                if (baseForm!!.baseSubFormField != null){
                    val baseSubFormField = baseForm.baseSubFormField!!
                    // subFormEntryPosition is treated as 1-based, so 1 selects entry 0; a missing
                    // entry makes the call return without uploading anything.
                    val multiFileUploadEntry = baseSubFormField.getSubFormEntry(baseSubFormField.subFormEntryPosition - 1)
                    if (multiFileUploadEntry == null){
                        return
                    }
                    for (multiFileUploadFiled in multiFileUploadEntry.values){
                        // Only the first value whose field name matches is uploaded; the loop
                        // stops after it.
                        if (multiFileUploadFiled.field.fieldName == field.fieldName){
                            val fileRecordValue = multiFileUploadFiled as FileRecordValue
                            val fileUploaderThread = FileUploaderThread.getInstance(fileRecordValue,baseForm.baseSubFormField!!.baseForm!!,true,fileRecordValue.fileUploadProgressFlowInstance)
                            fileUploaderThread.start()
                            fileUploaderThread.join()
                            break
                        }
                    }
                }else{
                    // Outside a subform the field's own record value must be a FileRecordValue, or
                    // the cast throws.
                    val fileRecordValue = field.recordValueNew as FileRecordValue
                    val fileUploaderThread = FileUploaderThread.getInstance(field.recordValueNew!! as FileRecordValue,baseForm,true,fileRecordValue.fileUploadProgressFlowInstance)
                    fileUploaderThread.start()
                    fileUploaderThread.join()
                }
            }
        }
    }
}
