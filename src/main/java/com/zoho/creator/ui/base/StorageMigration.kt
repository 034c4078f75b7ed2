/*
 * Moves downloaded audio, video and file attachments from app-named folders on shared external
 * storage into the app's own external files folder, then removes the old folders. The public entry
 * point starts from the main coroutine and does the file work through StorageManager.runAsync. Any
 * exception is printed and reported as non-fatal rather than thrown to the caller.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.os.Environment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.storage.StorageManager
import java.io.File

object StorageMigration {
    fun runScopedStorageMigrationAsync(context: Context) {
        StorageManager.runInMainCoroutine {
            StorageManager.runAsync{
                try {
                    runMigrationForScopedStorage(context)
                }catch (e :Exception){
                    e.printStackTrace()
                    ZOHOCreator.addJAnalyticsNonFatelException("Exception while migrating files from External Storage",e)
                }
            }
        }
    }

    private fun runMigrationForScopedStorage(context :Context){
        // The app name comes from the label string resource; a label with no resource id makes
        // getString throw, and the whole migration ends in the catch above.
        val appName = context.applicationInfo.labelRes.let {
            context.getString(it)
        }
        var externalstorageDir = Environment.getExternalStorageDirectory()
        val apppneName = appName

        // Each source folder is <external root>/<app name>/<label formatted with app name>.
        val audioFileFolderPath = File(externalstorageDir.absolutePath + File.separator + apppneName + File.separator +
                context.resources.getString(R.string.filelocation_folder_label_audio, apppneName))

        val videoFileFolderPath = File(externalstorageDir.absolutePath + File.separator + apppneName + File.separator +
                context.resources.getString(R.string.filelocation_folder_label_video, apppneName))
        val fileFilderFolderPath = File(externalstorageDir.absolutePath + File.separator + apppneName + File.separator +
                context.resources.getString(R.string.filelocation_folder_label_file, apppneName))
        // The photo path adds an "original" subfolder; nothing is moved from it, it is only
        // deleted.
        val photoFileFolderPath = File(externalstorageDir.absolutePath + File.separator + apppneName + File.separator +
                context.resources.getString(R.string.filelocation_folder_label_photo, apppneName) +
                File.separator + "original")

        // The !! throws when app external storage is unavailable, which the caller's catch
        // absorbs.
        val applicationExternalDir = context.getExternalFilesDir(null)!!.absolutePath
        // Plain string concatenation with no separator added, so the location string must begin
        // with one.
        val toAudioFileFolderPath = File(applicationExternalDir+ZCBaseUtil.getAudioFileDownloadLocation(context));
        val toVideoFileFolderPath = File(applicationExternalDir+ZCBaseUtil.getVideoFieldDownloadLocation(context));
        val toFileFileFolderPath = File(applicationExternalDir+ZCBaseUtil.getFileDownloadLocation(context));

        moveFiles(audioFileFolderPath,toAudioFileFolderPath)
        moveFiles(videoFileFolderPath, toVideoFileFolderPath)
        moveFiles(fileFilderFolderPath, toFileFileFolderPath)

        // File.delete removes a directory only when it is empty, so folders still holding skipped
        // files remain.
        if (audioFileFolderPath.exists())
            audioFileFolderPath.delete()

        if (videoFileFolderPath.exists())
            videoFileFolderPath.delete()

        if (fileFilderFolderPath.exists())
            fileFilderFolderPath.delete()

        if (photoFileFolderPath.exists())
            photoFileFolderPath.delete()
    }

    // Moves only plain files whose name starts with a numeric prefix followed by "_"
    private fun moveFiles(fromFolderPath :File, toFolderPath :File) {

        // A missing source folder does nothing, and no destination folder is created.
        if(fromFolderPath.exists()){
            val files = fromFolderPath.listFiles()
            if(! toFolderPath.exists())
                toFolderPath.mkdirs()

            if (files != null) {
                for (file in files) {
                    if(file.isDirectory) continue
                    // "123_report.pdf" gives prefix "123" and is moved; "report_1.pdf" and
                    // "_a.txt" fail the digit check; "notes.txt" has no "_" and is skipped.
                    val firstIndexOf = file.name.indexOf("_")
                    if(firstIndexOf ==-1) continue
                    val startString = file.name.substring(0,firstIndexOf)
                    if(DIGIT_REGEX.matches(startString)){
                        // A file that renameTo cannot move stays put, which also keeps its source
                        // folder from being deleted.
                        file.renameTo(File(toFolderPath, file.name))
                    }
                }
            }
        }
    }


    /**
     * Used with matches, so the whole prefix must be one or more digits.
     */
    private val DIGIT_REGEX = Regex("\\d+")
    private val LOG_TAG = "Storage Migration"
}
