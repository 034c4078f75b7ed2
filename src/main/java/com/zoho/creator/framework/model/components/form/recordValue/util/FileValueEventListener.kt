/*
 * Declares a one-method callback whose implementer receives a FileRecordValue.
 */
package com.zoho.creator.framework.model.components.form.recordValue.util

import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue

interface FileValueEventListener {
    fun onFileUploaded(recordValue: FileRecordValue)
}
