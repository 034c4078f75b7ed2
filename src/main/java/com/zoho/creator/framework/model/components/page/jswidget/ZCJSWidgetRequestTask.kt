/*
 * Holds one widget-issued request: its id, kind, method, host, path, params, body, headers and
 * domain. For the UPLOAD kind, requestBody holds the file name. The file content is attached
 * separately through setFileDataToUpload, which turns an encoded string into a decoding stream.
 */
package com.zoho.creator.framework.model.components.page.jswidget

import android.util.Base64
import android.util.Base64InputStream
import com.zoho.creator.framework.utils.ReaderInputStream
import java.io.InputStream
import java.io.StringReader

class ZCJSWidgetRequestTask(val requestId:String,
                            val requestType:ZCJSWidgetRequestTask.RequestType,
                            val method:String,
                            val host:String,
                            val path:String,
                            val params:String?,
                            val requestBody:String?,
                            val headers:Map<String, String>?,
                            val domain:String) : ZCJSWidgetTask {

    /**
     * Null until setFileDataToUpload runs, and only that method sets it.
     */
    var fileInputStream: InputStream?=null
        private set

    enum class RequestType{
        DATA,
        DOWNLOAD,
        UPLOAD
    }

    /**
     * Returns requestBody as the file name only for UPLOAD with a non-null body, and an empty
     * string in every other case.
     */
    fun getFileName(): String {
        if(requestType == RequestType.UPLOAD && requestBody != null){
            return requestBody
        }
        return ""
    }

    fun setFileDataToUpload(fileData:String){
//         Removing scheme and type
        val strReader = StringReader(fileData)
        // Skips everything up to and including the first comma, so "data:x;base64,QUJD" leaves
        // "QUJD". With no comma, indexOf gives -1, nothing is skipped and the whole string is
        // decoded.
        strReader.skip(fileData.indexOf(",") + 1L)
        // Characters are turned back into UTF-8 bytes and Base64-decoded lazily as the caller
        // reads the stream.
        fileInputStream =  Base64InputStream(ReaderInputStream(strReader, "UTF-8"), Base64.NO_WRAP)
    }
}
