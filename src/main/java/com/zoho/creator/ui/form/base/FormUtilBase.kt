/*
 * Creates uniquely named files for images, videos, uploaded documents and rich-text content in
 * app-specific folders, copies content-URI streams into them, maps custom-search operators to and
 * from their localized labels, builds video thumbnails and converts dp to px. The file-creating
 * methods share one pattern: resolve the folder, create it if missing, build a name, then return
 * the file only when createNewFile succeeds, otherwise null. storeDocumentToFile goes through
 * getOutputFileUploadFile and then copyInputStreamToFile, and writeTextToFileAndReturnFilePath
 * goes through getFileDirectoryAndWriteContent. searchOperatorMap is a shared cache that
 * getSearchOperatorFromKey builds on first use. deleteFileFromPath removes only paths that
 * isInternalStorage recognizes.
 */
package com.zoho.creator.ui.form.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import android.util.TypedValue
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.storage.StorageManager
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

object FormUtilBase {

    /**
     * Label-to-operator cache filled once by createSearchOperatorMap. Its keys are the localized
     * strings that the first context resolved, and they are never refreshed afterwards.
     */
    var searchOperatorMap : HashMap<String,AdvancedLookUpSearchCondition>? = null

    /**
     * The camera and gallery prefixes are used by getFileNameForCameraVideo and
     * getFileNameForGalleryVideo. The default prefix names videos that getVideoOutputFile creates
     * without a given name.
     */
    const val VIDEO_DEFAULT_PREFIX = "ZC_VIDEO"
    const val VIDEO_FROM_CAMERA_PREFIX = "ZC_VIDEO_C"
    const val VIDEO_FROM_GALLERY_PREFIX = "ZC_VIDEO_G"

