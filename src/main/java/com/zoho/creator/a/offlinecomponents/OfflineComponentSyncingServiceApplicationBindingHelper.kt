/*
 * Application-wide entry point for binding to OfflineComponentSyncingService through one shared
 * OfflineServiceConnection. Bind and unbind use the application delegate as context and make their
 * checks while holding the connection's mBindLock. Job queries and callback registration are
 * forwarded to the connection, which returns null or does nothing until the service is connected.
 */
package com.zoho.creator.a.offlinecomponents

import android.content.Context
import android.content.Intent

import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.OfflineServiceClientCallback

object OfflineComponentSyncingServiceApplicationBindingHelper {

    private val mConnection = OfflineServiceConnection()

    fun bindToOfflineService()
    {
        bindToOfflineService(ZCreatorBaseApplication.delegate)
    }

    fun unBindFromOfflineServices()
    {
        unBindFromOfflineServices(ZCreatorBaseApplication.delegate)
    }

    private fun bindToOfflineService(context: Context) {
        val connection = mConnection ?: return
        synchronized(connection.mBindLock) {
            // A bind is requested only when no connection has been recorded or the service
            // reference is gone, so calls made while connected do nothing.
            if (!connection.mBindCalled || connection.isServiceDisconnected()) {
                val intent =
                    Intent(context, OfflineComponentSyncingService::class.java)
                // Without BIND_AUTO_CREATE this bind does not create the service; the connection
                // arrives only once the service is running.
                context.bindService(
                    intent,
                    connection,
                    Context.BIND_ADJUST_WITH_ACTIVITY
                )
            }
        }
    }

    private fun unBindFromOfflineServices(context: Context) {
        val connection = mConnection ?: return
        synchronized(connection.mBindLock) {
            // Unbinds whenever a bind has been recorded, whether or not the service is still
            // connected.
            if (connection.mBindCalled) {
                context.unbindService(connection)
                // Unbinding does not trigger onServiceDisconnected, so destroy clears the service
                // reference and the bind flag here.
                connection.destroy()
            }
        }
    }

    fun stopJob(appOwnerName: String, appLinkName: String, compLinkName: String) {
        mConnection.stopJob(appOwnerName, appLinkName, compLinkName)
    }

    fun getAllJobs(): List<ZCComponent>? {
        return mConnection.getAllJobs()
    }

    /**
     * Callbacks registered before the service connects are kept and handed to it once it connects.
     */
    fun registerCallback(clientCallback: OfflineServiceClientCallback) {
        mConnection.registerCallback(clientCallback)
    }

    fun unRegisterCallback(clientCallback: OfflineServiceClientCallback) {
        mConnection.unregisterCallback(clientCallback)
    }

}
