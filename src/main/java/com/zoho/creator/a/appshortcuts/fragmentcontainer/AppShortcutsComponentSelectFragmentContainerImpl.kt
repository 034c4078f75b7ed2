/*
 * Adapts the generic component fragment container for the shortcuts selection screen. Header
 * setup, dialog config, result passing and location requests are no-ops here. initViews also finds
 * the Done action layout inside the activity toolbar, and showOrHideDoneButton toggles that
 * layout. initViews must run first: until then doneActionLayout is null and toggling does nothing.
 */
package com.zoho.creator.a.appshortcuts.fragmentcontainer

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.generic.GenericComponentFragmentContainer
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity

class AppShortcutsComponentSelectFragmentContainerImpl(
    private val mActivity: ZCBaseActivity
) : GenericComponentFragmentContainer(mActivity), AppShortcutsComponentSelectFragmentContainer  {

    private var toolbar: CustomSupportToolbar? = null
    private var doneActionLayout: RelativeLayout? = null

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {
        //Overridden to do nothing
    }

    override fun setConfigToDialog(dialog: AlertDialog) {
        //Overridden to do nothing
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
        //Overridden to do nothing
    }

    /**
     * Always returns null, so callers get no location object and no updates are started.
     */
    override fun requestLocationUpdates(
        locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean
    ): MCLocation? {
        //Overridden to do nothing
        return null
    }

    override fun initViews(): AppShortcutsComponentSelectFragmentContainerImpl {
        super.initViews()
        // The cast throws if the activity toolbar is null or is not a CustomSupportToolbar.
        toolbar = mActivity.activityToolbar as CustomSupportToolbar
        doneActionLayout = toolbar?.findViewById(R.id.doneActionLayout)
        return this
    }

    override fun showOrHideDoneButton(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden action takes up no room in the toolbar.
        doneActionLayout?.visibility = if(isShow) View.VISIBLE else View.GONE
    }

}
