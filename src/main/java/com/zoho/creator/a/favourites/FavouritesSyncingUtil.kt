/*
 * Schedules a one-off background sync run by ClientFavouritesSyncWorker, but only when the app
 * favourite repository reports that a client favourite list is available.
 * scheduleClientFavouritesSyncInBackground starts the check and returns at once.
 * scheduleClientFavouritesSync suspends until the check and the enqueue are done. Both reach
 * scheduleToWorkManager through the same availability check.
 */
package com.zoho.creator.a.favourites

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FavouritesSyncingUtil {

    private const val CLIENT_FAVOURITES_SYNC_TASK_WORK_NAME =
        "Client_Favourites_Sync_Task"

    fun scheduleClientFavouritesSyncInBackground(context: Context) {
        // The caller is not suspended; the availability check and the enqueue run later on an IO
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            FavouritesSyncingUtil.scheduleClientFavouritesSync(context)
        }
    }

    suspend fun scheduleClientFavouritesSync(context: Context) {
        withContext(Dispatchers.IO) {
            // The repository call runs on the IO dispatcher, so it can block without holding the
            // caller's thread.
            if (ZOHOCreator.getAppFavoriteRepository().isClientFavouriteListAvailable()) {
                scheduleToWorkManager(context)
            }
        }
    }

    private fun scheduleToWorkManager(context: Context) {
        // The worker waits until the device has a network connection and the battery is not low.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()

        // KEEP under a fixed name means a new request is dropped while an earlier one is still
        // enqueued or running, so repeated calls leave at most one pending sync.
        WorkManager.getInstance(context).enqueueUniqueWork(
            CLIENT_FAVOURITES_SYNC_TASK_WORK_NAME,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(ClientFavouritesSyncWorker::class.java)
                .setConstraints(constraints)
                .build()
        )
    }
}
