package com.zoho.creator.a.favourites

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.creator.framework.utils.ZOHOCreator

class ClientFavouritesSyncWorker(private val context:Context, private val workerParams:WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        val favouriteRepository = ZOHOCreator.getAppFavoriteRepository()
        // Each entry pairs a key with its pending components; a null result skips straight to the
        // final check.
        val clientFavouritesList = favouriteRepository.getClientFavouritesList(true)
        if (clientFavouritesList != null) {
            for ((key, value) in clientFavouritesList) {
                // Reset for each key, so a failed component keeps only its own key's entry for a
                // later attempt.
                var isAllSuccess = true
                for (component in value) {
                    try {
                        favouriteRepository.addToFavouriteComponentsList(key, component.id, component.baseType)
                        // Removal runs only after the add returns, so a throwing add leaves the
                        // component pending.
                        favouriteRepository.removeFromClientFavouriteComponentsList(key, component.id)
                    } catch (e:Exception) {
                        // After several failed attempts, drop the pending favourite instead of retrying forever
                        if (workerParams.getRunAttemptCount() > 3) {
                            favouriteRepository.removeFromClientFavouriteComponentsList(key, component.id)
                        } else {
                            isAllSuccess = false
                        }
                        Log.e(LOG_TAG, """${e.javaClass} ::: ${e.message}""")
                    }
                }
                // The whole key entry is dropped only when no component left this flag false,
                // including failures already discarded after more than three attempts.
                if (isAllSuccess) {
                    favouriteRepository.removeFromClientFavouriteList(key)
                }
            }
        }
        // The list is re-read after the loop, and anything still pending makes WorkManager run the
        // job again.
        if (favouriteRepository.getClientFavouritesList(true)?.isNotEmpty() == true) {
            return Result.retry()
        }
        // Reached only when the re-read list is null or empty.
        favouriteRepository.removeAllFromClientFavouriteList()
        return Result.success()
    }

    companion object {
        private const val DEBUG = false
        private const val LOG_TAG = "Fav Sync Worker"
    }
}
