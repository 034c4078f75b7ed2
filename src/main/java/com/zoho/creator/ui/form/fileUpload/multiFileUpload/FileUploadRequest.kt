/*
 * Mutable holder for an upload's target record, field, subform entry and file ID, with a file
 * limit defaulting to 10.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

class FileUploadRequest {
    var recordID : String? = null
    var fieldLinkName : String = ""
    var fieldDisplayName : String = ""
    var baseSubformFieldLinkName = ""
    var isSubformField = false
    var subformRecordEntryPosition = -1
    var maxFileCount : Int = 10
    var fileID: String = ""
}
