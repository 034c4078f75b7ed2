package com.zoho.creator.a.dashboard.utils

import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import java.io.File
import java.io.FileOutputStream

object FileDownloadUtil {

    /**
     * Downloads urlPair into dir as fileNamePrefix followed by the time the request started, then
     * hands that time and the stored file name to onStored. A failed download removes the partial
     * file and onStored is not called.
     */
    suspend fun fetchAndStoreUrl(
        dir: File,
        fileNamePrefix: String,
        urlPair: URLPair,
        onStored: suspend (networkInitiatedTime: Long, fileName: String) -> Unit
    ) {
        val networkInitiatedTime = System.currentTimeMillis()
        val fileName = fileNamePrefix + "_" + networkInitiatedTime
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        val response = FileOutputStream(file).use { NetworkUtil.downloadFile(urlPair, it, null) }
        if (response.statusCode == 200) {
            onStored(networkInitiatedTime, fileName)
        } else {
            file.delete()
        }
    }

    fun deleteOldFile(dir: File, fileName: String) {
        File(dir, fileName).delete()
    }
}
