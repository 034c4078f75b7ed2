/*
 * Outcome of a file pick: status SUCCESS or FAILED, plus the chosen Uri.
 */
package com.zoho.creator.ui.form.fileUpload

import android.net.Uri

class FileUploadActivityResult (
    val status : Int
){
    var resultSelectedFileUri : Uri? = null
    companion object {
        const val SUCCESS = 100
        const val FAILED = 10
    }
}
