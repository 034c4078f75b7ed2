package com.zoho.creator.ui.base.zcmodelsession.android.interfaces

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo

/**
 * This interface is used to get the ZCAppSessionInfo and ZCApplication objects from the sessionId.
 */
interface ZCAppBasedContainerHelper {

    /**
     * This variable is used to get the session ID of the object.
     */
    val appSessionId: String?

    /**
     * This method is used to get the ZCAppSessionInfo object from the session ID.
     *
     * @return The ZCAppSessionInfo object.
     */
    fun getApplicationSessionInfo(): ZCAppSessionInfo?

    fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement

    /**
     * This method is used to get the ZCApplication object from the session ID.
     *
     * @return The ZCApplication object.
     */
    fun getZCApplication(): ZCApplication?

    /**
     * This method is used to get the ZCApplication object from the session ID.
     * If the ZCApplication object is not initialized, it will throw an exception.
     *
     * @return The ZCApplication object.
     */
    fun requireZCApplication(): ZCApplication

    /**
     * This method is used to add the session ID to the intent.
     * The object can get the session ID from the intent.
     *
     * @param intent The intent to add the session ID to.
     */
    fun addZCAppSessionId(intent: Intent)

    /**
     * This method is used to add the session ID to the bundle.
     * The object can get the session ID from the bundle.
     *
     * @param bundle The bundle to add the session ID to.
     */
    fun addZCAppSessionId(bundle: Bundle)
}
