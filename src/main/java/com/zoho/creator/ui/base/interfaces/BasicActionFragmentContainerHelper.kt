/*
 * Defines the contract between a container that hosts an action fragment and that fragment: the
 * container exposes title, title bar, drag handle, dialog styling and two action buttons, while
 * the fragment implements ActionFragmentListener and keeps a reference back to the container. The
 * listener's button callbacks return a ResultHolder, and sendResultToParentFragment turns that
 * holder into an Intent for the fragment's target fragment.
 */
package com.zoho.creator.ui.base.interfaces

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

interface BasicActionFragmentContainerHelper {
    class ResultHolder(val resultCode: Int,val data: Bundle?) {
        companion object {
            val RESULT_OK = ResultHolder(Activity.RESULT_OK,null)
            val RESULT_CANCELLED = ResultHolder(Activity.RESULT_CANCELED,null)
        }
    }
    interface ActionFragmentListener{
        var fragmentContainerHelper: BasicActionFragmentContainerHelper?
        fun updateContainerConfiguration()
        open fun onPositiveButtonClicked(): ResultHolder?
        open fun onNegativeButtonClicked(): ResultHolder? {
            return null
        }
        /**
         * Defaults to false for either BUTTON_TOP_RIGHT or BUTTON_TOP_LEFT.
         */
        open fun onInterceptButtonClick(button: Int): Boolean{ return false}
    }
    fun setTitle(titleText: String)
    fun setTitleBarVisibility(visibility: Int)
    fun setDragHandleConfiguration(color: Int)
    fun setContentLayoutConfiguration(elevationPx: Float)
    fun setConfigToDialog(dialog: AlertDialog)
    fun setActionButtonText(button: Int,text: String)
    fun setActionButtonVisibility(button: Int,visibility: Int)
    fun setActionButtonEnabled(button: Int,isEnabled: Boolean)
    fun doButtonClick(button: Int)
    fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?)
    companion object {
        const val BUTTON_TOP_RIGHT = 1
        const val BUTTON_TOP_LEFT = 2
        // Does nothing if either argument is null, and a null data Bundle gives a null Intent. For
        // example, RESULT_CANCELLED reaches the target with resultCode Activity.RESULT_CANCELED
        // and a null Intent.
        fun sendResultToParentFragment(currentFragment: Fragment?,resultHolder: ResultHolder?) {
            if(currentFragment != null && resultHolder != null) {
                val data = resultHolder.data
                val intent: Intent? = if(data != null) {
                    Intent().apply {
                        putExtras(data)
                    }
                }
                else {
                    null
                }
                // The safe call means that a fragment with no target fragment drops the result
                // without delivering it.
                currentFragment.targetFragment?.onActivityResult(currentFragment.targetRequestCode,resultHolder.resultCode,intent)
            }
        }
    }
}
