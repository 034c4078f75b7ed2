/*
 * Binds a screen to one component session kept by the app session manager, on top of the app-level
 * container view model. Initialization takes the component session id from saved state or from a
 * session lookup, then requires the manager to still accept that id. The looked-up session info is
 * cached in a field, and the component, its UI model holder and the app session info are all read
 * through it. The UI model holder is built on the IO dispatcher through a client helper that
 * subclasses must override, and is handed back through LiveData. The session id can be written to
 * intents and bundles so the next screen reopens the same session.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.viewmodels

import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder
import com.zoho.creator.ui.base.zcmodelsession.utils.ZCComponentBasedUIContainerUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ZCComponentContainerViewModel(application: Application, private val savedStateHandle: SavedStateHandle) : ZCAppContainerViewModel(application, savedStateHandle) {

    private var _compSessionInfo: ZCComponentSessionInfo? = null
    var compSessionId: String? = null
        private set

    override fun initializeInternal() {
        super.initializeInternal()

        // Reads the same key that addZCCompSessionIdToIntent and addZCCompSessionIdToBundle write.
        compSessionId = savedStateHandle.get<String>("ZC_COMPONENT_SESSION_ID")

        if (compSessionId == null) {
            val componentSessionInfo = getComponentSessionInfo()
            _compSessionInfo = componentSessionInfo
            compSessionId = componentSessionInfo?.objSessionId
        }
        // An id the manager no longer validates stops initialization with IllegalStateException.
        if (requireZCAppSessionMgmt().validateObjectId(compSessionId!!).not()) {
            throw IllegalStateException("Cache cleared")
        }
    }

    override fun getApplicationSessionInfo(): ZCAppSessionInfo? {
        // The component session's own app session info takes precedence over the inherited lookup.
        return getComponentSessionInfo()?.appSessionInfo ?: super.getApplicationSessionInfo()
    }

    /**
     * Lookup order is the cached field, then the manager by id, then the saved-state bundle
     * helper. A null result is stored as null, so the next call searches again.
     */
    open fun getComponentSessionInfo(): ZCComponentSessionInfo? {
        if (_compSessionInfo != null) {
            return _compSessionInfo
        }
        return if (compSessionId != null) {
            requireZCAppSessionMgmt().getComponent(compSessionId!!)
        } else {
            ZCComponentBasedUIContainerUtil.getZCComponentSessionInfo(requireZCAppSessionMgmt(), savedStateBundleHelper, isInitializationProcessFinished, isInitialized)
        }.also {
            _compSessionInfo = it
        }
    }

    /**
     * Creates a new component session for the given component only when no existing one is found,
     * and marks the view model initialized.
     */
    protected open fun requireComponentSessionInfo(component: ZCComponent): ZCComponentSessionInfo {
        val componentSessionInfo = getComponentSessionInfo()

        if (componentSessionInfo == null) {
            requireZCAppSessionMgmt().createZCComponentSession(appSessionId, component).also {
                _compSessionInfo = it
                compSessionId = it.objSessionId
            }
            isInitialized = (true)
            return _compSessionInfo!!
        }

        return componentSessionInfo
    }

    fun getZCComponent(): ZCComponent? {
        // With no id this returns null even if a session could be found through the bundle helper.
        return if (compSessionId == null) {
            null
        } else {
            getComponentSessionInfo()?.storedObj
        }
    }

    fun requireZCComponent(): ZCComponent {
        // The exception type tells a partially initialized model whose component is missing apart
        // from one that never finished initializing.
        return getZCComponent() ?:
        if (isPartiallyInitialized) {
            throw IllegalStateException("ZC Component Object not found")
        } else {
            throw IllegalAccessException("Attempt to get object before initialization or initialization failed")
        }
    }

    open fun getComponentUIModelHolder(): ZCComponentUIModelHolder? {
        return getComponentSessionInfo()?.componentUIModelHolder
    }

    fun<T> getComponentSpecificUIModelHolder(): T {
        // The cast is unchecked, so a wrong T fails only where the value is used as T.
        return getComponentUIModelHolder() as T
    }

    fun <T : ZCComponentUIModelHolder> requireComponentUIModelHolder(inputData: InputData?): LiveData<T> {
        // The returned LiveData starts empty and gets its value once the coroutine below finishes.
        val tempLiveData = MutableLiveData<T>()
        requireComponentUIModelHolder(tempLiveData, inputData)
        return tempLiveData
    }

    fun <T : ZCComponentUIModelHolder> requireComponentUIModelHolder(liveData: MutableLiveData<T>, inputData: InputData?) {
        viewModelScope.launch {

            val localModel = withContext(Dispatchers.IO) {
                return@withContext try {
                    fetchAndGetComponentUIHolder(inputData) as T?
                } catch (e: ZCException) {
                    e.printStackTrace()
                    null
                }
            }

            liveData.postValue(localModel)
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    @Throws(ZCException::class)
    suspend fun fetchAndGetComponentUIHolder(inputData: InputData?): ZCComponentUIModelHolder? {
        val compInfo = getComponentSessionInfo() ?: return null

        // An already-built holder is reused; only a missing one is fetched through the client
        // helper and kept in the session for the screens and sheets that read it.
        return if (compInfo.componentUIModelHolder != null) {
            compInfo.componentUIModelHolder!!
        } else {
            getComponentUIHolderClientHelper().getComponentUIModel(compInfo, inputData)?.also { compInfo.componentUIModelHolder = it }
        }
    }

    /**
     * Without an override, fetching a missing holder throws UnsupportedOperationException.
     */
    open fun getComponentUIHolderClientHelper(): ClientHelper {
        throw UnsupportedOperationException()
    }

    fun addZCCompSessionIdToIntent(intent: Intent) {
        addZCAppSessionIdToIntent(intent)
        intent.putExtra("ZC_COMPONENT_SESSION_ID", compSessionId)
    }

    fun addZCCompSessionIdToBundle(bundle: Bundle) {
        addZCAppSessionIdToBundle(bundle)
        bundle.putString("ZC_COMPONENT_SESSION_ID", compSessionId)
    }

    fun clearComponentSession() {
        // Only the cache entry is dropped. The id stays set, so later lookups go back to the
        // manager by that id.
        _compSessionInfo = null
        compSessionId?.let {
            requireZCAppSessionMgmt().removeComponentFromCache(it)
        }
    }

    /**
     * Puts the component (for instance the same one fetched again for another demo user) in a new
     * component session of this app session.
     */
    fun setNewComponent(component: ZCComponent) {
        // Replaces both the cached info and the id. The previous component session is not removed
        // here.
        requireZCAppSessionMgmt().createZCComponentSession(appSessionId, component).also {
            _compSessionInfo = it
            compSessionId = it.objSessionId
        }
    }
}
