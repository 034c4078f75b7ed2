/*
 * Gives one cached device record per install. The first call loads the newest stored row or, when
 * the table is empty, builds a record from the app's ids and the build info and inserts it. The
 * mutex keeps concurrent callers from inserting twice. reset drops only the cache, so the next
 * call reads the store again.
 */
package com.zoho.apptics.core.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getAppVersionId
import com.zoho.apptics.core.getApId
import com.zoho.apptics.core.getFrameworkId
import com.zoho.apptics.core.getMapId
import com.zoho.apptics.core.getRandomUUID
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps this install's device record: made on first use, then read from the store.
 */
class AppticsDeviceManager internal constructor(
    private val context: Context,
    private val db: AppticsDB,
    private val preferences: SharedPreferences
) {
    private val mutex = Mutex()

    var currentDevice: AppticsDeviceInfo? = null
        private set

    /**
     * -1 until getCurrentDeviceInfo has run once since start or since the last reset.
     */
    val currentDeviceRowId: Int
        get() = currentDevice?.rowId ?: -1

    suspend fun getCurrentDeviceInfo(): AppticsDeviceInfo? = mutex.withLock {
        // The insert's new rowid is written back, so rows stored later can point at this device.
        currentDevice ?: (db.deviceDao.getDevice(null) ?: AppticsDeviceInfo(
            deviceId = getRandomUUID(preferences) ?: UUID.randomUUID().toString(),
            anonymousId = UUID.randomUUID().toString(),
            appticsMapId = getMapId(context),
            appticsApid = getApId(context),
            appticsFrameworkId = getFrameworkId(context),
            appticsAppVersionId = getAppVersionId(context),
            appVersion = AppticsModule.appVersionName,
            osVersion = Build.VERSION.RELEASE ?: "",
            model = Build.MODEL ?: ""
        ).also { it.rowId = db.deviceDao.insert(it).toInt() }).also { currentDevice = it }
    }

    fun reset() {
        currentDevice = null
    }
}
