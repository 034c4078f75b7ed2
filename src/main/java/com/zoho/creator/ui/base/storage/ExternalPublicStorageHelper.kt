/*
 * Copies a file or stream into shared storage: Downloads, or the image, audio and video MediaStore
 * collections. The add methods pick a free display name, create the destination, and copy the
 * bytes inside StorageManager.runInMainCoroutine, with the write itself in
 * StorageManager.runAsync; they then report success with a toast. On Android Q and later the rows
 * are inserted as pending and released once the copy returns. Below Q, writing needs the storage
 * permission, and a call made before it is granted returns early and is replayed from the
 * permission callback. handleActionResult completes a save whose target uri arrives as an activity
 * result, using the file kept in SaveToDeviceState.
 */
package com.zoho.creator.ui.base.storage

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Provides helper functions around the adding the file to the public external storage in both devices
 * less than Android Q and greater than or equals Android Q
 */
object ExternalPublicStorageHelper {

    // Below Android Q, writing to public storage needs the storage permission; the request is retried once granted
    private fun AppCompatActivity.isStoragePermissionRequired(
        request: () -> Unit
    ) : Boolean {
        // From Q onward no storage permission is checked at all, so callers go straight to
        // MediaStore.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            false
        } else {
            // The literal arguments are passed to checkAppPermission as they stand; the returned
            // flag tells whether the permission is already held, and the callback object handles
            // the later answer.
            val hasGranted = AppPermissionsUtil.checkAppPermission(
                this,
                null,
                103,
                9341,
                true,
                false,
                null,
                object : AppPermissionRequestCallback {
                    // Replays the caller's whole operation, so each public entry point passes a
                    // lambda that calls itself again with the same arguments.
                    override fun onPermissionGranted() {
                        request()
                    }

                    // Nothing happens on denial: the original call has already returned without
                    // saving.
                    override fun onPermissionRequestDenied() {

                    }
                }
            )
            // Inverted so that true means "stop now and wait for the callback"; a permission
            // already held gives false and the caller continues.
            !hasGranted
        }
    }

    /**
     * Saves inputFile under fileName in Downloads; when the name is taken, a suffixed name such as
     * "report (1).pdf" is used instead. It returns nothing, so the outcome is only reported
     * through a toast.
     */
    fun addToDownloadsMediaStore(
        activity : ZCBaseActivity,
        fragment: ZCFragment?,
        fileName: String,
        inputFile: File
    ) {
        val context = activity
        val resolver = context.contentResolver

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore.Downloads exists only from Q, hence the version split around the whole
            // method body.
            val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

            val discardedFileName = fileName
            // Asks the collection itself, not the file system, for a free name, because from Q the
            // file is written through the resolver.
            val newDisplayName = getNewDisplayName(resolver, collection, discardedFileName)

            val values = ContentValues()
            values.put(MediaStore.Downloads.DISPLAY_NAME, newDisplayName)
            // Video.Media.IS_PENDING resolves to the shared MediaColumns pending column, so it
            // applies to the Downloads row as well; the row stays pending until the flag is set
            // back to 0 below.
            values.put(MediaStore.Video.Media.IS_PENDING, 1)

            // A null uri means no row was created, and the method fails with an exception before
            // any copy starts.
            val uri = resolver.insert(collection, values) ?: throw IllegalStateException("Uri object is null")
            StorageManager.runInMainCoroutine {
                StorageManager.runAsync {
                        val pfd = resolver.openFileDescriptor(uri, "w")
                        val readStream = inputFile.inputStream()
                        // The descriptor is asserted non-null with !! and is closed right after
                        // the copy inside the same block.
                        StorageManager.writeInputStreamToFile(readStream, pfd!!)
                        pfd.close()
                    }
                // Reuses the same ContentValues, cleared so that the update only changes the
                // pending flag and leaves the inserted display name alone.
                values.clear()
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)

                Toast.makeText(context, context.getString(
                        R.string.ui_message_file_saved_successfully_downloads_folder
                    ), Toast.LENGTH_SHORT).show()
            }
        } else {
            // isNotRequired is the negation of "permission still needed"; while the permission is
            // pending, the lambda repeats this same call with the same arguments once it is
            // granted.
            val isNotRequired = !context.isStoragePermissionRequired {
                addToDownloadsMediaStore(activity, fragment, fileName, inputFile)
            }
            // Returns without saving while the permission answer is awaited.
            if (!isNotRequired) {
                return
            }
            // Below Q the file is written straight into the public Downloads folder with file
            // APIs, not through MediaStore.
            val downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)!!
            val discardedFileName = fileName
            // Here the free name is found by checking which files already exist in that folder.
            val newDisplayName = getNewDisplayName(downloadFolder, discardedFileName)
            val newFile = File(downloadFolder, newDisplayName)

            // A failure during the copy removes the partial file and shows a failure toast instead
            // of the success one, which only follows a completed runAsync.
            StorageManager.runInMainCoroutine {
                try {
                    StorageManager.runAsync {
                        val inputStream = inputFile.inputStream()
                        val outputStream = FileOutputStream(newFile)
                        StorageManager.writeInputStreamToOutputStream(inputStream, outputStream)
                    }
                    Toast.makeText(
                        context, context.getString(
                            R.string.ui_message_file_saved_successfully_downloads_folder
                        ), Toast.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    newFile.delete()
                    Toast.makeText(
                        context, context.getString(R.string.ui_label_download_failed), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * File overload: the permission is checked before the file is opened, so a deferred call opens
     * no stream; once allowed, it delegates to the stream overload.
     */
    fun addToImageMediaStore(activity: AppCompatActivity, fileName: String, file: File, isToastRequired : Boolean = true): Uri? {
        if (activity.isStoragePermissionRequired { addToImageMediaStore(activity, fileName, file, isToastRequired) }) {
            return null
        }
        return addToImageMediaStore(activity, fileName, file.inputStream(), isToastRequired)
    }

    /**
     * Inserts an image row, copies inputStream into it and returns the new uri, or null when the
     * call is deferred for the storage permission. A failed copy deletes the inserted row.
     */
    fun addToImageMediaStore(activity: AppCompatActivity, fileName: String, inputStream: InputStream, isToastRequired : Boolean = true): Uri? {
        val isNotRequired = !activity.isStoragePermissionRequired{
            addToImageMediaStore(activity, fileName, inputStream, isToastRequired)
        }
        if (!isNotRequired) {
            return null
        }
        val resolver = activity.contentResolver

        // Q and later target the primary external volume explicitly; older releases use the
        // external images uri.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        // The duplicate check runs against the same collection the row is inserted into, so two
        // saves of "photo.jpg" give "photo.jpg" and then "photo (1).jpg".
        val newDisplayName = getNewDisplayName(resolver, collection, fileName)

        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newDisplayName)
        // The MIME type is derived from fileName, not from the display name or the stream
        // contents.
        values.put(MediaStore.Images.Media.MIME_TYPE, ZCBaseUtilKt.getMimeType(fileName))
        // From Q the row is pending during the copy. Below Q no pending flag is used; instead DATA
        // is set to an explicit path in the public Pictures folder, built from the chosen display
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
        } else {
            val path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator + newDisplayName
            values.put(MediaStore.Images.Media.DATA, path)
        }
        // As for downloads, a missing row leads to an exception rather than a null return.
        val uri =
            resolver.insert(collection, values) ?: throw IllegalStateException("Uri object is null")
        StorageManager.runInMainCoroutine {
            try {
                StorageManager.runAsync {
                    val pfd = resolver.openFileDescriptor(uri, "w")
                    val readStream = inputStream
                    StorageManager.writeInputStreamToFile(readStream, pfd!!)
                    pfd.close()
                }
                // Only rows inserted as pending need releasing, so the update runs on Q and later
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                }
                // isToastRequired only controls the success toast; a failure shows no toast here.
                if(isToastRequired)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.ui_message_file_saved_successfully),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // Removes the half-written row so no broken entry is left in the collection.
                resolver.delete(uri, null, null)
            }
        }
        // Returned once runInMainCoroutine has been called with the copy block.
        return uri
    }

    /**
     * File overload for audio: a FileNotFoundException can come from file.inputStream(), which is
     * only reached once no permission wait is needed.
     */
    @Throws(FileNotFoundException::class)
    fun addToAudioMediaStore(activity: AppCompatActivity, fileName: String, file: File): Uri? {
        if (activity.isStoragePermissionRequired { addToAudioMediaStore(activity, fileName, file) }) {
            return null
        }
        return addToAudioMediaStore(activity, fileName, file.inputStream())
    }

    /**
     * Works like the image stream overload, but targets the audio collection (or a path in the
     * public Music folder below Q) and always shows the success toast.
     */
    fun addToAudioMediaStore(
        activity: AppCompatActivity,
        fileName: String,
        inputStream: InputStream
    ): Uri? {
        val isNotRequired = !activity.isStoragePermissionRequired{
            addToAudioMediaStore(activity, fileName, inputStream)
        }
        if (!isNotRequired) {
            return null
        }
        val resolver = activity.contentResolver

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        val newDisplayName = getNewDisplayName(resolver, collection, fileName)

        val values = ContentValues()
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, newDisplayName)
        values.put(MediaStore.Audio.Media.MIME_TYPE, ZCBaseUtilKt.getMimeType(fileName))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.IS_PENDING, 1)
        } else {
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath + File.separator + newDisplayName
            values.put(MediaStore.Audio.Media.DATA, path)
        }
        val uri =
            resolver.insert(collection, values) ?: throw IllegalStateException("Uri object is null")
        StorageManager.runInMainCoroutine {
            try {
                StorageManager.runAsync {
                    val pfd = resolver.openFileDescriptor(uri, "w")
                    val readStream = inputStream
                    StorageManager.writeInputStreamToFile(readStream, pfd!!)
                    pfd.close()
                }
                // Clearing the pending flag is what lets other apps see the finished audio row as
                // a normal entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                }
                Toast.makeText(
                    activity,
                    activity.getString(R.string.ui_message_file_saved_successfully),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed copy leaves no row behind, and no failure toast is shown.
                resolver.delete(uri, null, null)
            }
        }
        return uri
    }

    /**
     * File overload for video, in the same order as the audio one: permission check first, then
     * the file is opened and passed on.
     */
    @Throws(FileNotFoundException::class)
    fun addToVideoMediaStore(activity: AppCompatActivity, fileName: String, file: File): Uri? {
        if (activity.isStoragePermissionRequired { addToVideoMediaStore(activity, fileName, file) }) {
            return null
        }
        return addToVideoMediaStore(activity, fileName, file.inputStream())
    }

    /**
     * Video counterpart of the audio stream overload, using the video collection and, below Q, a
     * path in the public Movies folder.
     */
    fun addToVideoMediaStore(
        activity: AppCompatActivity,
        fileName: String,
        inputStream: InputStream
    ): Uri? {
        val isNotRequired = !activity.isStoragePermissionRequired{
            addToVideoMediaStore(activity, fileName, inputStream)
        }
        if (!isNotRequired) {
            return null
        }
        val resolver = activity.contentResolver

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val newDisplayName = getNewDisplayName(resolver, collection, fileName)

        val values = ContentValues()
        values.put(MediaStore.Video.Media.DISPLAY_NAME, newDisplayName)
        values.put(MediaStore.Video.Media.MIME_TYPE, ZCBaseUtilKt.getMimeType(fileName))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
        } else {
            // The DATA path and the display name use the same suffixed name, so the file name and
            // the row name agree.
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath + File.separator + newDisplayName
            values.put(MediaStore.Video.Media.DATA, path)
        }
        val uri =
            resolver.insert(collection, values) ?: throw IllegalStateException("Uri object is null")
        StorageManager.runInMainCoroutine {
            try {
                StorageManager.runAsync {
                    val pfd = resolver.openFileDescriptor(uri, "w")
                    val readStream = inputStream
                    StorageManager.writeInputStreamToFile(readStream, pfd!!)
                    pfd.close()
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.Video.Media.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                }
                Toast.makeText(
                    activity,
                    activity.getString(R.string.ui_message_file_saved_successfully),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // Same rollback as for images and audio.
                resolver.delete(uri, null, null)
            }
        }
        return uri
    }


    /**
     * Handles an activity result for request code 9342 only. It returns true for that code
     * whatever the result, so the caller treats the result as consumed; false lets the caller
     * handle any other code.
     */
    fun handleActionResult(
        activity : AppCompatActivity,
        requestCode: Int,
        resultCode: Int,
        resultData: Intent?,
        savedInputStateForResult: ZCBaseActivity.SavedInputStateForResult?
    ) : Boolean {
        if (requestCode == 9342) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // The saved state must be a SaveToDeviceState carrying the source file; any other
                // state, or none, means nothing is written.
                val documentState = savedInputStateForResult as? SaveToDeviceState
                if (documentState != null) {
                    // The destination uri comes from the result intent; if it is missing, handling
                    // ends silently.
                    val newUri = resultData?.data
                    newUri?.let { uri ->
                        StorageManager.runInMainCoroutine{
                            StorageManager.runAsync {
                                // No name search and no pending flag are used here, since the uri
                                // comes from the result rather than from an insert.
                                val pfd = activity.contentResolver.openFileDescriptor(uri, "w")
                                val readStream = documentState.inputFile.inputStream()
                                StorageManager.writeInputStreamToFile(readStream, pfd!!)
                                pfd.close()
                            }
                            Toast.makeText(activity, "File Saved", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Returns fileName, or the first "name (n).ext" with n counting up from 1 that does not exist
     * in folder. Example: with "a.txt" and "a (1).txt" present, "a.txt" gives "a (2).txt".
     */
    fun getNewDisplayName(folder: File, fileName: String): String {

        var count = 0
        // The last dot splits off the extension, so "a.tar.gz" becomes "a.tar (1).gz", and a name
        // with no dot such as "notes" becomes "notes (1)".
        val ext = fileName.lastIndexOf('.')
        val fileNameWithoutExt = if (ext == -1) fileName else fileName.substring(0, ext)
        val extWithoutDot = if (ext == -1) null else fileName.substring(ext + 1)
        var discardedFileName = fileName
        var newFile = File(folder, discardedFileName)

        // Each candidate is checked against the file system, and the loop stops only when a free
        // name is found.
        while (newFile.exists()) {
            count++
            discardedFileName = if (extWithoutDot != null) "$fileNameWithoutExt ($count).$extWithoutDot" else "$fileNameWithoutExt ($count)"
            newFile = File(folder, discardedFileName)
        }
        return discardedFileName
    }

    /**
     * Same naming rule as the folder version, but a name counts as taken when the collection has
     * any row with that display name.
     */
    private fun getNewDisplayName(
        resolver: ContentResolver,
        collectionUri: Uri,
        fileName: String
    ): String {
        var count = 0
        val ext = fileName.lastIndexOf('.')
        val fileNameWithoutExt: String
        val extWithoutDot: String?
        if (ext == -1) {
            fileNameWithoutExt = fileName
            extWithoutDot = null
        } else {
            fileNameWithoutExt = fileName.substring(0, ext)
            extWithoutDot = fileName.substring(ext + 1)
        }
        var discardedFileName = fileName

        while (true) {
            // Only _ID is projected, since all that matters is whether a matching row exists.
            val cursor = resolver.query(
                collectionUri,
                arrayOf(MediaStore.MediaColumns._ID),
                "${MediaStore.MediaColumns.DISPLAY_NAME}=?",
                arrayOf(discardedFileName),
                null
            )
            try {
                // A null cursor is treated like an empty one, so the current candidate is
                // accepted.
                if(cursor != null && cursor.moveToFirst()) {
                    count++
                    discardedFileName = if(extWithoutDot != null) "$fileNameWithoutExt ($count).$extWithoutDot" else "$fileNameWithoutExt ($count)"
                } else {
                    break
                }
            } finally {
                // The cursor is closed in finally on every pass, including the one that breaks,
                // before the next query opens a new cursor.
                cursor.closeSmoothly()
            }
        }
        return discardedFileName
    }


    /**
     * Keeps the source file across the activity result round trip, so handleActionResult can copy
     * it to the chosen uri.
     */
    class SaveToDeviceState(val inputFile: File) : ZCBaseActivity.SavedInputStateForResult()

}
