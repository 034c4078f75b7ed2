/*
 * Base page view model that holds the page's component, which is assigned later, and a flag
 * marking whether initial loading has finished.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

open class PageBaseViewModel(applicationInstance: Application) :
    BaseViewModel(applicationInstance) {
    lateinit var zcComponent: ZCComponent
    var isInitialLoadingDone = false
    /**
     * Check this before reading zcComponent, since reading it unset throws.
     */
    fun isComponentAvailable(): Boolean {
        return ::zcComponent.isInitialized
    }
}
