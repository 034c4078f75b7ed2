/*
 * Implements ZCFragmentContainer for an embedded form fragment. Header, dialog, title and result
 * callbacks do nothing, and location requests return null. Activity results go to the same
 * popup-window helper the activity container uses, and no crouton handler is kept.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class FormFragmentEmbedContainerDefaultImpl(private val activity: ZCBaseActivity): ZCFragmentContainer {
    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {

    }

    override fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean): MCLocation? {
        // No location object is ever provided, so callers must handle null.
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
        // Same call as the activity container, with the same false flag; the helper's Boolean is
        // returned unchanged.
        return ZCBaseUtilKt.handlePopupWindowForDefaultActivityContainerImpl(activity, requestCode, resultCode, data, false)
    }

}
