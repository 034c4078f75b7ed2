/*
 * Holds an optional list of downloaded file entries as one data object.
 */
package com.zoho.zohopulse.downloadedFile

data class DownloadedFiles(
    var downloadedFiles: List<DownloadedFilesModel>?
)
