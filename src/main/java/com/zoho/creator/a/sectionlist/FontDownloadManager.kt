/*
 * Keeps one font family's files current in a folder of their own. startIfRequired compares the
 * saved version file with the configured font version and downloads only when the file is missing
 * or the two differ. start fetches every URL at the same time on the IO dispatcher, and
 * fetchAndStoreUrl turns each listener-based download into a suspend call. The version file is
 * written only after every download has been awaited and at least one URL was returned, so a
 * failed download leaves no version file and the next call retries.
 */
package com.zoho.creator.a.sectionlist

import android.content.Context
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.getFontFamilyBaseFolder
import com.zoho.creator.ui.base.ZCBaseUtilKt
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class FontDownloadManager(
    context: Context,
    private val fontConfig: ZCFontConfig
) {

    companion object {
        private const val LOG_TAG = "Font Download Manager"

    }

    /**
     * Each font name has its own base folder, and both the .ttf files and the version file are
     * kept there.
     */
    private val downloadDir: File = getFontFamilyBaseFolder(context, fontConfig.fontName)

    suspend fun startIfRequired() {
        val fontVersionFile = ZCBaseUtilKt.getFontVersionFile(downloadDir)
        if (fontVersionFile.exists()) {
            val responseFromFile = ZOHOCreator.readResponseFromFile(fontVersionFile)
            // The file contents are trimmed before comparing, so whitespace around the stored
            // version still counts as a match.
            if (fontConfig.fontVersion == responseFromFile?.trim()?.toString()) {
                // font is already updated
                return
            }
        }
        start()
    }

    private suspend fun start() {
        withContext(Dispatchers.IO) {
            val urlList = ZOHOCreator.getFontDownloadUrls(fontConfig)
            // One async child runs per URL entry, and the entry key becomes part of the file name.
            val deferreds = urlList.entries.map { initUrlInfo ->
                async { fetchAndStoreUrl(initUrlInfo as Map.Entry<String, String>) }
            }
            for (deferred in deferreds) {
                // If a download failed, await rethrows its ZCException, so the version-writing
                // step after this loop is skipped.
                deferred.await()
            }
            // With an empty URL list no version is recorded.
            if (urlList.isNotEmpty()) {
                writeVersionToFile()
            }
        }

    }

    private suspend fun fetchAndStoreUrl(urlInfo: Map.Entry<String, String>) {
        // The coroutine stays suspended until the listener calls exactly one of its callbacks.
        suspendCoroutine { continuation ->
            var fileName: String = this.fontConfig.fontName + "-" + urlInfo.key + ".ttf"
            var url = urlInfo.value
            // A URL starting with "/" is relative, so the Creator server domain is put in front of
            // it.
            if (url.startsWith("/")) {
                url = ZCBaseUtil.getCreatorServerDomainWithPrefix() + url
            }
            val fileDownloader = FileDownloader(
                URLPair(url, null, null),
                downloadDir.absolutePath,
                fileName
            )
            fileDownloader.setFileDownloadStatusListener(object: FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    continuation.resume(true)
                }

                override fun onError(type: Int, msg: String) {
                    continuation.resumeWithException(ZCException(msg, 2))
                }
            })
            fileDownloader.setCreatorServiceDownload(false)
            fileDownloader.startDownload()
        }

    }

    private suspend fun writeVersionToFile() {
        withContext(Dispatchers.IO) {
            // If the folder does not exist, nothing is written.
            if (!downloadDir.exists()) {
                return@withContext
            }
            val fontVersionFile = ZCBaseUtilKt.getFontVersionFile(downloadDir)
            ZOHOCreator.writeResponseToFile(fontConfig.fontVersion, fontVersionFile)
        }
    }

}
