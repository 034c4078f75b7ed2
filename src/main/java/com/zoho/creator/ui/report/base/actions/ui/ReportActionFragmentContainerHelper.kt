/*
 * Defines the contract between report action fragments and the container that hosts them. A
 * fragment implementing ActionFragmentListener receives the container helper and answers toolbar
 * clicks: it may intercept a button, or return a ResultHolder that the container passes on when
 * popping it. Through the helper, the fragment can set the title, button actions, enabled state
 * and visibility, and send results to a parent fragment.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

interface ReportActionFragmentContainerHelper {

    interface ActionFragmentListener {
        var fragmentContainerHelper: ReportActionFragmentContainerHelper?
        fun onInterceptButtonClick(button: Int): Boolean {
            return false
        }

        fun onPositiveButtonClicked(): ResultHolder?
        fun onNegativeButtonClicked(): ResultHolder? {
            return null
        }

        fun updateContainerConfiguration()
    }

    companion object {
        const val BUTTON_POSITIVE = 1
        const val BUTTON_NEGATIVE = 2
        const val REPORT_ACTION__SEARCH__SELECT_CONDITION = 1
        const val REPORT_ACTION__SEARCH__SEARCH_USING_SUB_FIELD = 2
        const val REPORT_ACTION__SEARCH__CHOOSE_OPTIONS = 3

        const val ACTION_APPLY_CRITERIA = 1
        const val ACTION_CLEAR_CRITERIA = 2
        const val ACTION_DONE_CRITERIA = 3
        const val NEGATIVE_ACTION_CLOSE = 1
        const val NEGATIVE_ACTION_BACK = 2

        /**
         * Nothing is sent when either argument is null or the fragment has no target. Otherwise
         * the holder's bundle, if any, is wrapped in a new Intent and delivered to the target's
         * onActivityResult with the fragment's targetRequestCode; for example, RESULT_OK gives a
         * null Intent.
         */
        fun sendResultToParentFragment(currentFragment: Fragment?, resultHolder: ResultHolder?) {
            if (currentFragment != null && resultHolder != null) {
                val data = if (resultHolder.getData() != null) {
                    Intent().also {
                        it.putExtras(resultHolder.getData()!!)
                    }
                } else {
                    null
                }
                currentFragment.targetFragment?.also {
                    it.onActivityResult(currentFragment.targetRequestCode, resultHolder.getResultCode(), data)
                }
            }
        }
    }

    fun setTitle(titleText: String)
    fun setPositiveButtonAction(action: Int, isEnabled: Boolean)
    fun setNegativeButtonAction(action: Int, isEnabled: Boolean)
    fun setVisibility(button: Int, visibility: Int)
    fun doButtonClick(button: Int)
    fun setConfigToDialog(dialog: AlertDialog)
    fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?)
    /**
     * The default false leaves the open-screen request unhandled by the helper.
     */
    fun handleOpenScreenReportAction(fragment: Fragment, reportAction: Int, bundle: Bundle, requestCode: Int): Boolean {
        return false
    }

    class ResultHolder(private val resultCode: Int, private val data: Bundle?) {

        fun getResultCode() = resultCode

        fun getData() = data

        companion object {
            /**
             * Shared instances that carry no data bundle.
             */
            val RESULT_OK = ResultHolder(Activity.RESULT_OK, null)

            val RESULT_CANCELLED = ResultHolder(Activity.RESULT_CANCELED, null)
        }
    }
}
