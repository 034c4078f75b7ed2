/*
 * Resolves the app session id for a container and exposes the ZCApplication stored under it. The
 * id comes from a saved Bundle or from a lookup through ZCAppSessionManagement and BundleHelper.
 * onCreate must run first: it sets the management object that requireZCAppSessionMgmt(true)
 * dereferences, then records the outcome in the flags. The id is written back under
 * "ZC_APP_SESSION_ID" by onSaveInstanceState and the add methods, and that same key is what
 * initializeInternal reads on recreation.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.utils.ZCAppBasedUIContainerUtil

open class ZCAppBasedContainerImpl(private val bundleHelper: BundleHelper) {

    /**
     * Cache filled by getApplicationSessionInfo. Once it is non-null, later calls return it
     * without a lookup.
     */
    private var appSessionInfo: ZCAppSessionInfo? = null

    private var appSessionId : String? = null
    private var zcAppSessionMgmt: ZCAppSessionManagement? = null

    //This field is made open to tell that this field can be true (i.e. implementation supports for partial initialization) or false depending on implementation
    open val isModelCanInitializePartially = false

    /**
     * onCreate sets this on success, on accepted partial success and on plain failure. It tells
     * the caller that the attempt ended, not that it succeeded.
     */
    var isInitializationProcessCompleted = false

    /**
     * True only after a full success or an accepted partial initialization.
     */
    var isInitialized  = false

    var isPartiallyInitialized = false

    /**
     * The !! throws NullPointerException if onCreate has not yet set the management object.
     */
    fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement {
        return if (referCurrentContext) {
            zcAppSessionMgmt!!
        } else {
            ZCAppSessionManagement.NO_REFERRER
        }
    }

    /**
     * Example: initializeInternal throws "Cache cleared" and partial init is not supported.
     * isInitialized stays false and isInitializationProcessCompleted becomes true, so callers see
     * a finished but failed attempt.
     */
    open fun onCreate(savedInstanceState: Bundle?, referrerInfo: ObjectReferrerInfo?) {
        zcAppSessionMgmt = ZCAppSessionManagement.getInstance(referrerInfo)
        try {
            initializeInternal(savedInstanceState)
            isInitialized = true
        } catch (e: Exception) {
            // The && short-circuits, so the default isPartialInitializationOkay, which throws, is
            // only reached when a subclass enables partial initialization.
            if (isModelCanInitializePartially && isPartialInitializationOkay()) {
                //If model/implementation supports partial initialization, then partial initialization is done else
                //the initialization is left incomplete
                isInitialized = true
                isPartiallyInitialized = true
                isInitializationProcessCompleted = true
                Log.e(LOG_TAG, "Initialized Partially")
                return
            }
        }
        isInitializationProcessCompleted = true
    }

    private fun initializeInternal(savedInstanceState: Bundle?) {
        // A saved id takes priority. On a fresh start appSessionId is null here, so
        // getApplicationSessionInfo goes through ZCAppBasedUIContainerUtil with both flags still
        // false.
        appSessionId = savedInstanceState?.getString("ZC_APP_SESSION_ID")
        if (appSessionId == null) {
            appSessionInfo = getApplicationSessionInfo()
            appSessionId = appSessionInfo?.objSessionId
        }
        //If the session id is not valid, the data stored in the store in app session mgmt is cleared
        //This helps to move this state to failed.
        if (!requireZCAppSessionMgmt(referCurrentContext = true).validateObjectId(appSessionId!!)) {
            throw IllegalStateException("Cache cleared")
        }
    }

    /**
     * The lookup order is the cached info, then the management store by id, then the util using
     * the bundle helper. A null result is also stored, so the next call looks it up again.
     */
    open fun getApplicationSessionInfo(): ZCAppSessionInfo? {
        appSessionInfo?.let { info ->
            return info
        }
        var applicationSessionInfo: ZCAppSessionInfo? = null
        if (appSessionId != null) {
            applicationSessionInfo =
                requireZCAppSessionMgmt(referCurrentContext = true).getApplication(
                    appSessionId!!
                )
        } else {
            applicationSessionInfo = ZCAppBasedUIContainerUtil.getZCApplicationSessionInfo(
                requireZCAppSessionMgmt(referCurrentContext = true), bundleHelper, isInitializationProcessCompleted, isInitialized)
        }
        appSessionInfo = applicationSessionInfo
        return appSessionInfo
    }

    fun getZCApplication(): ZCApplication? {
        // With no id, this returns null and does no lookup.
        appSessionId ?: return null
        return getApplicationSessionInfo()?.storedObj
    }

    fun requireZCApplication(): ZCApplication {
        val info = getZCApplication()
        // Partial initialization leads to IllegalStateException, while no or failed initialization
        // leads to IllegalAccessException. Callers can tell the two cases apart by exception type.
        return info ?: if (isPartiallyInitialized) {
            throw IllegalStateException("ZC App Data not found")
        } else {
            throw IllegalAccessException("Attempt to get object before initialization or initialization failed")
        }
    }

    open fun onSaveInstanceState(outState: Bundle) {
        // A null id is stored as null, so on restore getString yields null and initializeInternal
        // falls back to the lookup.
        outState.putString("ZC_APP_SESSION_ID", appSessionId)
    }

    fun addZCAppSessionIdToIntent(intent: Intent) {
        intent.putExtra("ZC_APP_SESSION_ID", appSessionId)
    }

    fun addZCAppSessionIdToBundle(bundle: Bundle) {
        bundle.putString("ZC_APP_SESSION_ID", appSessionId)
    }

    fun getAppSessionId(): String? {
        return appSessionId
    }

    /**
     * A subclass that sets isModelCanInitializePartially to true must override this as well.
     * Otherwise the exception thrown here escapes the catch block in onCreate.
     */
    protected open fun isPartialInitializationOkay(): Boolean {
        throw UnsupportedOperationException("Trying to initialize partially but not yet implemented")
    }

    companion object {

        private const val LOG_TAG = "App Container Impl"
    }
}
