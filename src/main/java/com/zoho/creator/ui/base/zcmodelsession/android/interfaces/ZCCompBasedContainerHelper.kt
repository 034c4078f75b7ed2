package com.zoho.creator.ui.base.zcmodelsession.android.interfaces

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.framework.model.components.ZCComponent

// The related app refer will be in ZCAppBasedContainerHelper parent interface
/**
 * This interface is used to get the ZCComponent object from the sessionId.
 */
interface ZCCompBasedContainerHelper : ZCAppBasedContainerHelper {

    /**
     * This variable is used to get the session ID of the object.
     */
    val compSessionId: String?

    /**
     * This method is used to get the ZC object from the session ID.
     *
     * @return The ZC object.
     */
    fun getZCComponent(): ZCComponent?

    /**
     * This method is used to get the ZC object from the session ID. If the ZC object is not initialized, it will throw an exception.
     *
     * @return The ZC object.
     */
    fun requireZCComponent(): ZCComponent

    /**
     * This method is used to add the component session ID to the intent.
     * The object can get the associated component session id from the intent.
     *
     * @param intent The intent to add the session ID to.
     */
    fun addZCCompSessionId(intent: Intent)

    /**
     * This method is used to add the component session ID to the bundle.
     * The object can get the associated component session id from the bundle.
     *
     * @param bundle The bundle to add the session ID to.
     */
    fun addZCCompSessionId(bundle: Bundle)


}
