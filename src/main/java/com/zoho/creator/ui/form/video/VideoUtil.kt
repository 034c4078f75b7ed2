/*
 * Discards a selected video: it deletes the file at the record value's path, then clears that
 * value so the field holds no file.
 */
package com.zoho.creator.ui.form.video

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.ui.form.ZCFormUtil

object VideoUtil {
    fun removeSelectedVideo(recValue: FileRecordValue, loadedForm: ZCForm?) {
        ZCFormUtil.deleteFileFromPath(recValue.filePath)
        recValue.clearValue()
    }
}
