/*
 * Copies content URIs, such as picked images or files, into a subfolder of the app cache and
 * returns file URIs for the copies. It can also remove that subfolder in one call.
 * saveFilesToCacheDirectory creates the folder through createAttachmentCacheDir, names each copy
 * from the provider's display name and streams the content across. Copies stay in place until
 * deleteCachedAttachments is called.
 */
package com.zoho.creator.a.feedback

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.zoho.creator.ui.base.StorageUtil
import java.io.File
import java.io.FileOutputStream

class AttachmentHelperImpl(private val context: Context) : AttachmentHelper {

    /**
     * Shared by save and delete, so both act on the same folder under the cache dir.
     */
    private val cacheDirectoryName = "apptics-attachments"

    private fun createAttachmentCacheDir(): File {
        val directory = File(context.cacheDir, cacheDirectoryName)
        if (directory.exists() == false) {
            directory.mkdir()
        }
        return directory
    }

    override suspend fun saveFilesToCacheDirectory(attachments: List<Uri>): ArrayList<Uri> {
        val filesList = ArrayList<Uri>()
        val directory = createAttachmentCacheDir()
        val usedNames = HashSet<String>()
        // Files that share a display name get a numeric prefix, so each is written to its own
        // cache path.
        attachments.forEach { uri ->
            // Get filename of image.
            var fileName = System.currentTimeMillis().toString()
            // Use the content resolver to query the display name from the URI
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex >= 0) {
                        val displayName = it.getString(columnIndex)
                        if (displayName != null) {
                            // File(...).name keeps only the last path segment, so a display name
                            // like "a/b.png" becomes "b.png". An empty name, "." or ".." keeps the
                            // timestamp name.
                            val baseName = File(displayName).name
                            if (baseName.isNotEmpty() && baseName != "." && baseName != "..") {
                                fileName = baseName
                            }
                        }
                    }
                }
            }

            val originalName = fileName
            var suffix = 1
            // Example: three URIs all named photo.png are stored as photo.png, 1_photo.png and
            // 2_photo.png. The third tries photo.png, then 1_photo.png, then succeeds with
            // 2_photo.png. Names are unique only within one call.
            while (!usedNames.add(fileName)) {
                fileName = "${suffix++}_$originalName"
            }
            val file = File(directory, fileName)
            // Returns false if the file already exists, for example from an earlier call;
            // FileOutputStream below truncates it either way.
            file.createNewFile()

            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val count = input?.copyTo(output)
                    // A null stream or a zero-byte copy leaves the URI out of the result, so the
                    // returned list can be shorter than the input. The empty file still remains in
                    // the folder.
                    if (count != null && count > 0) {
                        filesList.add(Uri.fromFile(file))
                    }
                }
            }
        }

        return filesList
    }

    override suspend fun deleteCachedAttachments() {
        StorageUtil.deleteFileOrDirectoryIfExists(File(context.cacheDir, cacheDirectoryName))
    }
}
