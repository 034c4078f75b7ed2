package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * The users the app sets; one of them at a time is the current user that data is sent for.
 */
class AppticsUserManager internal constructor(
    private val db: AppticsDB,
    private val trackingState: AppticsDeviceTrackingState
) {
    private val mutex = Mutex()

    suspend fun getCurrentUser(): AppticsUserInfo? = db.userDao.getCurrentUser()

    /** Row of the current user, or -1 when there is none or data goes out anonymously. */
    suspend fun getCurrentUserRowId(): Int {
        if (trackingState.isAnonymousEnabled) return -1
        return getCurrentUser()?.rowId ?: -1
    }

    suspend fun setUser(userId: String, orgId: String?, properties: Map<String, Any>?) = mutex.withLock {
        val existing = db.userDao.getUserWithId(userId, orgId.orEmpty())
        val user = existing ?: AppticsUserInfo(userId, orgId.orEmpty()).also {
            it.rowId = db.userDao.insert(it).toInt()
        }
        user.isCurrent = true
        properties?.let { user.properties = JSONObject(it).toString() }
        db.userDao.updateUserAndUpdateIsCurrent(user)
    }

    suspend fun removeUser(userId: String, orgId: String?) = mutex.withLock {
        val user = db.userDao.getUserWithId(userId, orgId.orEmpty()) ?: return@withLock
        if (user.isCurrent) {
            user.isCurrent = false
            db.userDao.update(user)
        }
    }

    suspend fun removeCurrentUser() = mutex.withLock {
        db.userDao.updateIsCurrentToFalse()
    }

    suspend fun isUserPresent(userId: String, orgId: String?): Boolean =
        db.userDao.getUserWithId(userId, orgId.orEmpty()) != null

    /** Whether data of the current user's organisation is sent with its id. */
    suspend fun getCurrentUserOrgTrackingStatus(): Boolean {
        val user = getCurrentUser() ?: return false
        return user.appticsOrgId.isNotBlank() && !trackingState.isAnonymousEnabled
    }
}
