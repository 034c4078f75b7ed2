/*
 * A container view model that allows partial initialization, and accepts it only once the
 * inherited appSessionId is non-null.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel

class DetailViewContainerViewModel(application: Application, savedStateHandle: SavedStateHandle) : ZCComponentContainerViewModel(application = application, savedStateHandle = savedStateHandle) {

    override val isModelCanInitializePartially: Boolean = true

    override fun isPartialInitializationOkay(): Boolean {
        return appSessionId != null
    }
}
