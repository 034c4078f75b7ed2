/*
 * Holds the files of a multi-file field in an insertion-ordered map keyed by fileID. Adding a
 * model whose ID is already present replaces it in its old position.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import android.graphics.Bitmap
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

class MultiFileFieldValue() : FormFieldValue() {
    private var fileValueMap : LinkedHashMap<String , MultiFileValueModel> = linkedMapOf()

    private constructor(cloningObject: MultiFileFieldValue) : this() {
        // Copies only the map, so the clone holds the same model objects; getFileValuesCopy gives
        // independent ones.
        this.fileValueMap = LinkedHashMap(cloningObject.fileValueMap)
    }

    fun getFileValues() : List<MultiFileValueModel>{
        return fileValueMap.values.toList()
    }

    fun getFileValuesCopy() : List<MultiFileValueModel>{
        return fileValueMap.values.map {
            return@map it.copy()
        }
    }

    fun addFileValue(fileValue : MultiFileValueModel){
        fileValueMap[fileValue.fileID] = fileValue
    }

    /**
     * Unlike the ID overload, this does not interrupt a running upload.
     */
    fun removeFileValue(fileValue : MultiFileValueModel) {
        fileValueMap.remove(fileValue.fileID)
    }

    fun removeFileValue(fileID : String) {
        fileValueMap[fileID]?.fileUploadProgressFlowInstance?.interrupt()
        fileValueMap.remove(fileID)
    }

    fun hasFile(fileID: String) : Boolean{
        return fileValueMap.containsKey(fileID)
    }

    fun getFileValue(fileID: String): MultiFileValueModel?{
        return fileValueMap[fileID]
    }

    /**
     * Does nothing when no file has this ID.
     */
    fun addPreviewBitmap(fileID: String , bitmap: Bitmap){
        val fileValue = fileValueMap[fileID]
        fileValue?.previewBitmap = bitmap
    }

    /**
     * Returns true at the first model flagged isError; an empty map gives false.
     */
    fun hasError(): Boolean{
        fileValueMap.values.forEach {
            if(it.isError){
                return true
            }
        }
        return false
    }

    fun clone(): MultiFileFieldValue{
        return MultiFileFieldValue(this)
    }
}
