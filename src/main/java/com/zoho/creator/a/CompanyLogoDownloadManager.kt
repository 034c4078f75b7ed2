/*
 * Downloads each workspace's company logo into one base folder on the IO dispatcher and records
 * the stored file name for that workspace in the workspace repository. A single instance, built
 * from the application context, holds the folder and a main-thread scope. startForAllOrg and
 * startAsync launch work into that scope and log any ZCException. start gets the logo URLs, hands
 * them to FileDownloadUtil, and its callback replaces the previously recorded file. The batch path
 * keeps its jobs in deferredList, so a second batch call is skipped while one is running.
 */
package com.zoho.creator.a

import android.content.Context
import android.util.Log
import com.zoho.creator.a.dashboard.utils.FileDownloadUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompanyLogoDownloadManager private constructor(context: Context){

    private val downloadDir: File

    companion object{
        private lateinit var _INSTANCE: CompanyLogoDownloadManager
        private const val LOG_TAG = "Logo Download Manager"

        /**
         * The unlocked check returns an already built instance quickly, and the check inside the
         * lock stops two threads from both building one.
         */
        fun getInstance(context: Context): CompanyLogoDownloadManager {
            if (::_INSTANCE.isInitialized) {
                return _INSTANCE
            }
            synchronized(this) {
                if (!::_INSTANCE.isInitialized) {
                    _INSTANCE = CompanyLogoDownloadManager(context.applicationContext)
                    return _INSTANCE
                }
                return _INSTANCE
            }
        }
    }

    /**
     * Holds jobs only while a batch from startForAllOrgInternal is being awaited.
     */
    private val deferredList = mutableListOf<Deferred<Any?>>()
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    init{
        downloadDir = ZCBaseUtilKt.getCompanyLogoDirectoryBaseFolder(context)
    }

    fun startForAllOrg() {
        coroutineScope.launch {
            try{
                startForAllOrgInternal()
            } catch (e: ZCException) {
                Log.e(LOG_TAG, "Exception in fetching company logo ::: " + e.message)
            }
        }
    }

    private suspend fun startForAllOrgInternal() {
        return withContext(Dispatchers.IO) {
            // If a batch is still tracked, this call returns without fetching again.
            if (deferredList.isNotEmpty()) {
                return@withContext
            }

            val workSpaceInfoList = ZOHOCreator.getWorkSpaceRepository().getWorkSpaceInfoForFetchingCompanyLogo()

            // Creates one child job per workspace, and all of them run at once; withContext does
            // not return until every child finishes.
            val dList = workSpaceInfoList.map {
                async {
                    start(it.workSpaceId, it.name)
                }
            }

            deferredList.addAll(dList)

            // The list is cleared once all downloads finish or one of them fails.
            try {
                dList.forEach { it.await() }
            } finally {
                deferredList.clear()
            }
        }
    }

    fun startAsync(workspaceId: String, workSpaceName: String) {
        coroutineScope.launch {
            try{
                start(workspaceId, workSpaceName)
            } catch (e: ZCException) {
                Log.e(LOG_TAG, "Exception in getting company logo ::: " + e.message)
            }
        }
    }

    suspend fun start(workspaceId: String, workSpaceName: String){

        return withContext(Dispatchers.IO) {
            val urlPair = ZOHOCreator.getCompanyLogoUrls(workSpaceName)

            FileDownloadUtil.fetchAndStoreUrl(downloadDir, workSpaceName, urlPair, { _, fileName ->
                storeFileNameInCache(workspaceId, fileName)
            })
        }

    }

    private suspend fun storeFileNameInCache(workspaceId: String, fileName: String?) {
        val prevFileName = ZOHOCreator.getWorkSpaceRepository().getCompanyLogoFileName(workspaceId)

        // The old file is deleted whenever the name changes, including when the new name is null,
        // but the saved record is updated only for a non-null name.
        if (prevFileName != null && prevFileName != fileName) {
            FileDownloadUtil.deleteOldFile(downloadDir, prevFileName)
        }

        fileName?.let { ZOHOCreator.getWorkSpaceRepository().saveCompanyLogo(workspaceId, it) }
    }
}
