package com.zoho.zohopulse.moderation

/**
 * Name and size of a file embedded in the rich text editor, kept by the editor under the file's
 * id (the upload's spinner id until the upload returns its field id).
 */
class FileDetailModel {
    var id: String? = null
    var fileName: String? = null
    var size: String? = null
}
