/*
 * Single-method callback that hands a file-upload activity result to its listener.
 */
package com.zoho.creator.ui.form.fileUpload

interface FileUploadResultCallback {
    fun onFileUploadActivityResult(fileResult: FileUploadActivityResult)
}
