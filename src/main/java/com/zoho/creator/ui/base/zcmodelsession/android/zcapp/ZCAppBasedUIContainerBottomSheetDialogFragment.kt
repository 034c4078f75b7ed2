/*
 * Bottom sheet base that gets a ZCAppContainerViewModel in onCreate and hands it to a lazily built
 * FragmentObjectSessionHandlerHelperForZCApp, which then answers session management requests.
 * Unlike the fragment variant, it passes an extra true argument to initialize and implements no
 * ZCAppBasedContainerHelper methods.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl.FragmentObjectSessionHandlerHelperForZCApp

abstract class ZCAppBasedUIContainerBottomSheetDialogFragment : ZCAbstractBottomSheetDialogFragment() {

    private lateinit var viewModel: ZCAppContainerViewModel
    /**
     * Built on first access, which is in onCreate, with this fragment as its owner.
     */
    private val objectSessionHandlerHelper: FragmentObjectSessionHandlerHelperForZCApp by lazy {
        FragmentObjectSessionHandlerHelperForZCApp(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = provideContainerViewModel()
        objectSessionHandlerHelper.initialize(model, canWorkWithoutCurrentObjects(), true)
        // Assigned only after initialize returns, so if initialize throws, containerViewModel
        // keeps throwing IllegalStateException.
        viewModel = model
    }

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

    fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement {
        return objectSessionHandlerHelper.requireZCAppSessionMgmt(referCurrentContext)
    }
    /**
     * Defaults to false, the opposite of the activity, and is passed to the helper in onCreate.
     */
    open fun canWorkWithoutCurrentObjects(): Boolean = false
}
