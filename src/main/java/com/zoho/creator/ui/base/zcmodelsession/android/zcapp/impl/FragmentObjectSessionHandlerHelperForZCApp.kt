/*
 * Ties a fragment to the ZCAppSessionManagement instance picked by the referrer info of the
 * fragment's state restoration handler, and can pass that instance to a ZCAppContainerViewModel.
 * initialize must run before requireZCAppSessionMgmt(true), because that call reads the lateinit
 * field set there.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl

import android.util.Log

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.session.android.FragmentObjectSessionHandlerHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel

open class FragmentObjectSessionHandlerHelperForZCApp(fragment: Fragment) : FragmentObjectSessionHandlerHelper(fragment) {

    private lateinit var zcAppSessionMgmt : ZCAppSessionManagement

    open fun initialize(
        viewModel: ZCAppContainerViewModel,
        canWorkWithoutCurrentObjects: Boolean,
        isNullReferrerAllowed: Boolean = false
    ) {
        // A fragment that does not implement StateRestorationSupportHelper leaves helper null, so
        // getInstance below receives a null referrer.
        val helper = if (fragment is StateRestorationSupportHelper) {
            (fragment as StateRestorationSupportHelper).stateRestorationHandler
        } else {
            null
        }
        // A missing unique id is only logged, and setup goes on.
        if (helper?.uniqueId == null) {
            Log.e(LOG_TAG, "Unique id not set")
        }
        zcAppSessionMgmt = ZCAppSessionManagement.getInstance(helper?.referrerInfo)
        // When this is false, the view model is not initialized here.
        if (canWorkWithoutCurrentObjects) {
            viewModel.initialize(zcAppSessionMgmt)
        }
    }

    /**
     * Passing true before initialize has run throws UninitializedPropertyAccessException. Passing
     * false returns NO_REFERRER without touching the field.
     */
    fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement {
        return if (referCurrentContext) {
            zcAppSessionMgmt
        } else {
            ZCAppSessionManagement.NO_REFERRER
        }
    }

    companion object {
        const val LOG_TAG = "Frag ObjSession - ZCApp"
    }
}
