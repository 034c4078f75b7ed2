/*
 * Supplies fragment-container callbacks for a dashboard options screen hosted by the given
 * activity. Only the title has an effect: it sets the text of the activity's actionBarTitle view
 * when that view exists. Results, header layouts and dialog configuration are ignored.
 */
package com.zoho.creator.a

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class DashboardOptionsFragmentContainerImpl(private val activity: ZCBaseActivity) : ZCFragmentContainer {

    override fun setTitleText(titleStr: String) {
        activity.findViewById<TextView>(R.id.actionBarTitle)?.let {
            it.text = titleStr
        }
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
        // no result to parent
    }

    override fun configureContainerIfHeaderLayoutAvailable(
        isHeaderLayoutAvailable: Boolean,
    ) {
        // no need for any action
    }

    override fun setConfigToDialog(dialog: AlertDialog) {
        // no configuration needed
    }

    /**
     * Always returns null, and the listener is not registered anywhere here.
     */
    override fun requestLocationUpdates(
        locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean,
    ): MCLocation? {
        return null
    }
}
