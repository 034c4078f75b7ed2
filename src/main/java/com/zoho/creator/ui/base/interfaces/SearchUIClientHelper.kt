package com.zoho.creator.ui.base.interfaces

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * This interface will be useful for a particular component in which they want the functionality of searching the data
 * For example, if the page wants search functionality they can use this interface
 * To add search for a component that has data pagination, one needs to pass in the `clientObj` which is the component's page count and the component name.
 * For instance, `clientObj = currentPageCount + zcComponent.compName` is a valid way to distinguish between different objects.
 *
 * The methods defined in this interface can be used to show, hide, and remove the search UI, as well as check if it is currently visible.
 * The `clientObj` parameter can be used to indicate the object that wants to control the search UI.
 * This allows multiple objects to use the same search UI without interfering with each other.
 */
interface SearchUIClientHelper {

    /**
     * Method to show the search UI
     *
     * @param clientObj object which want to control the search ui
     * @param searchString text which needed to show in search box
     * @param showKeyboard show the soft keyboard along with the search ui
     */
    fun showSearchUI(clientObj: Any?, searchString: String, showKeyboard: Boolean = true): Boolean

    /**
     * Method to hide search ui
     *
     * @param clientObj object which want to control the search ui
     */
    fun hideSearchUI(clientObj: Any?): Boolean

    /**
     * Method to remove search ui
     *
     * @param clientObj object which want to control the search ui
     */
    fun removeSearchUI(clientObj: Any?)

    /**
     * Method to hide the soft keyboard if it is showing
     *
     * @param clientObj object which want to control the search ui
     */
    fun hideKeyboardIfShowing(clientObj: Any?) :Boolean

    /**
     * Return true if search ui is showing
     */
    fun isSearchUIShowing():Boolean

    /**
     * Changeable holding object based on the current holding fragment or activity which currently placed
     * Based on the fragment or activity empty view, search view needs to host its view in the specified hierarchy
     *
     * @param activity current hosting activity
     * @param fragment current holding fragment
     * @param searchUICallback useful to notify particular holding fragment
     */
    fun changeCurrentHoldingObject(activity: AppCompatActivity, fragment: Fragment, searchUICallback: SearchUICallback)
}
