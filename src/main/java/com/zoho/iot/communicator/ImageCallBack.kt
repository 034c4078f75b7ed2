/*
 * Callback interface that hands image or PDF results back to its implementer, plus two no-argument
 * hooks.
 */
package com.zoho.iot.communicator

import com.zoho.iot.models.AttachModel

import java.io.File

interface ImageCallBack {
    /**
     * Every argument except the Int type is nullable, so implementers must handle null.
     */
    fun getFile(imageFile: File?, type: Int, imageId: String?, attachModel: AttachModel?)
    fun getPdfFile(pdfFile: File?, type: Int, imageId: String?, attachModel: AttachModel?)
    fun commonFunction()
    fun commonPdfFunction()
}
