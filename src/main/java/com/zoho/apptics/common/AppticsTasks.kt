/*
 * Builds suspend blocks for core work that run inside a coroutine scope the caller supplies. Each
 * function only returns a lambda; nothing happens until that lambda is invoked. initTask clears
 * the stored data before writing the new base URL and starting the registered modules in order, so
 * the modules begin on an empty store. The user tasks pass straight to the user manager and return
 * its result.
 */
package com.zoho.apptics.common

import android.app.Activity
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.getBaseUrl
import kotlinx.coroutines.CoroutineScope

/** Sends everything pending: engagements, exceptions and queued feedback. */
internal fun flushTask(): suspend CoroutineScope.() -> Unit = {
    AppticsCoreGraph.syncAll()
}

/**
 * After a data-centre switch: the data kept for the old data centre is dropped, the new one is
 * stored and the modules start.
 */
internal fun initTask(activity: Activity?): suspend CoroutineScope.() -> Unit = {
    AppticsCoreGraph.resetData()
    AppticsCoreGraph.corePreference.edit().putString("base_dc", getBaseUrl(AppticsCoreGraph.appContext)).apply()
    AppticsModule.modulesRegistry.forEach { it.initModule(activity) }
}

/**
 * Sets a user with no org id; properties are passed only when a property object is given.
 */
internal fun setUserTask(userId: String, userProperty: AppticsUser.AppticsUserProperty?): suspend CoroutineScope.() -> Unit = {
    AppticsCoreGraph.appticsUserManager.setUser(userId, null, userProperty?.properties)
}

/**
 * The org variant passes no properties.
 */
internal fun setUserWithOrgIdTask(userId: String, orgId: String): suspend CoroutineScope.() -> Unit = {
    AppticsCoreGraph.appticsUserManager.setUser(userId, orgId, null)
}

internal fun removeUserTask(userId: String, orgId: String?): suspend CoroutineScope.() -> Unit = {
    AppticsCoreGraph.appticsUserManager.removeUser(userId, orgId)
}

internal fun removeCurrentUserTask(): suspend CoroutineScope.() -> Unit = {
    AppticsCoreGraph.appticsUserManager.removeCurrentUser()
}

/**
 * Gives null when there is no current user.
 */
internal fun getCurrentUserTask(): suspend CoroutineScope.() -> String? = {
    AppticsCoreGraph.appticsUserManager.getCurrentUser()?.userId
}

internal fun getCurrentUserOrgTrackingStatusTask(): suspend CoroutineScope.() -> Boolean = {
    AppticsCoreGraph.appticsUserManager.getCurrentUserOrgTrackingStatus()
}

internal fun isUserPresentTask(userId: String, orgId: String?): suspend CoroutineScope.() -> Boolean = {
    AppticsCoreGraph.appticsUserManager.isUserPresent(userId, orgId)
}