    /**
     * A given fileName is used as is, so if that file already exists createNewFile returns false
     * and the method returns null rather than reusing or overwriting it. An IOException from
     * createNewFile is not caught and reaches the caller.
     */
    fun getOutputImageFile(context : Context, fileName: String = ""): File? {
        val mediaStorageDir = FormUtilBase.getImageFileDirectory(context)
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null
        }
        val mediaFile: File?
        // Create a media file name
        if(fileName.isEmpty())
        {
            // The timestamp has millisecond resolution, so the name has the form
            // IMG_yyyyMMdd_HHmmssSSS.jpg. Two calls in the same millisecond build the same name,
            // and the second one returns null.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())
            val defaultName = "IMG_$timeStamp.jpg"
            val mediaPath = File(mediaStorageDir.path, defaultName)
            mediaFile = mediaPath
        }
        else
        {
            mediaFile = File(mediaStorageDir.path, fileName)
        }
        return if (mediaFile.createNewFile()) {
            mediaFile
        } else {
            null
        }
    }

    /**
     * The timestamp goes straight in front of the last dot with no separator. For example,
     * "report.pdf" becomes "report" + timestamp + ".pdf", and "archive.tar.gz" becomes
     * "archive.tar" + timestamp + ".gz" because lastIndexOf picks the final dot.
     */
    fun getOutputFileUploadFile(context : Context,fileName:String) : File?
    {
        val mediaStorageDir = FormUtilBase.getFileUploadFileDirectory(context)
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null
        }
        // Create a media file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())
        val lastIndexDotPosition = fileName.lastIndexOf(".")
        var updateFileName = ""
        if(lastIndexDotPosition >= 0)
        {
            updateFileName = fileName.substring(0,lastIndexDotPosition) + timeStamp +fileName.substring(lastIndexDotPosition,fileName.length)
        }
        val mediaPath = File(mediaStorageDir.path, updateFileName)
        return if (mediaPath.createNewFile()) {
            mediaPath
        } else {
            null
        }
    }


    /**
     * Returns the absolute path of a new file that holds text. It returns "" when the folder can't
     * be made, the name already exists, the write fails or any other exception is thrown.
     */
    fun writeTextToFileAndReturnFilePath(context: Context,text : String) : String
    {
        try {
            val fileDir = getFileDirectoryAndWriteContent(context,text)
            if(fileDir != null)
            {
                try {
                    return fileDir.absolutePath
                }
                catch (e : IOException)
                {
                    e.printStackTrace()
                }
            }

        }catch (e : Exception)
        {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * The folder path is built by joining two strings, not by File(parent, child), so the relative
     * path from ZCBaseUtil is appended exactly as returned. The file name is only the millisecond
     * timestamp, with no extension.
     */
    private fun getFileDirectoryAndWriteContent(context : Context,content : String): File? {
        val fileDir = File(ZOHOCreator.getFilesDir().toString()+ZCBaseUtil.getInternalStorageFilePathForLookupPassParamRichTextFiles(context))
        if (!fileDir.exists()) {
            if(!fileDir.mkdirs())
            {
                return null
            }
        }

        // Create a media file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())
        val updateFileName = "$timeStamp"
        val file = File(fileDir, updateFileName)
        if (file.createNewFile()) {
            try {
                // If write throws, the writer is still closed, the file is removed and the method
                // falls through to return null.
                FileWriter(file).use { fileWriter ->
                    fileWriter.write(content)
                }
                return file
            }
            catch (e : IOException)
            {
                e.printStackTrace()
                file.delete()
            }
        }
        return null
    }



    /**
     * Returns "" in four cases: the resolver gives no stream, openInputStream throws
     * FileNotFoundException, the target file can't be created or the copy throws IOException.
     * Otherwise it returns the new file's absolute path.
     */
    fun storeDocumentToFile(fileUri: Uri,context: Context,fileName : String) : String
    {

        try {
            // The input stream opened here is closed by this method once it is done with it.
            context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
                val file = getOutputFileUploadFile(context, fileName)
                if(file != null)
                {
                    try {
                        // copyInputStreamToFile logs and rethrows IOException, which is why it is
                        // caught here.
                        copyInputStreamToFile(inputStream,file)
                        return file.absolutePath
                    }
                    catch (e : IOException)
                    {
                        e.printStackTrace()
                        return ""
                    }
                }
            }
        }
        catch (e : FileNotFoundException)
        {

        }
        return ""
    }


    /**
     * A null stream writes nothing and leaves targetFile as it was. Read or write errors are
     * logged and rethrown to the caller.
     */
    fun copyInputStreamToFile(inputStream: InputStream?, targetFile: File) {
        if (inputStream == null) return

        var outputStream: FileOutputStream? = null
        try {
            // FileOutputStream without an append flag truncates targetFile, so any earlier content
            // is replaced.
            outputStream = FileOutputStream(targetFile)

            // The stream is copied in 4096-byte chunks until read returns -1. Only bytesRead bytes
            // are written because the last chunk is usually partial. For example, a 10000-byte
            // stream is read as 4096, 4096 and 1808 bytes.
            val buffer = ByteArray(4096)
            var bytesRead: Int

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // Closing in finally frees the file handle even while an exception is being rethrown.
            // Errors from close are only logged, so they never replace the original exception.
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }




    /**
     * Only resolves the path and does not create the folder. getOutputImageFile calls mkdirs
     * itself when needed.
     */
    fun getImageFileDirectory(context: Context) : File
    {
        return StorageManager.externalPrivateStorage.getExternalPrivateDir(context,ZCBaseUtil.getInternalStorageImagePathForForm(context))
    }

    /**
     * Only resolves the path. getOutputFileUploadFile creates the folder when it is missing.
     */
    fun getFileUploadFileDirectory(context: Context) : File
    {
        return StorageManager.externalPrivateStorage.getExternalPrivateDir(context,ZCBaseUtil.getInternalStorageFileUploadPathForForm(context))
    }

    /**
     * Works like getOutputImageFile but in the video folder. When no name is given it uses
     * ZC_VIDEO_<epoch millis>.mp4, and a given fileName is used without adding an extension.
     */
    fun getVideoOutputFile(context : Context, fileName: String = ""): File? {
        val mediaStorageDir = StorageManager.externalPrivateStorage.getExternalPrivateDir(context,ZCBaseUtil.getInternalStorageVideoPathForForm(context))
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null
        }
        val mediaFile: File?
        // Create a media file name
        if(fileName.isEmpty())
        {
            val videoNameStr = "${VIDEO_DEFAULT_PREFIX}_${System.currentTimeMillis()}.mp4"
            val mediaPath = File(mediaStorageDir.path, videoNameStr)
            mediaFile = mediaPath
        }
        else
        {
            mediaFile = File(mediaStorageDir.path, fileName)
        }

        return if (mediaFile.createNewFile()) {
            mediaFile
        } else {
            null
        }
    }

    /**
     * Each check compares against the version before the one named. P is 28, so this is true from
     * API 29.
     */
    fun isSDK29andAbove(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    }

    /**
     * Q is 29, so this is true from API 30.
     */
    fun isSDK30andAbove(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

    /**
     * S_V2 is 32, so this is true from API 33.
     */
    fun isSDK33andAbove(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
    }

    /**
     * Uses the raw level 33, so this is true from API 34.
     */
    fun isSDK34andAbove(): Boolean {
        return Build.VERSION.SDK_INT > 33
    }


    /**
     * Returns labels in display order. Text and number types each get eight labels, date types get
     * four, and any other type gets an empty list. The checks run as text, then number, then date,
     * so a type that matches more than one gets the first list. These labels are the keys of
     * searchOperatorMap, so a chosen label can be turned back into an operator with
     * getSearchOperatorFromKey.
     */
    fun getSearchOperatorList(fieldType : ZCFieldType,context: Context) : List<String>
    {
        val conditionList = ArrayList<String>()
        if(ZCFieldType.isTextFieldForSearch(fieldType))
        {
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_is))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnot))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isempty))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnotempty))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_contains))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_notcontains))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_startswith))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_endswith))
        }
        else if(ZCFieldType.isNumberFieldForSearch(fieldType))
        {
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_is))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnot))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_greaterthan))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_lessthan))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_greaterthanorequal))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_lessthanorequal))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isempty))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnotempty))
        }
        else if(ZCFieldType.isDateFieldForSearch(fieldType))
        {
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_is))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnot))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isempty))
            conditionList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnotempty))
        }
        return conditionList

    }

    /**
     * The reverse of searchOperatorMap. Any operator not listed here, such as UNKNOWN, maps to an
     * empty string.
     */
    fun getSearchOperatorString(operator : AdvancedLookUpSearchCondition,context: Context): String {
        return when(operator)
        {
            AdvancedLookUpSearchCondition.EQUAL -> context.getString(R.string.recordlisting_customsearch_label_is)
            AdvancedLookUpSearchCondition.NOT_EQUAL -> context.getString(R.string.recordlisting_customsearch_label_isnot)
            AdvancedLookUpSearchCondition.GREATER_THAN -> context.getString(R.string.recordlisting_customsearch_label_greaterthan)
            AdvancedLookUpSearchCondition.LESS_THAN -> context.getString(R.string.recordlisting_customsearch_label_lessthan)
            AdvancedLookUpSearchCondition.GREATER_EQUAL -> context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal)
            AdvancedLookUpSearchCondition.LESS_EQUAL ->  context.getString(R.string.recordlisting_customsearch_label_lessthanorequal)
            AdvancedLookUpSearchCondition.EMPTY -> context.getString(R.string.recordlisting_customsearch_label_isempty)
            AdvancedLookUpSearchCondition.NOT_EMPTY -> context.getString(R.string.recordlisting_customsearch_label_isnotempty)
            AdvancedLookUpSearchCondition.CONTAINS -> context.getString(R.string.recordlisting_customsearch_label_contains)
            AdvancedLookUpSearchCondition.NOT_CONTAINS -> context.getString(R.string.recordlisting_customsearch_label_notcontains)
            AdvancedLookUpSearchCondition.STARTS_WITH -> context.getString(R.string.recordlisting_customsearch_label_startswith)
            AdvancedLookUpSearchCondition.ENDS_WITH -> context.getString(R.string.recordlisting_customsearch_label_endswith)
            else -> ""
        }
    }

    /**
     * Because of the early return, the map is built only once. Later calls with a different
     * context or locale keep the first set of labels. It holds the twelve operators that
     * getSearchOperatorString names.
     */
    fun createSearchOperatorMap(context: Context)
    {
        if(searchOperatorMap != null)
        {
            return
        }
        searchOperatorMap = HashMap<String,AdvancedLookUpSearchCondition>()
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_is),AdvancedLookUpSearchCondition.EQUAL)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_isnot),AdvancedLookUpSearchCondition.NOT_EQUAL)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_isempty),AdvancedLookUpSearchCondition.EMPTY)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_isnotempty),AdvancedLookUpSearchCondition.NOT_EMPTY)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_lessthan),AdvancedLookUpSearchCondition.LESS_THAN)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_greaterthan),AdvancedLookUpSearchCondition.GREATER_THAN)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_lessthanorequal),AdvancedLookUpSearchCondition.LESS_EQUAL)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal),AdvancedLookUpSearchCondition.GREATER_EQUAL)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_contains),AdvancedLookUpSearchCondition.CONTAINS)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_notcontains),AdvancedLookUpSearchCondition.NOT_CONTAINS)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_startswith),AdvancedLookUpSearchCondition.STARTS_WITH)
        searchOperatorMap?.put(context.getString(R.string.recordlisting_customsearch_label_endswith),AdvancedLookUpSearchCondition.ENDS_WITH)
    }

    /**
     * A label with no match gives UNKNOWN, for example one resolved in a different locale from the
     * one used to build the map.
     */
    fun getSearchOperatorFromKey(operatorString : String,context: Context) : AdvancedLookUpSearchCondition
    {
        if(searchOperatorMap == null)
        {
            createSearchOperatorMap(context)
        }
        return searchOperatorMap?.get(operatorString) ?: AdvancedLookUpSearchCondition.UNKNOWN

    }

    /**
     * Matches by substring against three cache folder names anywhere in the path.
     * deleteFileFromPath uses this check to decide which files it may remove.
     */
    fun isInternalStorage(filePath : String): Boolean {
         return filePath.contains("zc_media_files_cache") || filePath.contains("zc_form_media_files_cache") || filePath.contains("zc_edit_form_media_files_cache")
    }

    /**
     * Any exception returns null. This includes missing or non-numeric size metadata from
     * getThumbSize and unreadable files.
     */
    fun createVideoThumbnail(filePath : String) : Bitmap?
    {
        try {
            // From API 29 the File-and-Size overload is used, with the video's own width and
            // height. Older versions use the path-and-kind overload with FULL_SCREEN_KIND.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val file = File(filePath)
                val size = getThumbSize(filePath)
                // The new CancellationSignal is never cancelled, so the call just runs to
                // completion.
                return if(size != null) ThumbnailUtils.createVideoThumbnail(file, size, CancellationSignal()) else null
            }
            else
            {
                return ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            }

        }
        catch (e : Exception)
        {
        }
        return null

    }

    @Suppress("DEPRECATED")
    private fun getThumbSize(path: String) : Size?
    {
        // The retriever is released before returning. The !! turns missing width or height metadata into
        // an exception that createVideoThumbnail catches.
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(path)
            val width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
            val height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
            // Metadata that isn't numeric makes toInt throw NumberFormatException, which
            // createVideoThumbnail also catches.
            return Size(width.toInt(),height.toInt())
        } finally {
            mediaMetadataRetriever.release()
        }

    }

    /**
     * Uses the system display metrics instead of a Context, so no Context is needed to convert dp
     * to px.
     */
    fun Int.dpToPxFloat(): Float {
        return (this * Resources.getSystem().displayMetrics.density)
    }

    fun Int.dpToPxInt(): Int {
        // Int conversion truncates instead of rounding. For example, 3 dp at density 2.625 gives
        // 7.875, which becomes 7.
        return (this * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun Float.dpToPxInt(): Int {
        return (this * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Inside an object, an extension such as Int.dpToPxInt() compiles to a method with the same
     * JVM signature as dpToPxInt(value: Int). The JvmName annotations keep these overloads from
     * clashing.
     */
    @JvmName("dpToPxIntOf")
    fun dpToPxInt(value: Int): Int = value.dpToPxInt()

    @JvmName("dpToPxIntOfFloat")
    fun dpToPxInt(value: Float): Int = value.dpToPxInt()

    @JvmName("dpToPxFloatOf")
    fun dpToPxFloat(value: Int): Float = value.dpToPxFloat()

    /**
     * Computes the value directly instead of delegating. The result is the same as Float.dpToPxInt
     * before truncation.
     */
    @JvmName("dpToPxFloatOfFloat")
    fun dpToPxFloat(value: Float): Float = value * Resources.getSystem().displayMetrics.density

    /**
     * Does nothing for null or for paths outside the recognized cache folders. The result of
     * delete is not checked.
     */
    fun deleteFileFromPath(path : String?)
    {
        if(path != null && isInternalStorage(path))
        {
            val file = File(path)
            if(file.exists())
            {
                file.delete()
            }
        }
    }

    /**
     * An empty name gives "" instead of a name with only the prefix. For example, "clip" becomes
     * "ZC_VIDEO_G_clip_<epoch millis>", and no extension is added.
     */
    fun getFileNameForGalleryVideo(fileName : String) : String
    {
        return if(fileName.isNotEmpty()) "${VIDEO_FROM_GALLERY_PREFIX}_${fileName}_${System.currentTimeMillis()}" else ""
    }

    /**
     * Same rule as the gallery variant: "clip" becomes "ZC_VIDEO_C_clip_<epoch millis>", and an
     * empty input gives "".
     */
    fun getFileNameForCameraVideo(fileName : String) : String
    {
        return if(fileName.isNotEmpty()) "${VIDEO_FROM_CAMERA_PREFIX}_${fileName}_${System.currentTimeMillis()}" else ""
    }

    /**
     * Checks only the URI authority: either the media documents provider or the MediaStore "media"
     * authority.
     */
    fun isUriFromMediaStore(uri: Uri): Boolean {
        return uri.authority == "com.android.providers.media.documents" || uri.authority == "media"
    }
    /**
     * The stroke is applied only when strokeWidthPx is above zero, so the default strokeColor has
     * no effect in that case. The corner radius is set whatever the shape. mutate runs after
     * setup, and the same instance is returned.
     */
    fun getGradientDrawable(color: Int,shape : Int,cornerRadiusPx : Int, strokeWidthPx : Int = 0, strokeColor : Int = 0): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = shape
        if(strokeWidthPx > 0)
        {
            gd.setStroke(strokeWidthPx, strokeColor)
        }
        gd.cornerRadius = cornerRadiusPx.toFloat()
        gd.setColor(color)
        gd.mutate()
        return gd
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies by the system density, so it returns the
     * same value as dpToPxFloat for the same input.
     */
    val Float.dp: Float
        get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

}
