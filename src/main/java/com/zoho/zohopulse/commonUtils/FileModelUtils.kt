package com.zoho.zohopulse.commonUtils

import com.zoho.zohopulse.files.model.FileModel

object FileModelUtils {

    @JvmStatic
    fun removeItemByFolderId(fileList: MutableList<FileModel>, folderId: String) {
        // Use the removeAll method with a predicate to remove items
        fileList.removeAll { it.fileId == folderId }
    }

}
