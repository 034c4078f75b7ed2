/*
 * Hosts the report action screens inside a dialog whose header title and two buttons are driven by
 * the hosted screens through ReportActionFragmentContainerHelper. Each screen attaching to the
 * child fragment manager is given this dialog as its helper. The first screen is picked from the
 * action type only on a fresh creation. A button tap goes to the topmost screen, which may
 * intercept it or return a result. That result passes down the back stack to the screen beneath,
 * and the last screen's result goes to the target fragment before the dialog dismisses.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.actions.ui.ApplyFilterCriteriaFragment
import com.zoho.creator.ui.report.base.actions.ui.ApplyGroupOrSortCriteriaFragment
import com.zoho.creator.ui.report.base.actions.ui.ApplySearchCriteriaFragment
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ActionFragmentListener

/**
 * The table report's search, filter, group by and sort screens in a dialog: the screen for the
 * "ZC_ACTION_TYPE" argument is hosted in the child fragment manager, the dialog header carries its
 * title and buttons, and the result of the last screen goes to the target fragment.
 */
class TabletReportActionsDialogFragment : DialogFragment(), ReportActionFragmentContainerHelper {

    /**
     * Set in onViewCreated; a screen calling the header setters before then would hit an
     * uninitialized lateinit property and throw.
     */
    private lateinit var titleTextView: ZCCustomTextView
    private lateinit var negativeTextView: ZCCustomTextView
    private lateinit var positiveTextView: ZCCustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every screen that attaches afterwards, the first one or a stacked one, gets this dialog
        // as its container, which is how setTitle and the button setters reach the header.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ActionFragmentListener) {
                fragment.fragmentContainerHelper = this
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tablet_report_actions_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById(R.id.tablet_report_actions_title_textview)
        negativeTextView = view.findViewById(R.id.tablet_report_actions_negative_textview)
        positiveTextView = view.findViewById(R.id.tablet_report_actions_positive_textview)
        // Cancel is the default label until a screen changes it; the positive label is left for
        // the screen to set through setPositiveButtonAction.
        negativeTextView.text = resources.getString(R.string.ui_label_cancel)
        negativeTextView.setOnClickListener { onButtonClicked(ReportActionFragmentContainerHelper.BUTTON_NEGATIVE) }
        positiveTextView.setOnClickListener { onButtonClicked(ReportActionFragmentContainerHelper.BUTTON_POSITIVE) }

