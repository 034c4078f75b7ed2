/*
 * Describes one downloaded file by id, name, size text, path and File handle.
 */
package com.zoho.zohopulse.downloadedFile

import java.io.File

data class DownloadedFilesModel (
   var id: String?,
   var name: String?,
   var size: String?,
   var path: String?,
   var file: File?,
){

}
