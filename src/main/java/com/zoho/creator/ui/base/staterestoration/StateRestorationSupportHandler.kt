/*
 * Shared base for the activity and fragment handlers. It holds the session id and referrer info,
 * and subclasses can set the id only through setUniqueIDInternal.
 */
package com.zoho.creator.ui.base.staterestoration

import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo

abstract class StateRestorationSupportHandler {

    private var _initialized = false

    var referrerInfo: ObjectReferrerInfo? = null

    /**
     * Renaming the getter avoids a JVM signature clash with the explicit getUniqueId below.
     */
    @get:JvmName("uniqueIdValue")
    var uniqueId: String? = null
        private set

    fun getUniqueId(): String? = uniqueId

    protected fun setUniqueIDInternal(value: String?) {
        uniqueId = value
        _initialized = true
    }

    fun isStateRestorationSessionCreated() : Boolean {
        // A session counts as created as soon as any id has been set.
        return uniqueId != null
    }

    abstract fun saveInstanceStateForStateRestoration()
}