        // On recreation the child fragment manager restores the screens itself, and replacing
        // again would throw away the restored screen and its state.
        if (savedInstanceState == null) {
            // The caller must supply this argument; without it the cast throws.
            val actionType = requireArguments().getSerializable("ZC_ACTION_TYPE") as ZCActionType
            val contentFragment: Fragment = when (actionType) {
                ZCActionType.SEARCH -> ApplySearchCriteriaFragment()
                // Group by, sort and any other action type share the group-or-sort screen.
                ZCActionType.FILTER -> ApplyFilterCriteriaFragment()
                else -> ApplyGroupOrSortCriteriaFragment()
            }
            // The screens read their action type as "actionType", and the session id the caller added.
            contentFragment.arguments = Bundle(requireArguments()).apply { putSerializable("actionType", actionType) }
            // Not added to the back stack: while the stack is empty, this screen is found by
            // container id in getCurrentFragmentAtTopOfStack.
            childFragmentManager.beginTransaction().replace(R.id.tablet_report_actions_fragment_container, contentFragment).commit()
        }
    }

    /**
     * Handles both header buttons, whether tapped or triggered through doButtonClick.
     */
    private fun onButtonClicked(button: Int) {
        val topFragment = getCurrentFragmentAtTopOfStack()
        // The top screen must implement ActionFragmentListener; any other fragment type makes this
        // cast throw.
        val fragment = topFragment as ActionFragmentListener?
        if (fragment == null) {
            // With no screen to ask, the dialog just closes; the null result means the target
            // fragment hears nothing.
            popBackStackFragment(null, null)
            return
        }
        // A true return means the screen dealt with the tap, for example by stacking another
        // screen, so nothing is popped.
        if (fragment.onInterceptButtonClick(button)) {
            return
        }
        // The screen's handler decides the result, which may be null.
        val resultHolder = if (button == ReportActionFragmentContainerHelper.BUTTON_POSITIVE) fragment.onPositiveButtonClicked() else fragment.onNegativeButtonClicked()
        popBackStackFragment(topFragment, resultHolder)
    }

    // action: 1 = apply, 2 = clear, 3 = done
    override fun setPositiveButtonAction(action: Int, isEnabled: Boolean) {
        // An unknown action leaves the label as it was, but the alpha and enabled state below
        // still apply.
        when (action) {
            1 -> ZCBaseUtil.setTextAllCaps(positiveTextView, resources.getString(R.string.searchfilterhistory_label_apply), false)
            2 -> ZCBaseUtil.setTextAllCaps(positiveTextView, resources.getString(R.string.ui_label_clear), false)
            3 -> ZCBaseUtil.setTextAllCaps(positiveTextView, resources.getString(R.string.ui_label_done), false)
        }
        // A disabled button is dimmed to 40% opacity as well as disabled.
        positiveTextView.alpha = if (isEnabled) 1.0f else 0.4f
        positiveTextView.isEnabled = isEnabled
    }

    // action: 1 = cancel, 2 = back
    override fun setNegativeButtonAction(action: Int, isEnabled: Boolean) {
        // As with the positive button, an unknown action only changes the dimming and enabled
        // state.
        when (action) {
            1 -> negativeTextView.text = resources.getString(R.string.ui_label_cancel)
            2 -> negativeTextView.text = resources.getString(R.string.ui_label_back)
        }
        negativeTextView.alpha = if (isEnabled) 1.0f else 0.4f
        negativeTextView.isEnabled = isEnabled
    }

    override fun setTitle(titleText: String) {
        titleTextView.text = titleText
    }

    override fun setVisibility(button: Int, visibility: Int) {
        when (button) {
            ReportActionFragmentContainerHelper.BUTTON_POSITIVE -> positiveTextView.visibility = visibility
            ReportActionFragmentContainerHelper.BUTTON_NEGATIVE -> negativeTextView.visibility = visibility
        }
    }

    /**
     * View.callOnClick runs the click listener directly, so this takes the same path as a tap even
     * while the button is disabled.
     */
    override fun doButtonClick(button: Int) {
        when (button) {
            ReportActionFragmentContainerHelper.BUTTON_POSITIVE -> positiveTextView.callOnClick()
            ReportActionFragmentContainerHelper.BUTTON_NEGATIVE -> negativeTextView.callOnClick()
        }
    }

    override fun setConfigToDialog(dialog: AlertDialog) {
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
        // A screen finishing by itself is treated like a button result: its Intent extras become
        // the ResultHolder and it is popped the same way.
        popBackStackFragment(fragment, ReportActionFragmentContainerHelper.ResultHolder(resultCode, data?.extras))
    }

    /**
     * Stacked screens must be added with a tag equal to their back stack entry name, since that
     * name is how the top screen is found.
     */
    private fun getCurrentFragmentAtTopOfStack(): Fragment? {
        if (childFragmentManager.backStackEntryCount == 0) {
            return childFragmentManager.findFragmentById(R.id.tablet_report_actions_fragment_container)
        }
        return childFragmentManager.findFragmentByTag(childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1).name)
    }

    /**
     * A stacked screen is popped and its result goes to the screen under it; the last screen's
     * result goes to the target fragment with its request code, and the dialog closes.
     */
    private fun popBackStackFragment(fragment: Fragment?, resultHolder: ReportActionFragmentContainerHelper.ResultHolder?) {
        // The pop is synchronous, so the lookup afterwards already sees the screen underneath; it
        // gets the result, then reapplies its own header title and buttons.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            ReportActionFragmentContainerHelper.sendResultToParentFragment(fragment, resultHolder)
            (getCurrentFragmentAtTopOfStack() as? ActionFragmentListener)?.updateContainerConfiguration()
            return
        }
        // A null result closes the dialog without calling the target fragment.
        if (resultHolder != null) {
            // The result's Bundle is wrapped in an Intent because onActivityResult takes one; no
            // extras means a null Intent.
            val data = resultHolder.getData()?.let { Intent().putExtras(it) }
            // Without a target fragment the result is dropped and the dialog still closes.
            targetFragment?.onActivityResult(targetRequestCode, resultHolder.getResultCode(), data)
        }
        dismiss()
    }
}
