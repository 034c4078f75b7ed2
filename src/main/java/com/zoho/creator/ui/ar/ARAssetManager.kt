/*
 * Keeps AR model and marker files in the app cache directory, under separate models and markers
 * folders for each app owner. Loading a model first looks for an extracted scene.glb; if there is
 * none, it downloads a zip, unzips it on the IO dispatcher, deletes the zip and reports to the
 * listener on the main dispatcher. Marker sets are checked against a set/model/marker folder
 * layout, and missing sets arrive as one zip that is unpacked into the markers folder. A shared
 * lifecycle observer checks the size of the whole AR cache when an activity is destroyed and
 * deletes all of it once the size passes the limit.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.ar.interfaces.ARAssetLoadListener
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ARAssetManager {
    @Retention(AnnotationRetention.SOURCE)
    annotation class AssetLoadedFrom

    /**
     * These two values are passed as the last argument of onAssetAvailable, so the listener can
     * tell whether the asset came from the cache or from a fresh download.
     */
    const val LOADED_FROM_CACHE = 1
    const val LOADED_FROM_NETWORK = 2

    private const val rootCacheFolderName = "ar"
    /**
     * The check is strictly greater than, so a cache of exactly 300 MB is kept.
     */
    private const val maxCacheSizeInMB = 300
    /**
     * Coroutines started here run on the main thread and are not tied to any activity lifecycle,
     * so listener callbacks happen on the main thread.
     */
    private val mainCoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * There is one observer instance for all activities, which lets
     * registerLifecycleObserverForAssetClean remove it and add it again by identity.
     */
    private val lifecycleObserverForAssetClean: LifecycleEventObserver by lazy {
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if(event == Lifecycle.Event.ON_DESTROY) {
                    if(ZCBaseUtil.getApplicationContext() != null) {
                        cleanARAssetsIfRequired(ZCBaseUtil.getApplicationContext())
                    }
                    // The observer removes itself after ON_DESTROY, so the destroyed activity's
                    // lifecycle no longer holds the singleton observer.
                    source.lifecycle.removeObserver(this)
                }
            }
        }
    }

    /**
     * This is a relative path such as "/ar/models/". getModelCacheDir appends it to cacheDir
     * together with the app owner.
     */
    private fun getModelCachePath(): String {
        return File.separator + rootCacheFolderName + File.separator + "models" + File.separator
    }

    private fun getMarkersCachePath(): String {
        return File.separator + rootCacheFolderName + File.separator + "markers" + File.separator
    }

    /**
     * The file path is cacheDir/ar/models/<appOwner>/<key>/scene.glb, and the method returns it
     * only if that file exists. When resolveModelCacheKey falls back to a timestamp, the key
     * changes on every call, so this lookup misses.
     */
    fun getCachedModelFile(context: Context, zcComponent: ZCComponent, urlPair: URLPair, modelFileKey: String): File? {
        val directory = File(getModelCacheDir(context, zcComponent), resolveModelCacheKey(urlPair, modelFileKey))
        val file = File(directory.absolutePath + File.separator + "scene.glb")
        if(file.exists()) {
            return file
        } else {
            return null
        }
    }

    fun loadModelAsset(context: Context, zcComponent: ZCComponent, urlPair: URLPair, listener: ARAssetLoadListener, modelFileKey: String) {
        val cachedModelFile = getCachedModelFile(context, zcComponent, urlPair, modelFileKey)
        if(cachedModelFile != null && cachedModelFile.exists()) {
            listener.onAssetAvailable(cachedModelFile, urlPair, LOADED_FROM_CACHE)
        } else {
            // The same key names both the zip and the extraction folder. For example, the key
            // "chair" downloads "chair_.zip" and unzips it into "chair/", which is the folder
            // getCachedModelFile reads.
            val modelName = resolveModelCacheKey(urlPair, modelFileKey)
            val modelCacheDir = getModelCacheDir(context, zcComponent)
            val downloadFileName = modelName + "_" + ".zip"
            val downloader = FileDownloader(urlPair, modelCacheDir.absolutePath, downloadFileName)
            downloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    // The download callback starts a coroutine on the main dispatcher. runAsync
                    // moves the file work to IO, then the listener is called back on main.
                    coroutineScope {
                        val extractedFile = runAsync {
                            val downloadedFile = File(modelCacheDir, downloadFileName)
                            if(downloadedFile.exists()) {
                                val expandedFileDirectory = File(modelCacheDir, modelName)
                                // The zip is deleted only after the extraction folder exists. The
                                // returned scene.glb path is not itself checked for existence.
                                StorageUtil.unzip(downloadedFile, expandedFileDirectory)
                                if(expandedFileDirectory.exists()) {
                                    StorageUtil.deleteFileOrDirectoryIfExists(downloadedFile)
                                    return@runAsync File(expandedFileDirectory, "scene.glb")
                                } else {
                                    return@runAsync null
                                }
                            } else {
                                return@runAsync null
                            }
                        }
                        if(extractedFile != null) {
                            listener.onAssetAvailable(extractedFile, urlPair, LOADED_FROM_NETWORK)
                        } else {
                            // -1 is the error type when the zip is missing or unzipping produced
                            // no folder.
                            listener.onError(-1, context.getString(R.string.commonerror_erroroccured))
                        }
                    }
                }

                override fun onError(type: Int, msg: String?) {
                    // A null message from the downloader is passed on as an empty string.
                    listener.onError(type, msg.orEmpty())
                }
            })
            // The listener is told the download has started before startDownload is called.
            listener.onAssetDownloadStarted(urlPair)
            downloader.startDownload()
        }
    }

    /**
     * Returns the ids of sets whose cache is incomplete: the set folder is missing, a model folder
     * is missing, or any marker file is missing. A model with null markers counts as cached if its
     * folder exists. With deleteMarkerSetIfOld, an incomplete set folder is deleted so the next
     * download unpacks into a fresh folder. An empty arSets gives an empty list.
     */
    fun checkMarkerAssetsCache(context: Context, zcComponent: ZCComponent, arSets: List<ARSet>, deleteMarkerSetIfOld: Boolean = false): List<String> {
        val markersCacheDir = getMarkersCacheDir(context, zcComponent)
        val cacheMissedSetIds = ArrayList<String>()
        for(arSet in arSets) {
            val arSetDir = File(markersCacheDir, arSet.name)
            if(arSetDir.exists()) {
                for(model in arSet.models) {
                    var modelFound = true
                    val modelDir = File(arSetDir, model.name)
                    if(modelDir.exists()) {
                        if(model.markers != null) {
                            for(marker in model.markers!!) {
                                val markerFile = File(modelDir, marker.markerFileKey)
                                if(!markerFile.exists()) {
                                    if(deleteMarkerSetIfOld) {
                                        StorageUtil.deleteFileOrDirectoryIfExists(arSetDir)
                                    }
                                    cacheMissedSetIds.add(arSet.id)
                                    modelFound = false
                                    // This break leaves the marker loop, and the modelFound check
                                    // below then leaves the model loop, so each set id is added at
                                    // most once.
                                    break
                                }
                            }
                        }
                    } else {
                        if(deleteMarkerSetIfOld) {
                            StorageUtil.deleteFileOrDirectoryIfExists(arSetDir)
                        }
                        cacheMissedSetIds.add(arSet.id)
                        modelFound = false
                    }
                    if(!modelFound) {
                        break
                    }
                }
            } else {
                cacheMissedSetIds.add(arSet.id)
            }
        }
        return cacheMissedSetIds
    }

    fun downloadMarkerAssets(context: Context, zcComponent: ZCComponent, urlPair: URLPair, listener: ARAssetLoadListener) {
        // A millisecond timestamp names the zip, so it does not collide with the extracted set
        // folders in the same directory.
        val downloadFileName = System.currentTimeMillis().toString() + ".zip"
        val markersCacheDir = getMarkersCacheDir(context, zcComponent)
        val downloadFile = File(markersCacheDir, downloadFileName)
        val downloader = FileDownloader(urlPair, markersCacheDir.absolutePath, downloadFileName)
        downloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
            override fun onDownloadComplete() {
                coroutineScope {
                    val downloadCompleted = runAsync {
                        if(downloadFile.exists()) {
                            // The zip is unpacked straight into the markers root.
                            // checkMarkerAssetsCache then looks for
                            // markersDir/setName/modelName/markerFileKey.
                            StorageUtil.unzip(downloadFile, markersCacheDir)
                            StorageUtil.deleteFileOrDirectoryIfExists(downloadFile)
                            return@runAsync true
                        } else {
                            return@runAsync false
                        }
                    }
                    if(downloadCompleted) {
                        // The listener receives the markers root folder, not a single file.
                        listener.onAssetAvailable(markersCacheDir, urlPair, LOADED_FROM_NETWORK)
                    } else {
                        listener.onError(-1, context.getString(R.string.commonerror_erroroccured))
                    }
                }
            }

            override fun onError(type: Int, msg: String?) {
                listener.onError(type, msg.orEmpty())
            }
        })
        listener.onAssetDownloadStarted(urlPair)
        downloader.startDownload()
    }

    /**
     * Key order: a non-blank modelFileKey first, then the value of the first "filepath" name-value
     * pair, then the current time in milliseconds. A "filepath" pair with a null value returns the
     * timestamp at once, without checking later pairs.
     */
    private fun resolveModelCacheKey(urlPair: URLPair, modelFileKey: String): String {
        if(modelFileKey.isNotBlank()) {
            return modelFileKey
        }
        urlPair.nvPair?.forEach {
            if(it.name == "filepath") {
                val cacheKey = it.value
                if(cacheKey != null) {
                    return cacheKey
                }
                return System.currentTimeMillis().toString()
            }
        }
        return System.currentTimeMillis().toString()
    }

    private fun getModelCacheDir(context: Context, zcComponent: ZCComponent): File {
        // Each app owner gets its own folder, for example cacheDir/ar/models/<appOwner>/. It is
        // created on first use, and the result of mkdirs is not checked.
        val modelCacheDir = File(context.cacheDir, getModelCachePath() + zcComponent.appOwner + File.separator)
        if(!modelCacheDir.exists()) {
            modelCacheDir.mkdirs()
        }
        return modelCacheDir
    }

    fun getMarkersCacheDir(context: Context, zcComponent: ZCComponent): File {
        val markerCacheDir = File(context.cacheDir, getMarkersCachePath() + zcComponent.appOwner + File.separator)
        if(!markerCacheDir.exists()) {
            markerCacheDir.mkdirs()
        }
        return markerCacheDir
    }

    /**
     * The lambda is launched on the main-dispatcher scope, so it can suspend in runAsync and still
     * resume on the main thread.
     */
    fun coroutineScope(lamda: suspend () -> Unit) {
        mainCoroutineScope.launch {
            lamda()
        }
    }

    /**
     * Runs a blocking lambda on the IO dispatcher and hands its value back to the suspended
     * caller.
     */
    suspend fun <T> runAsync(lamda: () -> T): T {
        return withContext(Dispatchers.IO) {
            return@withContext lamda()
        }
    }

    fun registerLifecycleObserverForAssetClean(activity: AppCompatActivity) {
        // Removing the observer before adding it means repeated calls for the same activity leave
        // a single registration.
        activity.lifecycle.removeObserver(lifecycleObserverForAssetClean)
        activity.lifecycle.addObserver(lifecycleObserverForAssetClean)
    }

    // Wipes the whole AR cache once it grows beyond the size limit
    internal fun cleanARAssetsIfRequired(context: Context) {
        // The size check covers the whole ar root, which holds models and markers for every owner.
        // Both measuring and deleting run on IO via runAsync, inside a launch on the main scope.
        val assetCacheRoot = File(context.cacheDir, rootCacheFolderName)
        if(assetCacheRoot.exists()) {
            mainCoroutineScope.launch {
                runAsync {
                    val sizeInMb = StorageUtil.getSizeOfDirInMB(assetCacheRoot)
                    if(sizeInMb > maxCacheSizeInMB) {
                        StorageUtil.deleteFileOrDirectoryIfExists(assetCacheRoot)
                    }
                }
            }
        }
    }
}
