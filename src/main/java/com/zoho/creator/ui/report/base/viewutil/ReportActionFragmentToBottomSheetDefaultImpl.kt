/*
 * Hosts report-action screens inside a bottom sheet, tying the sheet's title and its two header
 * text views to the container-helper calls that the stacked action fragments make. init must run
 * with the sheet's root view before any other method, because the three views are lateinit.
 * Results go back by way of the sheet's child back stack. When it has entries, the top one is
 * popped, the result is passed on through the helper, and the screen now on top is told to update
 * its container configuration. When it is empty, the result goes to the sheet's parent fragment
 * through onActivityResult and the sheet is dismissed.
 */
package com.zoho.creator.ui.report.base.viewutil

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper

class ReportActionFragmentToBottomSheetDefaultImpl(
    private val context: Context,
    private val bottomSheetFragment: ReportActionBottomSheetFragment
) : ReportActionFragmentContainerHelper {



    /**
     * Calling any setter before init throws UninitializedPropertyAccessException, since these are
     * assigned only there.
     */
    private lateinit var titleTextView: ZCCustomTextView
    private lateinit var topLeftActionTextView : ZCCustomTextView
    private lateinit var topRightActionTextView : ZCCustomTextView

    /**
     * This is the sheet's child manager, so its back stack counts only screens stacked inside the
     * sheet, not the activity's.
     */
    private val supportFragmentManager = bottomSheetFragment.childFragmentManager

    fun init(rootView : View) {
        titleTextView = rootView.findViewById(R.id.report_action_bottom_sheet_title_textview)
        topLeftActionTextView = rootView.findViewById(R.id.report_action_bottom_sheet_top_left_action_textview)
        topRightActionTextView = rootView.findViewById(R.id.report_action_bottom_sheet_top_right_action_textview)
    }

    /**
     * Codes outside 1 to 3 keep the current label and tag, but the enabled state below is still
     * applied.
     */
    override fun setPositiveButtonAction(action: Int, isEnabled: Boolean) {
        // 1: apply, 2: clear, 3: done
        when (action) {
            1 -> {
                ZCBaseUtil.setTextAllCaps(
                    topRightActionTextView,
                    context.resources.getString(R.string.searchfilterhistory_label_apply),
                    false
                )
                // The tag holds a fixed key that does not depend on the translated label text.
                topRightActionTextView.setTag("Apply")
            }
            2 -> {
                ZCBaseUtil.setTextAllCaps(
                    topRightActionTextView,
                    context.resources.getString(R.string.ui_label_clear),
                    false
                )
                topRightActionTextView.setTag("Clear")
            }
            3 -> {
                ZCBaseUtil.setTextAllCaps(
                    topRightActionTextView,
                    context.resources.getString(R.string.ui_label_done),
                    false
                )
                topRightActionTextView.setTag("DoneAction")
            }
        }
        // A disabled button is dimmed to 40% opacity as well as refusing taps.
        if (isEnabled) {
            topRightActionTextView.alpha = 1.0f
            topRightActionTextView.isEnabled = true
        } else {
            topRightActionTextView.alpha = 0.4f
            topRightActionTextView.isEnabled = false
        }
    }

    /**
     * Unlike the positive button, no tag is set here, so only the visible label changes.
     */
    override fun setNegativeButtonAction(action: Int, isEnabled: Boolean) {
        // 1: cancel, 2: back
        when (action) {
            2 -> {
                topLeftActionTextView.text = context.resources.getString(R.string.ui_label_back)
            }
            1 -> {
                topLeftActionTextView.text = context.resources.getString(R.string.ui_label_cancel)
            }
        }
        if (isEnabled) {
            topLeftActionTextView.alpha = 1.0f
            topLeftActionTextView.isEnabled = true
        } else {
            topLeftActionTextView.alpha = 0.4f
            topLeftActionTextView.isEnabled = false
        }
    }


    override fun setTitle(titleText: String) {
        titleTextView.text = titleText
    }

    /**
     * The visibility value is assigned as given, so it should be View.VISIBLE, INVISIBLE or GONE,
     * and unknown button codes are ignored.
     */
    override fun setVisibility(button: Int, visibility: Int) {
        // 1: positive (top right), 2: negative (top left)
        when (button) {
            1 -> {
                topRightActionTextView.visibility = visibility
            }
            2 -> {
                topLeftActionTextView.visibility = visibility
            }
        }
    }

    /**
     * callOnClick runs the attached click listener directly, without checking whether the view is
     * enabled or visible.
     */
    override fun doButtonClick(button: Int) {
        when (button) {
            1 -> {
                topRightActionTextView.callOnClick()
            }
            2 -> {
                topLeftActionTextView.callOnClick()
            }
        }
    }

    override fun setConfigToDialog(dialog: AlertDialog) {

    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
        // Only the extras of data are kept, so a null Intent becomes null result data.
        popBackStackFragment(
            fragment, ReportActionFragmentContainerHelper.ResultHolder(resultCode, data?.extras)
        )
    }

    override fun handleOpenScreenReportAction(
        fromFragment: Fragment,
        containerId: Int,
        bundle: Bundle,
        requestCode: Int
    ): Boolean {
        return super.handleOpenScreenReportAction(
            fromFragment,
            containerId,
            bundle,
            requestCode
        )
    }

    /**
     * An empty back stack means the first screen is whatever sits in the container. Otherwise the
     * top entry's name is looked up as a fragment tag, which returns null unless the transaction
     * used the same string for both.
     */
    fun getCurrentFragmentAtTopOfStack(): Fragment? {
        return if (supportFragmentManager.backStackEntryCount == 0) {
            supportFragmentManager.findFragmentById(R.id.report_action_bottom_sheet_notification_list_fragment_container)
        } else {
            supportFragmentManager.findFragmentByTag(
                supportFragmentManager.getBackStackEntryAt(
                    supportFragmentManager.backStackEntryCount - 1
                ).name
            )
        }
    }

    fun popBackStackFragment(
        fromFragment: Fragment?,
        resultHolder: ReportActionFragmentContainerHelper.ResultHolder?
    ) {
        // With any entry the sheet holds a stacked screen to return from; with none, only the
        // first screen is showing, so the sheet is dismissed instead.
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The pop is immediate so that the fragment found below is already the one now on top.
            supportFragmentManager.popBackStackImmediate()
            ReportActionFragmentContainerHelper.sendResultToParentFragment(
                fromFragment, resultHolder
            )
            val fragment = getCurrentFragmentAtTopOfStack()
            if (fragment is ReportActionFragmentContainerHelper.ActionFragmentListener) {
                (fragment as ReportActionFragmentContainerHelper.ActionFragmentListener).updateContainerConfiguration()
            }
        } else {
            // If there is no result, the sheet is dismissed without notifying anyone.
            if (resultHolder != null) {
                sendResultToAttachedFragment(resultHolder)
            }
            bottomSheetFragment.dismiss()
        }
    }

    private fun sendResultToAttachedFragment(resultHolder: ReportActionFragmentContainerHelper.ResultHolder?) {
        if (resultHolder != null) {
            // A value of -1 means the sheet's arguments hold no request code, and then nothing is
            // delivered. requireArguments throws if the sheet has no arguments at all.
            val requestCode = bottomSheetFragment.requireArguments().getInt("request_code", -1)
            if (requestCode != -1) {
                // A result that carries a Bundle is wrapped in a new Intent, and one without a
                // Bundle yields a null intent.
                val intent = if (resultHolder.getData() != null) {
                    Intent().putExtras(resultHolder.getData())
                } else {
                    null
                }
                // When the sheet is not nested in a parent fragment, the result is dropped.
                if (bottomSheetFragment.parentFragment != null) {
                    bottomSheetFragment.parentFragment!!.onActivityResult(
                        requestCode,
                        resultHolder.getResultCode(),
                        intent
                    )
                }
            }
        }
    }

}
