/*
 * Fragment base that acts as a ZCAppBasedContainerHelper. In onCreate it gets a
 * ZCAppContainerViewModel, lets FragmentObjectSessionHandlerHelperForZCApp initialize it with the
 * canWorkWithoutCurrentObjects flag, and then stores it. Calls for the application, session info
 * and session id delegate to the stored view model, while session management requests go through
 * the helper, so every member needs onCreate to have run first.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl.FragmentObjectSessionHandlerHelperForZCApp
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo

abstract class ZCAppBasedUIContainerFragment : ZCFragment(), ZCAppBasedContainerHelper {

    /**
     * Open and lazy, so a subclass may replace the helper; the default one is built with this
     * fragment on first use in onCreate.
     */
    open val fragmentObjectSessionHandlerHelper: FragmentObjectSessionHandlerHelperForZCApp by lazy {
        FragmentObjectSessionHandlerHelperForZCApp(this)
    }
    private lateinit var viewModel: ZCAppContainerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = provideContainerViewModel()
        fragmentObjectSessionHandlerHelper.initialize(model, canWorkWithoutCurrentObjects())
        // Stored after initialize, so the members below only ever see a view model that the helper
        // has already set up.
        viewModel = model
    }

    /**
     * Reading viewModel before onCreate throws UninitializedPropertyAccessException rather than
     * the IllegalStateException that containerViewModel throws.
     */
    override fun getApplicationSessionInfo(): ZCAppSessionInfo? = viewModel.getApplicationSessionInfo()

    override fun getZCApplication(): ZCApplication? = viewModel.getZCApplication()

    override fun requireZCApplication(): ZCApplication = viewModel.requireZCApplication()

    override fun addZCAppSessionId(intent: Intent) {
        viewModel.addZCAppSessionIdToIntent(intent)
    }

    override fun addZCAppSessionId(bundle: Bundle) {
        viewModel.addZCAppSessionIdToBundle(bundle)
    }

    override val appSessionId: String? get() = viewModel.appSessionId

    val containerViewModel: ZCAppContainerViewModel
        get() {
            if(!::viewModel.isInitialized) {
                throw IllegalStateException("ViewModel is not yet initialized")
            }
            return viewModel
        }
    
    protected open fun provideContainerViewModel(): ZCAppContainerViewModel {
        return ViewModelProvider(this).get(ZCAppContainerViewModel::class.java)
    }

    /**
     * Delegates fully to the helper; this class keeps no session management of its own.
     */
    override fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement {
        return fragmentObjectSessionHandlerHelper.requireZCAppSessionMgmt(referCurrentContext)
    }

    /**
     * Defaults to false, unlike the activity, which returns true.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean = false
}
