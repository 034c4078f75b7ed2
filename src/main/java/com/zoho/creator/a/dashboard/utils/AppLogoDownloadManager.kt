package com.zoho.creator.a.dashboard.utils

import android.app.Application
import android.content.Context
import android.util.Log
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class responsible in managing the download of App Logos from server.
 * Input - A ZCApplication Object.
 * Output - The Logo file for the given ZCApplication Object.
 * */

class AppLogoDownloadManager private constructor(application: Application) {

    private val application: Application = application

    /**
     * Work starts on Main and startSync moves to IO, so the listener map is only touched from the
     * main thread.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private val listenerHashMap: HashMap<String, MutableList<Listener>> = HashMap<String, MutableList<Listener>>()

    /**
     * Checks if the {@link ZCApplication} can be cached or not.
     * */
    private fun validateZCAppForCaching(zcApp: ZCApplication): Boolean {
        val workspaceId = zcApp.workspaceId
        val applicationID = zcApp.applicationID

        // A null or empty id, or "-1", means the app cannot be given a cache folder, so callers
        // get null and no download happens.
        if (workspaceId.isNullOrEmpty() || applicationID.isEmpty()
            || workspaceId == "-1" || applicationID == "-1") {
            return false
        }
        return true
    }

    internal fun getDownloadDirForZCApp(zcApp: ZCApplication): File? {
        if (validateZCAppForCaching(zcApp).not()) {
            return null
        }

        val workspaceId = zcApp.workspaceId
        val applicationID = zcApp.applicationID

        // The workspace id was checked as non-null and non-empty by validateZCAppForCaching just
        // above.
        return ZCBaseUtilKt.getAppLogoDirectoryBaseFolderForZCApp(application, workspaceId!!,
            applicationID)
    }

    private fun getZCAppLogoFile(zcApp: ZCApplication): File? {
        val directory = getDownloadDirForZCApp(zcApp)
        if (directory == null) {
            return null
        }

        val logoFileName = ZOHOCreator.getZCAppRepository().getAppLogoFileName(zcApp)
        if (logoFileName == null) {
            return null
        }

        return File(directory, logoFileName)
    }

    private fun getCacheKey(zcApp: ZCApplication): String {
        // Apps with the same owner and link name share one key, so their downloads are merged.
        return zcApp.appOwner + "_" + zcApp.appLinkName
    }

    /**
     * Adds the listener.
     *
     * @param zcApp      The zc app.
     * @param appLogoDownloadMangListener The listener to listen for success/failure events.
     */
    private fun addListener(zcApp: ZCApplication, appLogoDownloadMangListener: Listener) {
        val cacheKey = getCacheKey(zcApp)
        var listenersList = listenerHashMap[cacheKey]
        if (listenersList == null) {
            listenersList = ArrayList<Listener>()
            listenerHashMap[cacheKey] = listenersList
        }
        listenersList.add(appLogoDownloadMangListener)
    }

    /**
     * Calls the onLogoDownloaded(File) of all the listeners.
     * @param zcApp The zc app whose file is downloaded.
     *
     * Notify Listeners with null in case of failure.
     */
    private fun notifyListeners(zcApp: ZCApplication) {
        val cacheKey = getCacheKey(zcApp)
        // The list is removed before notifying, so a start() made during or after notification
        // launches a fresh download instead of joining a finished one.
        val listenerList = listenerHashMap.remove(cacheKey)
        // The file is looked up from the stored name after the download, so a failed or skipped
        // download reports null, or an older file if one is still on disk.
        val downloadedFile: File? = getAppLogoCacheFileIfExists(zcApp)
        if (listenerList != null) {
            for (listener in listenerList) {
                listener.onLogoDownloaded(downloadedFile)
            }
        }
    }

    /**
     * Starts the download of the logo if it is not already started and adds the new listener for [.notifyListeners]
     *
     * @param zcApp      The zc app
     * @param listener The listener
     */
    fun start(zcApp: ZCApplication, listener: Listener) {
        val cacheKey = getCacheKey(zcApp)

        // Only the first caller for a key launches a download; later callers with the same owner
        // and link name just join the waiting list and are notified by that one run.
        if (listenerHashMap.containsKey(cacheKey)) {
            listenerHashMap.get(cacheKey)!!.add(listener)
        } else {
            listenerHashMap[cacheKey] = mutableListOf(listener)
            coroutineScope.launch {
                startSync(zcApp)
                notifyListeners(zcApp)
            }
        }
    }

