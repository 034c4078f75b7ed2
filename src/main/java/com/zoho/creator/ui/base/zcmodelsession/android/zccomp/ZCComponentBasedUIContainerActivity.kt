/*
 * Adds component access to the app container activity by passing the component getters and
 * component session-id helpers on to a ZCComponentContainerViewModel. provideViewModel supplies
 * that model through a ViewModelProvider scoped to this activity. onCreate then casts the
 * inherited containerViewModel to it after super.onCreate, so these members work only once
 * onCreate has run.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zccomp

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

abstract class ZCComponentBasedUIContainerActivity : ZCAppBasedUIContainerActivity(),
    ZCCompBasedContainerHelper {

    private lateinit var viewModel: ZCComponentContainerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must follow super.onCreate so the inherited view model exists. The cast throws
        // ClassCastException if containerViewModel is any other type.
        viewModel = containerViewModel as ZCComponentContainerViewModel
    }

    override fun getZCComponent(): ZCComponent? {
        return viewModel.getZCComponent()
    }

    override fun requireZCComponent(): ZCComponent {
        return viewModel.requireZCComponent()
    }

    override fun addZCCompSessionId(intent: Intent) {
        viewModel.addZCCompSessionIdToIntent(intent)
    }

    override fun addZCCompSessionId(bundle: Bundle) {
        viewModel.addZCCompSessionIdToBundle(bundle)
    }

    override val compSessionId: String? get() {
        return viewModel.compSessionId
    }

    /**
     * Scoping to the activity means the same model instance, and its session ids, is returned
     * again after a configuration change.
     */
    override fun provideViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(ZCComponentContainerViewModel::class.java)
    }
}
