/*
 * Manages the app's on-disk media: it creates per-media folders, maps image download URLs to local
 * cache paths, and writes, reads, sizes, unzips and deletes files. A URL is parsed into a
 * FileDetails by getFileDetailsFromURL and filtered by constructAndValidateFileDetails.
 * constructFilePath then picks the external or internal photo root, adds a _220, _710 or _1310
 * size suffix, and resolvePathInsideLocation keeps the result under that root. Downloads go
 * through writeImageStreamToFile, which fills a ".temp" file and renames it, and the store methods
 * then reopen the finished file as a FileInputStream. The object keeps no mutable state, so every
 * call works only from the Context and the paths it is given.
 */
package com.zoho.creator.ui.base

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.Log

import androidx.core.content.PermissionChecker

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import org.json.JSONObject

object StorageUtil {
    private const val LOG_TAG = "STORAGE"
    /**
     * The same folder name is used in two places: init creates it under the internal filesDir, and
     * getShareImageDummyStorageFolder builds it under the external cache.
     */
    public const val SHARE_IMAGE_DUMMY_STORAGE_FOLDER = "share_dummy"

    /**
     * Creates the audio, photo "original", video and file folders under getExternalFilesDir(null),
     * each named from a string resource formatted with the app label. It also empties an existing
     * photo images subfolder and creates the share folder in internal storage. Any exception is
     * printed, and the folders after the failing step are not created.
     */
    fun init(context: Context) {
        try {
            // If the app label is a literal rather than a resource, labelRes is 0 and getString
            // throws, so the catch below skips every folder.
            val appName = context.getString(context.applicationInfo.labelRes)
            val externalStorageDirectory = context.getExternalFilesDir(null)
            val audioStorageFolder_init = context.resources.getString(R.string.filelocation_folder_label_audio, appName)
            val audioStorageDirectory = File(externalStorageDirectory, audioStorageFolder_init)
            if (!audioStorageDirectory.exists()) {
                audioStorageDirectory.mkdirs()
            }
            val captureStorageFolder_init = (context.resources.getString(R.string.filelocation_folder_label_photo, appName) + java.io.File.separator) + "original"
            val captureStorageDirectory = File(externalStorageDirectory, captureStorageFolder_init)
            if (!captureStorageDirectory.exists()) {
                captureStorageDirectory.mkdirs()
            }
            val videoStorageFolder_init = (context.resources.getString(R.string.filelocation_folder_label_video, appName))
            val videoStorageDirectory = File(externalStorageDirectory, videoStorageFolder_init)
            if (!videoStorageDirectory.exists()) {
                videoStorageDirectory.mkdirs()
            }
            val fileStorageFolder_init = (context.resources.getString(R.string.filelocation_folder_label_file, appName))
            val fileStorageDirectory = File(externalStorageDirectory, fileStorageFolder_init)
            if (!fileStorageDirectory.exists()) {
                fileStorageDirectory.mkdirs()
            }
            // This images subfolder is only passed to ZCBaseUtil.deleteFilesInFolder when it
            // already exists; init never creates it.
            val zohoImageDir = File(externalStorageDirectory, (context.resources.getString(R.string.filelocation_folder_label_photo, appName) + java.io.File.separator + context.resources.getString(R.string.filelocation_folder_label_zohocreatorimages, appName)))
            if (zohoImageDir.exists()) {
                ZCBaseUtil.deleteFilesInFolder(zohoImageDir)
            }

            // context.filesDir is app-internal storage, so this step does not depend on the
            // external media state checked elsewhere.
            val externalFileDirectory = context.filesDir
            val shareImageDummyStorageDirectory = File(externalFileDirectory, SHARE_IMAGE_DUMMY_STORAGE_FOLDER)
            if (!shareImageDummyStorageDirectory.exists()) {
                shareImageDummyStorageDirectory.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The folder is created only while external storage is mounted writable; otherwise the call
     * does nothing, even for a path in internal storage.
     */
    fun createDirectoriesInExternalDirectoryIfNotExists(filePath: String) {
        if (isExternalStorageWritable) {
            val dir = File(filePath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }

    /**
     * Starts the recursive sum at zero. A missing path, or a plain file for which listFiles
     * returns null, yields 0.
     */
    fun getSizeOfFolder(file: File): Long {
        return getSizeOfFolder(file, 0.toLong())
    }

    /**
     * Each subfolder is summed by a fresh call seeded with 0, and its result is added to the
     * running total. For example, a.jpg of 100 bytes plus sub/b.jpg of 50 bytes returns 150.
     */
    private fun getSizeOfFolder(file: File, sizeOfFolder: Long): Long {
        var sizeOfFolder = sizeOfFolder
        if (file.exists()) {
            val listFiles = file.listFiles()
            if (listFiles != null) {
                for (child in listFiles) {
                    val size: Long
                    if (child.isDirectory) {
                        size = getSizeOfFolder(child, 0.toLong())
                    } else {
                        size = child.length()
                    }
                    sizeOfFolder += size
                }
            }
        }
        return sizeOfFolder
    }

    /**
     * The internal cache is cleared recursively. Children of the external cache get a plain
     * File.delete, which removes files and empty folders only.
     */
    fun clearCacheDirectory(context: Context) {
        clearInternalCacheDirectory(context)
        val externalCacheDir = context.externalCacheDir
        if (externalCacheDir != null) {
            val children = externalCacheDir.listFiles()
            if (children != null) {
                for (file in children) {
                    file.delete()
                }
            }
        }
    }

    fun getShareImageDummyStorageFolder(context: Context, fileName: String): String {
        // File.separator joins the external cache location, the share folder and the file name;
        // the share folder is created there first, as init makes it only under internal files.
        context.externalCacheDir?.let { File(it, SHARE_IMAGE_DUMMY_STORAGE_FOLDER).mkdirs() }
        return context.externalCacheDir.toString() + java.io.File.separator + SHARE_IMAGE_DUMMY_STORAGE_FOLDER + java.io.File.separator + fileName
    }

    /**
     * The two strings are joined without adding a separator, so the result relies on the form of
     * the relative location returned by ZCBaseUtil.getPhotoFileRootDownloadLocation.
     */
    fun getReportSummaryImageDownloadLocation(context: Context): String {
        return (context.getExternalFilesDir(null)).toString() + ZCBaseUtil.getPhotoFileRootDownloadLocation(context)
    }

    /**
     * This is the internal-storage root that constructFilePath falls back to when the external
     * copy is absent.
     */
    fun getInternalStoargePathForPhoto(context: Context): String {
        return context.filesDir.toString() + ZCBaseUtil.getInternalStorageImagePathForReport(context)
    }

    /**
     * Read access is accepted on both mounted and mounted-read-only states of the primary shared
     * storage.
     */
    private val isExternalStorageReadable: Boolean
        get() {
            val state = Environment.getExternalStorageState()
            return if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) true else false
        }

    /**
     * Write access requires the state to be exactly MEDIA_MOUNTED.
     */
    private val isExternalStorageWritable: Boolean
        get() {
            val state = Environment.getExternalStorageState()
            return if (Environment.MEDIA_MOUNTED == state) true else false
        }

    /**
     * Overwrites the file (append is false) with a JPEG at quality 100. Unlike
     * writeImageStreamToFile, it refuses every path, internal ones included, when external storage
     * is not writable. Failures are logged and not thrown, so the caller cannot tell whether the
     * file was written.
     */
    fun writeImageToFile(filePath: String?, bitmap: Bitmap) {
        val isWritable = isExternalStorageWritable
        if (!isWritable) {
            Log.d(LOG_TAG, "External storage not writable")
            return
        }
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(filePath, false)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        } catch (e: FileNotFoundException) {
            Log.e(LOG_TAG, e.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(InterruptedIOException::class)
    fun writeImageStreamToFile(filePath: String, inputStream: InputStream?) {
        val isWritable = isExternalStorageWritable
        // Paths under Environment.getDataDirectory() are still allowed when external storage is
        // unwritable, so internal roots chosen by constructFilePath keep working. For example,
        // "/data/user/0/pkg/files/x.jpg" starts with "/data/" and proceeds.
        if (!isWritable && !File(filePath).absolutePath.startsWith(Environment.getDataDirectory().absolutePath + File.separator)) {
            Log.d(LOG_TAG, "External storage not writable")
            return
        }
        var out: FileOutputStream? = null
        try {
            // Bytes go to "<path>.temp" and are renamed only after the copy loop ends, so a reader
            // checking exists() on the final path never sees a partial download.
            var tempFileName: File? = File("$filePath.temp")
            // A temp file left over from an earlier aborted copy is deleted before the copy starts
            // again.
            if (tempFileName!!.exists()) {
                tempFileName.delete()
                tempFileName = File("$filePath.temp")
            }
            out = FileOutputStream(tempFileName, false)
            val buffer = ByteArray(8192)
            var len: Int
            // Copies in 8 KiB chunks until read returns -1. A null inputStream throws at this
            // line, the generic catch swallows it, and nothing is renamed.
            while (inputStream!!.read(buffer).also { len = it } != -1) {
                out.write(buffer, 0, len)
            }
            // The result of renameTo is ignored; callers detect a failed rename because the final
            // path does not exist.
            tempFileName.renameTo(File(filePath))
        } catch (e: FileNotFoundException) {
            Log.e(LOG_TAG, e.message!!)
        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null when external storage is not readable (checked even for internal paths), when
     * the file is missing, or when BitmapFactory cannot decode it.
     */
    fun getImageFromFile(filePath: String): Bitmap? {
        try {
            val isReadable = isExternalStorageReadable
            if (!isReadable) {
                Log.d(LOG_TAG, "External storage not readable")
                return null
            }
            val file = File(filePath)
            return if (!file.exists()) {
                null
            } else BitmapFactory.decodeFile(filePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The boolean result of delete is ignored, so a failed deletion is silent.
     */
    fun deleteFile(filePath: String) {
        try {
            val fileToDelete = File(filePath)
            if (fileToDelete.exists()) {
                fileToDelete.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(InterruptedIOException::class)
    fun storeSummaryImageFromInputStreamAndGetFileInputStream(context: Context, urlConnection: HttpURLConnection?, storeToInternalIfExternallyNotAvailable: Boolean): InputStream? {
        if (urlConnection == null) {
            return null
        }
        try {
            val filePath = getFilePathFromDownloadImageURLForSummary(context, urlConnection.url, storeToInternalIfExternallyNotAvailable)
            // Reading urlConnection.inputStream can throw an IOException, for example on an HTTP
            // error status. That catch also takes an InterruptedIOException rethrown by the inner
            // overload, so this overload returns null in both cases.
            filePath?.let { return storeSummaryImageFromInputStreamAndGetFileInputStream(context, urlConnection.inputStream, filePath) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(InterruptedIOException::class)
    fun storeSummaryImageFromInputStreamAndGetFileInputStream(context: Context?, inputStream: InputStream?, imageFilePath: String?): InputStream? {
        if (imageFilePath != null) {
            try {
                writeImageStreamToFile(imageFilePath, inputStream)
                val downloadImageFileCreatedAtPath = File(imageFilePath)
                if (downloadImageFileCreatedAtPath.exists()) {
                    val tempInputStream = FileInputStream(downloadImageFileCreatedAtPath)
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return tempInputStream
                }
            } catch (e: InterruptedIOException) {
                e.printStackTrace()
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return null
    }

    @Throws(FileNotFoundException::class)
    fun getSummaryImageFileInputStreamIfAvailable(context: Context, url: URL?, isStoredToInternalIfExternallyNotAvailable: Boolean): InputStream? {
        var fileDetails: FileDetails? = constructAndValidateFileDetails(context, url)
        if (fileDetails == null) {
            return null
        }
        val imageFileUniquePath = fileDetails.imageFileUniquePath
        val oldFilepath = fileDetails.oldFilepath
        // When baseSizeOfDownloadingImage is null, constructFilePath adds no suffix and this looks
        // for the unsuffixed file.
        var shouldBeAvailableFile = getFilePathIfExistsForResolution(context, imageFileUniquePath, isStoredToInternalIfExternallyNotAvailable, fileDetails.baseSizeOfDownloadingImage)
        if (shouldBeAvailableFile == null) {
            shouldBeAvailableFile = getFilePathIfExistsForResolution(context, oldFilepath, isStoredToInternalIfExternallyNotAvailable, fileDetails.baseSizeOfDownloadingImage)
        }
        if (shouldBeAvailableFile != null) {
            return FileInputStream(shouldBeAvailableFile)
        }
        // A smaller request may be answered by a larger cached copy, never the reverse.
        when (fileDetails.baseSizeOfDownloadingImage) {
            "220" -> {
                shouldBeAvailableFile = getFilePathIfExistsForResolution(context, imageFileUniquePath, isStoredToInternalIfExternallyNotAvailable, "710")
                if (shouldBeAvailableFile == null) {
                    shouldBeAvailableFile = getFilePathIfExistsForResolution(context, oldFilepath, isStoredToInternalIfExternallyNotAvailable, "710")
                }
                if (shouldBeAvailableFile != null) {
                    return FileInputStream(shouldBeAvailableFile)
                }
                shouldBeAvailableFile = getFilePathIfExistsForResolution(context, imageFileUniquePath, isStoredToInternalIfExternallyNotAvailable, "1310")
                if (shouldBeAvailableFile == null) {
                    shouldBeAvailableFile = getFilePathIfExistsForResolution(context, oldFilepath, isStoredToInternalIfExternallyNotAvailable, "1310")
                }
                if (shouldBeAvailableFile != null) {
                    return FileInputStream(shouldBeAvailableFile)
                }
            }
            "710" -> {
                shouldBeAvailableFile = getFilePathIfExistsForResolution(context, imageFileUniquePath, isStoredToInternalIfExternallyNotAvailable, "1310")
                if (shouldBeAvailableFile == null) {
                    shouldBeAvailableFile = getFilePathIfExistsForResolution(context, oldFilepath, isStoredToInternalIfExternallyNotAvailable, "1310")
                }
                if (shouldBeAvailableFile != null) {
                    return FileInputStream(shouldBeAvailableFile)
                }
            }
        }
        return null
    }

    /**
     * Returns the File only if the resolved path exists. It returns null when constructFilePath
     * rejects the key, for example when the key is too short or resolves outside the root. As a
     * side effect, the chosen root folder may be created.
     */
    private fun getFilePathIfExistsForResolution(context: Context, imageFilePathInCreator: String, isStoredToInternalIfExternallyNotAvailable: Boolean, baseSizeOfDownloadingImage: String?): File? {
        var imageFilePathInCreator = imageFilePathInCreator
        imageFilePathInCreator = constructFilePath(context, imageFilePathInCreator, baseSizeOfDownloadingImage, isStoredToInternalIfExternallyNotAvailable) ?: return null
        val myFile = File(imageFilePathInCreator)
        return if (myFile.exists()) {
            myFile
        } else null
    }

    /**
     * Removes only the variant for the size named in the URL; other size variants and files cached
     * under the old file path remain.
     */
    fun deleteSummaryImageStoredFromInputStrean(context: Context, url: URL?, isStoredToInternalIfExternalyNotAvailable: Boolean) {
        try {
            val filePath = getFilePathFromDownloadImageURLForSummary(context, url, isStoredToInternalIfExternalyNotAvailable)
            filePath?.let { deleteFile(filePath) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only these three URL shapes are treated as cacheable image downloads; any other URL makes
     * the whole lookup return null.
     */
    private fun canAbleToGetDetailsFromUrl(url: URL): Boolean {
        val path = url.path
        return path.contains("DownloadFileFromMig") || url.path.endsWith("/downloadfile") || url.path.endsWith("/webdownload")
    }

    /**
     * Finds the x-cli-msg parameter and decodes it in four steps: URL-decode, Base64 (NO_WRAP),
     * UTF-8 text, then URL-decode again, and parses the result as JSON. "filepath" and "scopename"
     * are required and "size" is optional. A missing "fieldlinkname" gives optString's empty
     * string, so the key is then the file path alone. Any failure, or no such parameter, yields
     * null, and the annotation fields stay null so those filters never match.
     */
    private fun getFileDetailsFromDownloadUrl(url: URL): FileDetails? {
        try {
            val query = url.query
            // Pattern.quote makes "&" a literal regex, and dropLastWhile discards trailing empty
            // pieces such as the one produced by "a=1&".
            val queryParams = query.split(Pattern.quote("&").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (param in queryParams) {
                if (param.startsWith("x-cli-msg=")) {
                    val encodedString = param.substring(param.indexOf("=") + 1)
                    val data = android.util.Base64.decode(URLDecoder.decode(encodedString, "UTF-8"), android.util.Base64.NO_WRAP)
                    val text = URLDecoder.decode(String(data, Charsets.UTF_8), "UTF-8")

                    val json = JSONObject(text)
                    var baseSizeOfDownloadingImage: String? = null
                    if (json.has("size")) {
                        baseSizeOfDownloadingImage = json.getString("size")
                    }
                    val oldFilePathOfImage = json.getString("filepath")
                    val fieldLinkName = json.optString("fieldlinkname")
                    val imageFileUniquePath = getCacheKey(fieldLinkName, oldFilePathOfImage)
                    val owner = json.getString("scopename")
                    return FileDetails(owner, imageFileUniquePath, baseSizeOfDownloadingImage, null, null, oldFilePathOfImage)
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Builds FileDetails from the query, or from the path for /downloadfile, and hands
     * /webdownload to getFileDetailsFromDownloadUrl. On API 29 and above it always proceeds. Below
     * that it stops only on PERMISSION_DENIED, so PERMISSION_DENIED_APP_OP still passes.
     */
    private fun getFileDetailsFromURL(context: Context, url: URL?): FileDetails? {
        if (url == null || !canAbleToGetDetailsFromUrl(url)) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_DENIED) {
            val query = url.query
            val queryParams = query.split(Pattern.quote("&").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var baseSizeOfDownloadingImage: String? = null
            var owner: String? = null
            var fieldLinkName = ""
            var appLinkName: String? = null
            var viewLinkName: String? = null
            var oldFilePathOfImage: String? = null
            var isAnnotation: String? = null
            var imageType: String? = null
            if (url.path.endsWith("/downloadfile")) {
                // Splitting "/" leaves an empty first element, so index 3 is the third named
                // segment and index 8 the eighth. For example,
                // "/x1/x2/x3/x4/x5/x6/x7/x8/x9/downloadfile" gives owner "x3" and field "x8".
                val pathSegments = "/".toRegex().split(url.path).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (pathSegments.size >= 9) {
                    owner = pathSegments[3]
                    fieldLinkName = pathSegments[8]
                }
                // Values are taken raw and are not URL-decoded, so encodings such as %2F stay in
                // the path. A sharedBy parameter overrides the owner taken from the path because
                // this loop runs afterwards. Everything after the first "=" is kept.
                for (param in queryParams) {
                    //size=220&filepath=%2FsignupImage%2F1576240333277.jpg
                    if (param.startsWith("filepath=") && param.length > "filepath=".length) {
                        oldFilePathOfImage = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("size=") && param.length > "size=".length) {
                        baseSizeOfDownloadingImage = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("sharedBy=") && param.length > "sharedBy=".length) {
                        owner = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("isannotation=") && param.length > "isannotation=".length) {
                        isAnnotation = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("imagetype=") && param.length > "imagetype=".length) {
                        imageType = param.substring(param.indexOf("=") + 1)
                    }
                }
            } else if (url.path.endsWith("/webdownload")) {
                return getFileDetailsFromDownloadUrl(url)
            } else {
                // Here the filepath value must begin with "/", and that slash is stripped:
                // "filepath=/img/a.jpg" gives "img/a.jpg". The owner comes only from sharedBy.
                for (param in queryParams) {
                    if (param.startsWith("fieldLinkName=") && param.length > "fieldLinkName=".length) {
                        fieldLinkName = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("filepath=/") && param.length > "filepath=/".length) {
                        oldFilePathOfImage = param.substring(param.indexOf("/") + 1)
                    } else if (param.startsWith("size=") && param.length > "size=".length) {
                        baseSizeOfDownloadingImage = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("appLinkName=") && param.length > "appLinkName=".length) {
                        appLinkName = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("viewLinkName=") && param.length > "viewLinkName=".length) {
                        viewLinkName = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("sharedBy=") && param.length > "sharedBy=".length) {
                        owner = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("isannotation=") && param.length > "isannotation=".length) {
                        isAnnotation = param.substring(param.indexOf("=") + 1)
                    } else if (param.startsWith("imagetype=") && param.length > "imagetype=".length) {
                        imageType = param.substring(param.indexOf("=") + 1)
                    }
                }
            }
            // Without both an owner and a file path there is nothing to key on, so null is
            // returned. An absent fieldLinkName stays "" and the key is then the file path alone.
            if (owner != null && oldFilePathOfImage != null) {
                val imageFileUniquePath = getCacheKey(fieldLinkName, oldFilePathOfImage)
                return FileDetails(owner, imageFileUniquePath, baseSizeOfDownloadingImage, isAnnotation, imageType, oldFilePathOfImage)
            }
        }
        return null
    }

    /**
     * Rejects three cases so they are never cached or looked up: the owner literal "demoappowner",
     * isAnnotation "true" with a key ending in "_nonAnnotatedOrigImg", and imageType
     * "nonAnnotatedOrigImg".
     */
    private fun constructAndValidateFileDetails(context: Context, url: URL?): FileDetails? {
        val fileDetails = getFileDetailsFromURL(context, url) ?: return null
        val imageFileUniquePath = fileDetails.imageFileUniquePath
        if ("demoappowner" == fileDetails.appOwner) {
            return null
        }
        if ("true" == fileDetails.isAnnotation && imageFileUniquePath.endsWith("_nonAnnotatedOrigImg")) {
            return null
        }
        return if ("nonAnnotatedOrigImg" == fileDetails.imageType) {
            null
        } else fileDetails
    }

    /**
     * Maps a download URL to its local cache path. It returns null when the URL is unrecognised or
     * filtered, or when the path falls outside the chosen root.
     */
    fun getFilePathFromDownloadImageURLForSummary(context: Context, url: URL?, isStoredToInternalIfExternallyNotAvailable: Boolean): String? {
        val fileDetails = constructAndValidateFileDetails(context, url) ?: return null
        return constructFilePath(context, fileDetails.imageFileUniquePath, fileDetails.baseSizeOfDownloadingImage, isStoredToInternalIfExternallyNotAvailable)
    }

    private fun constructFilePath(context: Context, imageFilePathInCreator: String, baseSizeOfDownloadingImage: String?, isStoredToInternalIfExternallyNotAvailable: Boolean): String? {
        var imageFilePathInCreator = imageFilePathInCreator
        // Rejects keys such as "" or "/" that cannot name a file.
        if (imageFilePathInCreator.length <= 1) {
            return null
        }
        val indexOfFileExtension = imageFilePathInCreator.lastIndexOf(".")
        var imageFileDownloadExternalLocation = getReportSummaryImageDownloadLocation(context)
        // The same suffix rule as below is applied here, so the existence checks and the returned
        // path point at the same file. For example, key "photo-img/a.jpg" with size "710" gives
        // "photo-img/a_710.jpg"; size "500" or a key without an extension stays unchanged.
        val storedFilePath = if (indexOfFileExtension > 0 && indexOfFileExtension < imageFilePathInCreator.length - 1 && (baseSizeOfDownloadingImage == "220" || baseSizeOfDownloadingImage == "710" || baseSizeOfDownloadingImage == "1310")) imageFilePathInCreator.substring(0, indexOfFileExtension) + "_" + baseSizeOfDownloadingImage + imageFilePathInCreator.substring(indexOfFileExtension) else imageFilePathInCreator
        // An existing external copy wins. Failing that, an existing internal copy wins. When
        // neither exists, the flag decides whether new files go internal.
        if (!File(imageFileDownloadExternalLocation + storedFilePath).exists() && (File(getInternalStoargePathForPhoto(context) + storedFilePath).exists() || isStoredToInternalIfExternallyNotAvailable)) {
            imageFileDownloadExternalLocation = getInternalStoargePathForPhoto(context)
        }
        val root = File(imageFileDownloadExternalLocation)
        // The chosen root is created here, so even a pure lookup can leave an empty folder behind.
        if (!root.exists()) {
            root.mkdirs()
        }
        // The suffix goes before the last dot, and only when that dot is neither the first nor the
        // last character of the key.
        if (indexOfFileExtension > 0 && indexOfFileExtension < imageFilePathInCreator.length - 1) {
            if (baseSizeOfDownloadingImage != null && (baseSizeOfDownloadingImage == "220" || baseSizeOfDownloadingImage == "710" || baseSizeOfDownloadingImage == "1310")) {
                imageFilePathInCreator = (imageFilePathInCreator.substring(0, indexOfFileExtension)
                        + "_" + baseSizeOfDownloadingImage
                        + imageFilePathInCreator.substring(indexOfFileExtension))
                return resolvePathInsideLocation(imageFileDownloadExternalLocation, imageFilePathInCreator)
            } else {
                return resolvePathInsideLocation(imageFileDownloadExternalLocation, imageFilePathInCreator)
            }
        } else {
            return resolvePathInsideLocation(imageFileDownloadExternalLocation, imageFilePathInCreator)
        }
    }

    /**
     * Joins location and relative path, then accepts the result only if its canonical form starts
     * with the canonical base. For example, "/r/Photo/" plus "../../etc/x" resolves outside the
     * base and gives null. When location ends with a separator, the prefix includes it, so only
     * descendants pass. An IOException from canonicalisation also gives null.
     */
    private fun resolvePathInsideLocation(location: String, relativePath: String): String? {
        val filePath = location + relativePath
        return try {
            val basePath = File(location).canonicalPath
            val prefix = if (location.endsWith(File.separator)) basePath + File.separator else basePath
            if (File(filePath).canonicalPath.startsWith(prefix)) filePath else null
        } catch (e: IOException) {
            null
        }
    }

    fun getFilePathForMediaField(context: Context, zcRecordValue: ZCRecordValue): String {
        return getFilePathForMediaField(context, zcRecordValue.field, zcRecordValue.value)
    }

    /**
     * Joins the field name and file path with "-": "photo" and "/a.jpg" give "photo-/a.jpg", and
     * an empty field name returns the path unchanged. Both URL parsers use this, so their keys
     * agree.
     */
    fun getCacheKey(fieldName: String, filepath: String): String {
        var uniqueKey = filepath
        if (fieldName.isNotEmpty()) {
            uniqueKey = fieldName + "-" + filepath
        }
        return uniqueKey
    }

    /**
     * Rewrites a value to a local path only when it is a URL on either server domain, starts with
     * "/", or has no "/". Any other value is returned as is. The local name is built from the last
     * path segment alone, not from getCacheKey, and always uses the external roots. For example,
     * "/img/pic.png" in an image field gives the photo root plus "pic_1310.png".
     */
    fun getFilePathForMediaField(context: Context, zcField: ZCColumn, fullFileValue: String): String {
        var filePath = fullFileValue
        if (fullFileValue.contains("://" + ZOHOCreator.getCreatorExportServerDomain()) || fullFileValue.contains("://" + ZCBaseUtil.getCreatorServerDomainWithPrefix()) || fullFileValue.startsWith("/") || !filePath.contains("/")) {
            // Trailing empty pieces are dropped, so "a/b/" yields last segment "b".
            val mediaFiles = "/".toRegex().split(fullFileValue).dropLastWhile { it.isEmpty() }.toTypedArray()
            val mediaFileName = mediaFiles[mediaFiles.size - 1]
            when (zcField.type) {
                ZCFieldType.IMAGE, ZCFieldType.IMAGE_MULTI_FILE -> {
                    val extensionIndex = mediaFileName.lastIndexOf(".")
                    if (extensionIndex != -1) {
                        filePath = (getReportSummaryImageDownloadLocation(context)
                                + mediaFileName.substring(0, extensionIndex)
                                + "_1310"
                                + mediaFileName.substring(extensionIndex))
                    } else {
                        filePath = (getReportSummaryImageDownloadLocation(context)
                                + mediaFileName)
                    }
                }
                ZCFieldType.FILE_UPLOAD, ZCFieldType.FILE_UPLOAD_MULTI_FILE -> filePath = (context.getExternalFilesDir(null).toString()
                        + ZCBaseUtil.getFileDownloadLocation(context)
                        + mediaFileName)
                // Signatures keep their plain file name, with no size suffix.
                ZCFieldType.SIGNATURE -> filePath = (getReportSummaryImageDownloadLocation(context) + mediaFileName)
                else -> {
                }
            }
        }
        return filePath
    }

    @Throws(InterruptedIOException::class)
    fun storeImageFromInputStream(inputStream: InputStream?, imageFilePath: String?): Boolean {
        if (inputStream == null) {
            return false
        }
        if (imageFilePath != null) {
            try {
                writeImageStreamToFile(imageFilePath, inputStream)
                val downloadImageFileCreatedAtPath = File(imageFilePath)
                if (downloadImageFileCreatedAtPath.exists()) {
                    try {
                        inputStream.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            } catch (e: InterruptedIOException) {
                e.printStackTrace()
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Like storeImageFromInputStream but returns a stream over the saved file. Without a separate
     * catch for InterruptedIOException, the generic catch turns an interruption into null.
     */
    fun storeImageFromInputStreamAndGetFileInputStream(inputStream: InputStream?, imageFilePath: String?): InputStream? {
        if (inputStream == null) {
            return null
        }
        if (imageFilePath != null) {
            try {
                writeImageStreamToFile(imageFilePath, inputStream)
                val downloadImageFileCreatedAtPath = File(imageFilePath)
                if (downloadImageFileCreatedAtPath.exists()) {
                    val tempInputStream = FileInputStream(downloadImageFileCreatedAtPath)
                    try {
                        inputStream.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return tempInputStream
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Runs only when WRITE_EXTERNAL_STORAGE is granted. It recursively removes fixed legacy
     * folders under the shared external storage root, some named from the app label and one camera
     * folder at the root itself. Any exception is printed and reported through the mobile
     * interface's analytics hook.
     */
    fun deleteOldFileDirectories(context: Context) {
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                val appName = context.getString(context.applicationInfo.labelRes)
                val externalStorageDirectory = Environment.getExternalStorageDirectory()
                val oldCameraDirectory = File(externalStorageDirectory.toString() + File.separator + "Zoho Creator Camera")
                val oldPhotoFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Photo")
                val oldAudioFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Audio")
                val oldVideoFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Video")
                val oldFileFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "File")
                val oldCameraFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Zoho Creator Camera")
                val oldProfileFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Profile")
                val oldTempFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Temp")
                val oldOrigFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Photo" + File.separator + "original")
                val oldCrZohoPhotosFileDirectory = File(externalStorageDirectory.toString() + File.separator + appName + File.separator + "Photo" + File.separator + "Zoho Creator Photos")
                deleteFileOrDirectoryIfExists(oldPhotoFileDirectory)
                deleteFileOrDirectoryIfExists(oldAudioFileDirectory)
                deleteFileOrDirectoryIfExists(oldVideoFileDirectory)
                deleteFileOrDirectoryIfExists(oldFileFileDirectory)
                deleteFileOrDirectoryIfExists(oldCameraFileDirectory)
                deleteFileOrDirectoryIfExists(oldProfileFileDirectory)
                deleteFileOrDirectoryIfExists(oldTempFileDirectory)
                deleteFileOrDirectoryIfExists(oldCameraDirectory)
                deleteFileOrDirectoryIfExists(oldOrigFileDirectory)
                deleteFileOrDirectoryIfExists(oldCrZohoPhotosFileDirectory)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val mobileInterface = ZOHOCreator.getMobileInterface()!!
            mobileInterface.addJAnalyticsNonFatelException("Delete Old Directories", e)
        }
    }

    /**
     * Deletes children depth-first because File.delete removes only empty directories. A null or
     * missing file is ignored, and individual delete failures are not reported.
     */
    fun deleteFileOrDirectoryIfExists(rootFile: File?) {
        if (rootFile != null && rootFile.exists()) {
            if (rootFile.isDirectory) {
                val readyToStore = rootFile.listFiles()
                if (readyToStore != null) {
                    for (file in readyToStore) {
                        deleteFileOrDirectoryIfExists(file)
                    }
                }
            }
            rootFile.delete()
        }
    }

    /**
     * Sums file lengths through every subfolder by recursion, like getSizeOfFolder.
     */
    fun getSizeOfDir(dir: File): Long {
        var size: Long = 0
        if (dir.exists()) {
            for (file in dir.listFiles()) {
                size += if (file.isDirectory) {
                    getSizeOfDir(file)
                } else {
                    file.length()
                }
            }
        }
        return size
    }

    fun getSizeOfDirInMB(dir: File): Long {
        val sizeOfDir = getSizeOfDir(dir)
        // Uses decimal megabytes and truncates: 2,500,000 bytes gives 2.5, which becomes 2.
        return (sizeOfDir / (1000f * 1000f)).toLong()
    }

    fun deleteMediaCacheFilesFromInternalStorage(context: Context) {
        // This fixed media cache folder under internal storage is removed recursively, including
        // the folder itself.
        val dir = File(context.filesDir.path + File.separator + "zc_media_files_cache")
        if (dir.exists()) {
            deleteFileOrDirectoryIfExists(dir)
        }
    }

    fun deleteMediaCacheFilesFromInternalStorage(file: File?) {
        if (file != null) {
            deleteFileOrDirectoryIfExists(file)
        }
    }

    /**
     * Opens the file and delegates decoding and scaling to ZCBaseUtil.scaleAndDecodeBitmapStream,
     * passing the flag through. The stream is closed in finally, and a missing file gives null.
     */
    fun downloadBitmapFromFile(file: File?, isFromRecordSummary: Boolean): Bitmap? {
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(file)
            return ZCBaseUtil.scaleAndDecodeBitmapStream(fileInputStream, isFromRecordSummary)
        } catch (e: FileNotFoundException) {
            Log.e(LOG_TAG, e.message!!)
        } finally {
            try {
                fileInputStream?.close()
            } catch (e: Exception) {
                Log.e("", e.message!!)

            }
        }
        return null
    }

    fun deleteFile(file: File) {
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the internal cache recursively but keeps the cache folder itself.
     */
    private fun clearInternalCacheDirectory(context: Context) {
        val cacheDir = context.cacheDir
        if (cacheDir != null && cacheDir.exists()) {
            val children = cacheDir.listFiles()
            if (children != null) {
                for (file in children) {
                    deleteFileOrDirectoryIfExists(file)
                }
            }
        }
    }

    /**
     * Creates the target folder if needed, then delegates to the File overload.
     */
    fun unzip(zipFilePath: String, targetDirPath: String?) {
        val inputZipFilePath = File(zipFilePath)
        val outputDirectory = File(targetDirPath)

        // Create the output directory if it doesn't exist
        if (!outputDirectory.isDirectory) {
            outputDirectory.mkdirs()
        }

        unzip(inputZipFilePath, outputDirectory)
    }

    /**
     * Streams zip entries into targetDir with a 12 KiB buffer. Folder entries become directories;
     * file entries get their parent folders created and are copied until read returns -1 at the
     * end of the entry. Any exception is logged and stops extraction, and files already written
     * stay.
     */
    fun unzip(zipFile: File?, targetDir: File) {
        try {
            // Create the output directory if it doesn't exist
            if (!targetDir.isDirectory) {
                targetDir.mkdirs()
            }

            val zis = ZipInputStream(
                FileInputStream(zipFile)
            )
            zis.use { input ->
                var ze: ZipEntry?
                var count: Int
                val buffer = ByteArray(12 * 1024)
                val outputFolder = targetDir.absolutePath
                val zurInputPath = targetDir.canonicalPath
                while (input.nextEntry.also { ze = it } != null) {
                    // The entry name is joined to the absolute target path. Its canonical form
                    // must then start with the canonical target plus a separator, so "../x", or an
                    // entry resolving to the target folder itself, is skipped.
                    val filename = outputFolder + File.separator + ze!!.name

                    // prevent ZIP path traversal vulnerability
                    val zurOutputPath = File(filename).canonicalPath
                    if (!zurOutputPath.startsWith(zurInputPath + File.separator)) {
                        continue
                    }
                    if (ze.isDirectory) {
                        val outputDir = File(filename)
                        if (!outputDir.isDirectory) outputDir.mkdirs()
                    } else {
                        val outputFile = File(filename)
                        if (!outputFile.parentFile.exists()) outputFile.parentFile.mkdirs()
                        val outputStream = FileOutputStream(filename)
                        outputStream.use { fileOutputStream ->
                            while (input.read(buffer).also { count = it } >= 0) fileOutputStream.write(
                                buffer,
                                0,
                                count
                            )
                            input.closeEntry()
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Log.e("Storage", "Unable to unzip file", e)
        }
    }

    /**
     * Parsed result of a download URL. appOwner, isAnnotation and imageType feed the filters in
     * constructAndValidateFileDetails. imageFileUniquePath is the getCacheKey key used first in
     * lookups, and oldFilepath is the raw path tried as the fallback.
     */
    private class FileDetails(val appOwner: String, val imageFileUniquePath: String, val baseSizeOfDownloadingImage: String?, val isAnnotation: String?, val imageType: String?, val oldFilepath: String)
}
