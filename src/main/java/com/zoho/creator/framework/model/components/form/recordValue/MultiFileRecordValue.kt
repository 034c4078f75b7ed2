package com.zoho.creator.framework.model.components.form.recordValue

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel

/**
 * The value of a multi-file field (several images or files): the files, by file id, in the
 * order they were added.
 */
class MultiFileRecordValue(field: ZCField, value: MultiFileFieldValue?) : ZCRecordValueNew<MultiFileFieldValue>(field) {

    override var value: MultiFileFieldValue? = value
        set(value) {
            if (isInitializing) {
                field = value
                return
            }
            isValueChanged = true
            field = value
        }

    /**
     * The file ids joined by commas, as the submit sends them.
     */
    override var fieldValue: String = ""
        get() = value?.getFileValues()?.joinToString(",") { it.fileID } ?: ""
        protected set

    fun getFileValues(): List<MultiFileValueModel> = value?.getFileValues() ?: emptyList()

    fun getFileValue(fileID: String): MultiFileValueModel? = value?.getFileValue(fileID)

    /** Removes every file the value holds. */
    fun clearValues() {
        val fieldValue = value ?: return
        val fileValues = fieldValue.getFileValuesCopy()
        for (fileValue in fileValues) {
            fieldValue.removeFileValue(fileValue)
        }
        if (fileValues.isNotEmpty()) {
            isValueChanged = true
        }
    }

    fun addFileValue(fileValue: MultiFileValueModel) {
        if (value == null) {
            value = MultiFileFieldValue()
        }
        value!!.addFileValue(fileValue)
        isValueChanged = true
    }

    /**
     * Drops the file (and stops its upload if one is running).
     */
    fun deleteFileValue(fileID: String) {
        if (value?.hasFile(fileID) == true) {
            value!!.removeFileValue(fileID)
            isValueChanged = true
        }
    }

    override fun onValueChange() {
    }

    override val newRecordValue: ZCRecordValueNew<*>
        get() {
            val recordValue = MultiFileRecordValue(this.field, value?.clone() ?: MultiFileFieldValue())
            recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled()
            recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden()
            return recordValue
        }
}
