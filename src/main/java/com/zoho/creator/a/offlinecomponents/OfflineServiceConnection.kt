/*
 * Tracks the binding to OfflineComponentSyncingService and keeps client callbacks so they reach
 * the service whether they were registered before or after it connects. Android's connect and
 * disconnect events set or clear the service reference and mBindCalled under mBindLock, the same
 * lock the binding helper holds. Callbacks are held weakly: on each connection the live ones are
 * registered with the service and the collected ones are pruned. Job calls return null or do
 * nothing while no service is connected.
 */
package com.zoho.creator.a.offlinecomponents

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.OfflineServiceClientCallback

import java.lang.ref.WeakReference

class OfflineServiceConnection : ServiceConnection {
    private var mOfflineService: OfflineComponentSyncingService.BindingInterface? = null

    // Set once the service is connected, cleared on disconnect or destroy
    var mBindCalled = false
    val mBindLock = Any()
    /**
     * A new WeakReference is added on each register, and WeakReference compares by identity, so
     * registering the same callback twice keeps two entries.
     */
    private var callbackList: MutableSet<WeakReference<OfflineServiceClientCallback>> =
        mutableSetOf()

    override fun onServiceDisconnected(name: ComponentName?) {
        mOfflineService = null
        synchronized(mBindLock) { mBindCalled = false }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast expects the service's local binder, so a null or different binder makes it
        // throw.
        mOfflineService = (service as OfflineComponentSyncingService.LocalOfflineBinder).getService()
        synchronized(mBindLock) { mBindCalled = true }
        // Register live callbacks with the service and drop the collected ones
        val iterator = callbackList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val offlineServiceClientCallback = next.get()
            if (offlineServiceClientCallback != null) {
                mOfflineService?.registerCallback(offlineServiceClientCallback)
            } else {
                iterator.remove()
            }
        }
    }

    fun stopJob(appOwnerName: String, appLinkName: String, compLinkName: String) {
        mOfflineService?.stopJob(appOwnerName, appLinkName, compLinkName)
    }

    fun registerCallback(callback: OfflineServiceClientCallback) {
        callbackList.add(WeakReference(callback))
        if (mOfflineService != null) {
            mOfflineService?.registerCallback(callback)
        }
    }

    fun unregisterCallback(callback: OfflineServiceClientCallback) {
        // Matches by referent and removes only the first entry holding this callback; entries
        // whose referent was collected are left for onServiceConnected to prune.
        val findResult =
            callbackList.find { it.get() == callback }
        if (findResult != null) {
            callbackList.remove(findResult)
        }
        if (mOfflineService != null) {
            mOfflineService?.unregisterCallback(callback)
        }
    }

    /**
     * Checks the service reference, not mBindCalled, although destroy and onServiceDisconnected
     * clear both.
     */
    fun isServiceDisconnected(): Boolean {
        return mOfflineService == null
    }

    fun getAllJobs(): List<ZCComponent>? {
        return mOfflineService?.getAllJobs()
    }

    fun destroy() {
        mOfflineService = null
        synchronized(mBindLock) { mBindCalled = false }
    }

    companion object {
        private const val TAG = "Offline Connection"
    }
}
