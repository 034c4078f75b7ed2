/*
 * Connects fragments in the dashboard activity to that activity's toolbar, for setting the title
 * and for turning the toolbar into a search bar. initViews must run before setTitleText or
 * configureSearchLayout, because the toolbar views are lateinit and reading them earlier throws.
 * configureSearchLayout wraps both the fragment's search callback and the helper it returns. As a
 * result, the activity's bottom bar hides while search is shown and returns when search is hidden
 * or its back icon is pressed. The result, dialog and header hooks have empty bodies, and location
 * requests return null.
 */
package com.zoho.creator.a.dashboard.container

import android.content.Intent
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.a.CustomToolbarUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import com.zoho.creator.a.interfaces.SearchSupportedContainer
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class DashboardFragmentContainerImpl(private val activity: ZohoCreatorDashBoardActivity) : ZCFragmentContainer, SearchSupportedContainer {

    private lateinit var mToolbar: CustomSupportToolbar
    private lateinit var actionBarTitleTextView: ZCCustomTextView
    private lateinit var customToolbarTitleLayout: RelativeLayout
    /**
     * Finds the toolbar in the activity layout, then finds the title views inside that toolbar.
     */
    fun initViews() {
        mToolbar = activity.findViewById<CustomSupportToolbar>(R.id.activityToolBar)
        actionBarTitleTextView = mToolbar.findViewById<ZCCustomTextView>(R.id.actionBarTitle)
        customToolbarTitleLayout = mToolbar.findViewById<RelativeLayout>(R.id.customToolbarTitleLayout)
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
    }

    /**
     * Clears the title's compound drawables and the title layout's click listener, so the title
     * shows no icon or tap action attached earlier.
     */
    override fun setTitleText(titleStr: String) {
        actionBarTitleTextView.text = titleStr
        actionBarTitleTextView.setCompoundDrawables(null, null, null, null)
        customToolbarTitleLayout.setOnClickListener(null)
    }

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {

    }

    override fun setConfigToDialog(dialog: AlertDialog) {
    }

    /**
     * Returns null, so no location tracking is started through this container.
     */
    override fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener, isActivityOnLoad: Boolean): MCLocation? {
        return null
    }

    override fun configureSearchLayout(fragment: ZCFragment, searchUICallback: SearchUICallback, hintText: String?): SearchUIClientHelper {

        // The toolbar utility receives a wrapping callback. Text changes and editor actions pass
        // straight through, while the back icon also restores the bottom bar after forwarding.
        // Every later call on the returned helper delegates to this object.
        var helper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(activity, fragment as Fragment, mToolbar, object : SearchUICallback {
            override fun onTextChanged(searchString: String) {
                searchUICallback.onTextChanged(searchString)
            }

            override fun onBackIconPressed() {
                searchUICallback.onBackIconPressed()
                activity.toggleBottomBarVisibility(true)
            }

            override fun onEditorActionPerformed() {
                searchUICallback.onEditorActionPerformed()
            }
        }, hintText)

        val searchUIClientHelper = object  : SearchUIClientHelper {
            override fun changeCurrentHoldingObject(activity: AppCompatActivity, fragment: Fragment, searchUICallback: SearchUICallback) {
                helper.changeCurrentHoldingObject(activity, fragment, searchUICallback)
            }

            // The bottom bar is hidden only when the helper reports that the search UI was
            // actually shown. A false result leaves the bar as it was.
            override fun showSearchUI(clientObj: Any?, searchString: String, showKeyboard: Boolean): Boolean {
                val isSearchUIShown = helper.showSearchUI(clientObj, searchString, showKeyboard)
                if(isSearchUIShown == true) {
                    activity.toggleBottomBarVisibility(false)
                }
                return  isSearchUIShown
            }

            override fun hideKeyboardIfShowing(clientObj: Any?): Boolean {
                return helper.hideKeyboardIfShowing(clientObj)
            }

            override fun isSearchUIShowing(): Boolean {
                return helper.isSearchUIShowing()
            }

            // Mirrors showSearchUI: the bottom bar is restored only when the helper reports that
            // it hid the search UI.
            override fun hideSearchUI(clientObj: Any?): Boolean {
                var isSearchUIHidden = helper.hideSearchUI(clientObj)
                if(isSearchUIHidden == true) {
                    activity.toggleBottomBarVisibility(true)
                }
                return isSearchUIHidden

            }

            // Unlike hideSearchUI, removal leaves the bottom bar's visibility unchanged.
            override fun removeSearchUI(clientObj: Any?) {
                helper.removeSearchUI(clientObj)
            }
        }

        return searchUIClientHelper
    }
}
