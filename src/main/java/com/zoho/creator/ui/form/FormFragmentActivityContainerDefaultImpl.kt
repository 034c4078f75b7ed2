/*
 * Implements ZCFragmentContainer for a form fragment hosted directly by an activity. Header
 * configuration, dialog, title and result callbacks do nothing, and location requests return null.
 * Activity results go to a shared popup-window helper, and a crouton handler is created once and
 * reused.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.CroutonHandler
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.interfaces.CroutonHelper
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class FormFragmentActivityContainerDefaultImpl(private val activity: ZCBaseActivity, private val croutonHelper: CroutonHelper): ZCFragmentContainer {

    /**
     * Created on the first getCroutonHandler call and kept for the lifetime of this container.
     */
    private var croutonHandler: CroutonHandler? = null

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {

    }

    override fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean): MCLocation? {
        return null

    }

    override fun setConfigToDialog(dialog: AlertDialog) {

    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {

    }

    override fun setTitleText(titleStr: String) {

    }

    override fun interceptOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // The returned Boolean comes straight from the helper, called with the constructor's
        // activity and a false flag.
        return ZCBaseUtilKt.handlePopupWindowForDefaultActivityContainerImpl(activity, requestCode, resultCode, data, false)
    }

    override fun getCroutonHandler(activity: AppCompatActivity): CroutonHandler {
        // The first call builds the handler from the given activity and the helper's container
        // view. Later calls return the cached one whatever activity is passed.
        return croutonHandler ?: CroutonHandler(activity, croutonHelper.getContainerViewForCrouton()).also { croutonHandler = it }
    }

}
