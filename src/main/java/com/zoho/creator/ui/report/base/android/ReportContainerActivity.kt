/*
 * Hosts report screens by supplying a ReportContainerViewModel as the container view model. It
 * also exposes the LiveData through which that view model starts loading the report object.
 */
package com.zoho.creator.ui.report.base.android

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.report.base.zcmodelsession.android.ReportContainerViewModel
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

open class ReportContainerActivity : ZCComponentBasedUIContainerActivity() {
    /**
     * Throws if containerViewModel is not a ReportContainerViewModel, so an override of
     * provideViewModel must keep returning one.
     */
    protected open fun initiateRequireReportObjectAndGetLiveData(): LiveData<ReportUIModelHolder> {
        val reportContainerViewModel = containerViewModel as ReportContainerViewModel
        return reportContainerViewModel.initiateRequireReportObject()
    }

    override fun provideViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(ReportContainerViewModel::class.java)
    }

    /**
     * Returning true lets the screen run without current objects.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
