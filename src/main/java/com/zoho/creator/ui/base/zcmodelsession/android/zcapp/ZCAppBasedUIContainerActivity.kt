/*
 * Activity base that holds one app session for its screen. In onCreate it gets a
 * ZCAppContainerViewModel and the ZCAppSessionManagement for the referrer info in
 * stateRestorationHandler. It then initializes the view model with that session when
 * canWorkWithoutCurrentObjects is true, which it is by default here. The ZCAppBasedContainerHelper
 * methods delegate to that view model, so they must not be called before onCreate.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo

abstract class ZCAppBasedUIContainerActivity : ZCBaseActivity(), ZCAppBasedContainerHelper {

    private lateinit var viewModel: ZCAppContainerViewModel
    private lateinit var zcAppSessionMgmt: ZCAppSessionManagement


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = provideViewModel()
        // Looked up from the referrer info; requireZCAppSessionMgmt(true) later returns this same
        // instance.
        zcAppSessionMgmt = ZCAppSessionManagement.getInstance(stateRestorationHandler.referrerInfo)

        // A subclass that overrides this to return false skips view model initialization in this
        // class.
        if(canWorkWithoutCurrentObjects()) {
            viewModel.initialize(zcAppSessionMgmt)
        }
    }

    /**
     * If viewModel is read before onCreate, the lateinit property throws
     * UninitializedPropertyAccessException, not the IllegalStateException that containerViewModel
     * throws.
     */
    override fun getZCApplication(): ZCApplication? = viewModel.getZCApplication()

    override fun requireZCApplication(): ZCApplication = viewModel.requireZCApplication()

    override fun addZCAppSessionId(intent: Intent) {
        viewModel.addZCAppSessionIdToIntent(intent)
    }

    override fun addZCAppSessionId(bundle: Bundle) {
        viewModel.addZCAppSessionIdToBundle(bundle)
    }

    override fun getApplicationSessionInfo(): ZCAppSessionInfo? = viewModel.getApplicationSessionInfo()

    override val appSessionId: String? get() = viewModel.appSessionId

    val containerViewModel: ZCAppContainerViewModel
        get() {
            // Guards the lateinit field so that a read before onCreate fails with a clear message.
            if(!::viewModel.isInitialized) {
                throw IllegalStateException("ViewModel is not yet initialized")
            }
            return viewModel
        }

    // Returns the container view model cast to the caller's expected type
    @Suppress("UNCHECKED_CAST")
    fun <T> getContainerViewModel_2(): T = containerViewModel as T

    /**
     * Open so a subclass can supply its own instance; ViewModelProvider(this) keeps the same
     * instance across configuration changes of this activity.
     */
    protected open fun provideViewModel(): ZCAppContainerViewModel {
        return ViewModelProvider(this).get(ZCAppContainerViewModel::class.java)
    }

    /**
     * Passing true returns the session kept from onCreate, and passing false returns the shared
     * NO_REFERRER constant.
     */
    override fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement {
        if(referCurrentContext) {
            return zcAppSessionMgmt
        }
        return ZCAppSessionManagement.NO_REFERRER
    }

    override fun canWorkWithoutCurrentObjects(): Boolean = true
}
