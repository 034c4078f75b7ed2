/*
 * A minimal container for a report fragment embedded in a ZCBaseActivity. Only location requests
 * do anything: updates start through the activity's MCLocation when one can be initialized. The
 * title, header, result and dialog hooks are all empty, so the embedding page keeps its own
 * toolbar and results.
 */
package com.zoho.creator.ui.report.base.container

import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class ReportFragmentContainerDefaultImplForEmbeddedCase(private val mActivity : ZCBaseActivity) : ZCFragmentContainer {

    override fun setTitleText(titleStr: String) {
    }

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
    }

    override fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener, isActivityOnLoad: Boolean): MCLocation? {
        var mcLocation = mActivity.initializeMCLocation()
        if (mcLocation != null) {
            mcLocation.startLocationUpdates(locationListener, isActivityOnLoad)
        }
        // Returns null when the activity cannot initialize location.
        return mcLocation;
    }

    override fun setConfigToDialog(dialog : AlertDialog){

    }

}
