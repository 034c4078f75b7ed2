package com.zoho.creator.ui.base.zcmodelsession.android.viewmodels

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.SavedStateHandle

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.SavedStateBundleHelper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.utils.ZCAppBasedUIContainerUtil

open class ZCAppContainerViewModel(application: Application, private val savedStateHandle: SavedStateHandle) : BaseViewModel(application) {

    private var zcObjectSessionMgmt: ZCAppSessionManagement? = null

    fun requireZCAppSessionMgmt(): ZCAppSessionManagement {
        return zcObjectSessionMgmt!!
    }
    protected val savedStateBundleHelper = SavedStateBundleHelper(savedStateHandle)

    var appSessionId: String? = null
        private set

    private var appSessionInfo: ZCAppSessionInfo? = null

    var isInitialized: Boolean = false

    /**
     * This refers whether the model can be initialized partially
     */
    open val isModelCanInitializePartially = false

    var isPartiallyInitialized :Boolean = false

    /**
     * This indicates whether the ViewModel initialization process has finished.
     * False means it hasn't finished yet.
     */
    var isInitializationProcessFinished: Boolean = false
        private set

    /**
     * Sets the session management first, since initializeInternal and getApplicationSessionInfo
     * dereference it with !!.
     */
    fun initialize(zcAppSessionManagement: ZCAppSessionManagement) {
      initZCAppSessionMgmt(zcAppSessionManagement)
        try {
            initializeInternal()
            isInitialized = true
        }catch (exp:Exception) {
            // On failure, partial initialization is tried only when the subclass allows it;
            // otherwise the exception is swallowed and isInitialized stays false.
            if(isModelCanInitializePartially && isPartialInitializationOkay()) {
                isInitialized = true
                isPartiallyInitialized = true
                isInitializationProcessFinished = true
                Log.e(LOG_TAG, "Initialized Partially")
                return
            }

        }
       // Reached on success and on unrecoverable failure alike, so finished does not imply
       // initialized.
       isInitializationProcessFinished = true
    }

    protected open fun initializeInternal() {
        // A saved id wins over resolving from arguments, so a restored ViewModel keeps its
        // original session.
        appSessionId = savedStateHandle.get<String?>("ZC_APP_SESSION_ID")
        if(appSessionId == null) {
            appSessionInfo = getApplicationSessionInfo()
            appSessionId = appSessionInfo?.objSessionId
            // Persists the resolved id so a later process restore skips the lookup; a null id is
            // stored too.
            savedStateHandle["ZC_APP_SESSION_ID"] = appSessionId
        }
        val zcObjectSessionMgmt = zcObjectSessionMgmt!!
        // Throws NullPointerException when no id could be resolved; an unknown id throws "Cache
        // cleared".
        if(!zcObjectSessionMgmt.validateObjectId(appSessionId!!)) {
            throw IllegalStateException("Cache cleared")
        }
    }

    private fun initZCAppSessionMgmt(zcAppSessionManagement: ZCAppSessionManagement) {
        this.zcObjectSessionMgmt = zcAppSessionManagement
    }

    /**
     * Caches the first non-null result; the lookup path depends on whether appSessionId is known
     * yet.
     */
    open fun getApplicationSessionInfo(): ZCAppSessionInfo? {
        if(appSessionInfo !=null) {
            return appSessionInfo
        }
        appSessionInfo = if(appSessionId !=null) {
            zcObjectSessionMgmt!!.getApplication(appSessionId!!)
        }else {
            ZCAppBasedUIContainerUtil.getZCApplicationSessionInfo(
                zcObjectSessionMgmt!!,
                savedStateBundleHelper,
                isInitializationProcessFinished,
                isInitialized
            )
        }
        return appSessionInfo
    }

    fun getZCApplication(): ZCApplication? {
        // Returns null until initializeInternal has set appSessionId, even if session info could
        // be resolved.
        return if(appSessionId !=null) {
            getApplicationSessionInfo()?.storedObj
        }else {
            null
        }
        // The other function will handle the case where the object is not initialized
    }

    fun requireZCApplication(): ZCApplication {
         return try {
            // The exception type tells a partial initialization without app data apart from use
            // before or after a failed initialization.
            getZCApplication() ?: if(isPartiallyInitialized) {
                 throw IllegalStateException("ZC App Data not found")
             }else {
                 throw IllegalAccessException("Attempt to get object before initialization or initialization failed")
             }
        }catch (exp: Exception) {
                 throw exp
         }
    }


    /**
     * This function will be called by the class that wants to open the ZC App based UI with this ZC app.
     * So when the UI is opened with intent, the ZC App based ViewModel can get the ZC App object from the intent
     * which is the same as the current object
     * @param intent The intent for which the ZCApp is to be added
     */
    fun addZCAppSessionIdToIntent(intent: Intent) {
        // Puts a null extra when appSessionId is not yet set, so call this only after initialize.
        intent.putExtra("ZC_APP_SESSION_ID", appSessionId)

    }

    /**
     * This function will be called by the class that wants to open the ZC App based UI with this ZC app.
     * So when the UI is opened with bundle, the ZC App based ViewModel can get the ZC App object from the bundle
     * which is the same as the current object
     * @param bundle The bundle for which the ZCApp is to be added
     */
    fun addZCAppSessionIdToBundle(bundle: Bundle) {
        bundle.putString("ZC_APP_SESSION_ID", appSessionId)
    }

    /**
     * The ZC App based views Can override this function to conditionally handle partial initialization
     */
    protected open fun isPartialInitializationOkay(): Boolean {
        // By default, partial initialization is not supported
        throw UnsupportedOperationException("Trying to initialize partially but not yet implemented")
    }

    companion object {
        private const val LOG_TAG = "App Container VM"
    }
}
