/*
 * Pairs a SUCCESS or FAILED status with the list of picked files, which the handler sets only on
 * success.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

class MultiFileUploadResult(val status : Int)
{
    var multiFilePathList : List<MultiFileResult>? = null
    var exitType : Int = -1

    companion object
    {
        const val SUCCESS = 100
        const val FAILED = 101
    }
}