    /**
     * Suspending function - can either just start download if it is not already there or return the
     * file for the given {@link ZCApplication}. Switches the thread
     * context to IO Dispatcher for doing all the work.
     * */
    suspend fun getAppLogoFile(zcApp: ZCApplication, fetchFromCache: Boolean): File? {
        // With fetchFromCache false, a download is always tried even if a logo is on disk.
        if (fetchFromCache) {
            val logoFileIfExists = getAppLogoCacheFileIfExists(zcApp)
            if (logoFileIfExists != null && logoFileIfExists.exists()) {
                return logoFileIfExists
            }
        }

        val downloadedFile = withContext(Dispatchers.IO) {
            startSync(zcApp)
            return@withContext getAppLogoCacheFileIfExists(zcApp)
        }

        return downloadedFile
    }

    /**
     * Suspending function. Downloads the file sync. Switches
     * the coroutine context to IO Dispatcher for doing all the work.
     * */
    suspend fun startSync(zcApp: ZCApplication) {
        withContext(context = Dispatchers.IO) {
            val logoPath = zcApp.appIconValue
            if (logoPath == null || logoPath.isEmpty()) {
                return@withContext
            }

            // A path starting with "/" is relative to the server; for example "/logo/1" becomes
            // creatorServerURL + "/logo/1".
            val finalLogoPath: String = if (logoPath.startsWith("/")) {
                ZCURL.creatorServerURL + logoPath
            } else {
                logoPath
            }

            val downloadDirForZCApp = getDownloadDirForZCApp(zcApp)
            if (downloadDirForZCApp == null) {
                return@withContext
            }
            val urlPair: URLPair = ZCURL.getURLPairFromString(finalLogoPath, null, null)
                ?: // Logo Path is invalid
                return@withContext
            // Errors are logged, not rethrown, so listeners and getAppLogoFile still run and see
            // the result as null.
            try {
                FileDownloadUtil.fetchAndStoreUrl(
                    downloadDirForZCApp,
                    DEFAULT_LOGO_FILE_NAME,
                    urlPair
                ) { networkInitiatedTime: Long, finalFileName: String ->
                    storeFileNameInCache(zcApp, finalFileName, networkInitiatedTime)
                }
            } catch (throwable: Throwable) {
                Log.e(LOG_TAG, "Exception fetching while fetching App Logo ::: " + throwable.message)
            }
        }
    }

    /**
     * Gets app logo file.
     */
    fun getAppLogoCacheFileIfExists(zcApp: ZCApplication): File? {
        val zCAppLogoFile = getZCAppLogoFile(zcApp)
        if (zCAppLogoFile != null && zCAppLogoFile.exists()) {
            return zCAppLogoFile
        }

        return null
    }

    /**
     * Stores the latest file name.
     * */
    internal suspend fun storeFileNameInCache(
        zcApp: ZCApplication,
        fileName: String,
        networkInitiatedTime: Long
    ) {
        val previouslyStoredLogoFileName = ZOHOCreator.getZCAppRepository().getAppOldLogoFileName(zcApp)
        // The old file is deleted only when the name changed; with the same name the new download
        // has already replaced it.
        if (previouslyStoredLogoFileName != null && previouslyStoredLogoFileName != fileName) {
            val downloadDirForZCApp = getDownloadDirForZCApp(zcApp)
            if (downloadDirForZCApp != null) {
                FileDownloadUtil.deleteOldFile(downloadDirForZCApp, previouslyStoredLogoFileName)
            }
        }
        ZOHOCreator.getZCAppRepository().saveAppLogoFileName(zcApp, fileName, networkInitiatedTime)
    }

    /**
     * Interface definition to be used while starting to download the app logo.
     */
    interface Listener {
        /**
         * Gets called when the App Logo is downloaded. Downloaded file is passed in case of
         * success. In case of Error, File is passed as null.
         * @param downloadedAppLogoFile File that contains the logo
         */
        fun onLogoDownloaded(downloadedAppLogoFile: File?)
    }

    companion object {

        private const val LOG_TAG: String = "Custom Logo Down-Mgr"
        private const val DEFAULT_LOGO_FILE_NAME: String = "App-Logo.jpeg"

        private var _INSTANCE: AppLogoDownloadManager? = null

        fun getInstance(context: Context): AppLogoDownloadManager {
            // The first check skips the lock once an instance exists; the second, inside the lock,
            // keeps two threads from both creating one.
            _INSTANCE?.let { return it }
            synchronized(this) {
                if (_INSTANCE == null) {
                    // The application context is kept so the singleton does not hold on to an
                    // Activity.
                    _INSTANCE = AppLogoDownloadManager(context.applicationContext as Application)
                }
                return _INSTANCE!!
            }
        }
    }
}
