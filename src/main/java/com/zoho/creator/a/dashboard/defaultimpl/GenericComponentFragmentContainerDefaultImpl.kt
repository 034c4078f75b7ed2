/*
 * Supplies a default container whose hooks do nothing: no result goes back to the parent, dialogs
 * and the header layout are left as they are, and no location updates are started.
 */
package com.zoho.creator.a.dashboard.defaultimpl

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.a.dashboard.generic.GenericComponentFragmentContainer
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity

class GenericComponentFragmentContainerDefaultImpl(activity: ZCBaseActivity) :
    GenericComponentFragmentContainer(activity)
{
    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {

    }

    override fun setConfigToDialog(dialog: AlertDialog) {

    }

    override fun requestLocationUpdates(
        locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean
    ): MCLocation? {
        // No tracker is created; the listener and the load flag go unused and null is returned in
        // its place.
        return null
    }

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {

    }


}
