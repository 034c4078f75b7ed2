/*
 * Holds the AR viewer data provider across configuration changes. isDataAvailable becomes true
 * only after setDataProvider, and reading arViewerDataProvider before that throws because the
 * property is lateinit.
 */
package com.zoho.creator.ui.ar

import android.app.Application
import com.zoho.creator.ui.ar.model.ARViewerDataProvider
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

class ARDataViewModel(applicationInstance: Application) :
    BaseViewModel(applicationInstance) {

    private var isDataInitialized: Boolean = false
    lateinit var arViewerDataProvider: ARViewerDataProvider private set

    fun setDataProvider(arViewerDataProvider: ARViewerDataProvider) {
        this.arViewerDataProvider = arViewerDataProvider
        isDataInitialized = true
    }

    val isDataAvailable: Boolean
        get() = isDataInitialized
}
