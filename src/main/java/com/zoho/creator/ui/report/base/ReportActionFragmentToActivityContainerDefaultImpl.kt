/*
 * Binds an activity's custom toolbar to the report-action container contract, so action fragments
 * can set the title and relabel, enable, hide or click the done and cancel buttons without
 * touching views themselves. The toolbar views are looked up once, during construction, so the
 * activity's content view with R.id.activityToolBar must already be set when this object is built.
 * Results go through sendResultToParent into popBackStackFragment. That method either finishes the
 * activity with the result code or pops the back stack. After popping, it hands the result to the
 * parent fragment and lets the new top fragment reconfigure the toolbar.
 */
package com.zoho.creator.ui.report.base

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper

class ReportActionFragmentToActivityContainerDefaultImpl(private val mActivity: ZCBaseActivity):
        ReportActionFragmentContainerHelper {

    private lateinit var titleTextView: ZCCustomTextView
    private lateinit var doneText: ZCCustomTextView
    private lateinit var cancelTextView: ZCCustomTextView
    private lateinit var doneActionLayout: RelativeLayout
    private lateinit var cancelActionLayout: RelativeLayout


    /**
     * This runs before supportFragmentManager below is assigned, because Kotlin runs initializers
     * in declaration order, so init() must not read that property.
     */
    init {
        init()
    }

    private val supportFragmentManager = mActivity.supportFragmentManager

    private fun init() {
        val toolbar = mActivity.findViewById<CustomSupportToolbar>(R.id.activityToolBar)

        titleTextView = toolbar.findViewById(R.id.actionBarTitle)
        doneActionLayout = toolbar.findViewById(R.id.doneActionLayout)
        cancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout)
        doneText = toolbar.findViewById(R.id.doneActionTextView)
        cancelTextView = toolbar.findViewById(R.id.backCancelActionTextView)
    }

    // action: 1 = apply, 2 = clear, 3 = done
    override fun setPositiveButtonAction(action: Int, isEnabled: Boolean) {
        // An action code outside 1 to 3 leaves the label and tag as they were, but the enabled
        // state below is still applied.
        when (action) {
            1 -> {
                ZCBaseUtil.setTextAllCaps(doneText,mActivity.resources.getString(R.string.searchfilterhistory_label_apply),true)
                // The tag records the chosen action as a fixed string, apart from the localized
                // upper-cased label shown to the user.
                doneText.tag = "Apply"
            }
            2 -> {
                ZCBaseUtil.setTextAllCaps(doneText,mActivity.resources.getString(R.string.ui_label_clear),true)
                doneText.tag = "Clear"
            }
            3 -> {
                ZCBaseUtil.setTextAllCaps(doneText,mActivity.resources.getString(R.string.ui_label_done),true)
                doneText.tag = "DoneAction"
            }
        }

        // A disabled button is dimmed to 40% opacity as well as made unclickable, so its look
        // matches its state.
        if (isEnabled) {
            doneActionLayout.alpha = 1.0f
            doneActionLayout.isEnabled = true
        } else {
            doneActionLayout.alpha = 0.4f
            doneActionLayout.isEnabled = false
        }
    }
    

    // action: 1 = close, 2 = back
    override fun setNegativeButtonAction(action: Int, isEnabled: Boolean) {
        // Codes other than 1 and 2 keep the current label and only change the enabled state.
        when (action) {
            1 -> cancelTextView.text = mActivity.resources.getString(R.string.icon_close)
            2 -> cancelTextView.text = mActivity.resources.getString(R.string.icon_backarrow)
        }

        if (isEnabled) {
            cancelActionLayout.alpha = 1.0f
            cancelActionLayout.isEnabled = true
        } else {
            cancelActionLayout.alpha = 0.4f
            cancelActionLayout.isEnabled = false
        }
    }

    override fun setTitle(titleText: String) {
        titleTextView.text = titleText
    }

    // button: 1 = positive (done), 2 = negative (cancel)
    override fun setVisibility(button: Int, visibility: Int) {
        // The value goes straight to the layout, so it takes View.VISIBLE, INVISIBLE or GONE;
        // other button codes are ignored.
        when (button) {
            1 -> doneActionLayout.visibility = visibility
            2 -> cancelActionLayout.visibility = visibility
        }
    }

    override fun doButtonClick(button: Int) {
        when (button) {
            // callOnClick runs the layout's click listener directly, even when the layout is
            // disabled or hidden.
            1 -> doneActionLayout.callOnClick()
            2 -> cancelActionLayout.callOnClick()
        }
    }

    override fun handleOpenScreenReportAction(fragment: Fragment, reportId: Int, criteria: Bundle, appendViewId: Int): Boolean {
        return super.handleOpenScreenReportAction(fragment, reportId, criteria, appendViewId)
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
        // A null Intent gives null extras, so the holder then carries only the result code.
        popBackStackFragment(fragment , ReportActionFragmentContainerHelper.ResultHolder(resultCode, data?.extras))
    }

    override fun setConfigToDialog(dialog: AlertDialog) {
    }

    fun getCurrentFragmentAtTopOfStack(): Fragment? {
        // With an empty back stack, the fragment in the main container is the top one.
        if (supportFragmentManager.backStackEntryCount == 0) {
            return supportFragmentManager.findFragmentById(R.id.fragment_place)
        }
        // The top entry's name is used as a fragment tag, so this finds a fragment only if it was
        // added with a tag equal to its back-stack entry name; otherwise it returns null.
        val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        return supportFragmentManager.findFragmentByTag(tag)
    }

    fun popBackStackFragment(fragment: Fragment?, resultHolder: ReportActionFragmentContainerHelper.ResultHolder?) {
        // With no entry, only the first screen is showing, so the activity finishes instead. Only
        // the result code reaches the caller here; the extras are dropped.
        if (supportFragmentManager.backStackEntryCount == 0){
             if (resultHolder != null) {
                 mActivity.setResult(resultHolder.getResultCode())
             }
            mActivity.finish()
        }else {
            // Popping synchronously means the lookup below already sees the previous fragment as
            // the top one.
            supportFragmentManager.popBackStackImmediate()
            ReportActionFragmentContainerHelper.sendResultToParentFragment(
                    fragment,
                    resultHolder
            )
            // The fragment now on top gets a chance to restore its own title and buttons, which
            // the popped fragment may have changed.
            val currentFragment = getCurrentFragmentAtTopOfStack()

            if (currentFragment is ReportActionFragmentContainerHelper.ActionFragmentListener) {
                currentFragment.updateContainerConfiguration()
            }
        }
    }
}
