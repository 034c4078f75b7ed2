/*
 * Hosts one report action screen, chosen from intent extras once the report model is available:
 * search history, its detail, search-condition selection, or applying search, filter, sort or
 * group-by criteria. onCreate builds the themed toolbar and the container helper before asking for
 * the report. onReportObjectAvailableFromIntent then places the chosen fragment, and
 * onAttachFragment hands each listener fragment the shared helper. The toolbar's done and back
 * buttons route clicks to the fragment on top of the helper's stack. That fragment may intercept
 * the click or return a result that is passed on when it is popped.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportActionFragmentToActivityContainerDefaultImpl
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerActivity
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

class ReportActionContainerActivity : ReportSubScreenContainerActivity() {
    companion object {
        const val REPORT_ACTION_APPLY_CRITERIA = "REPORT_ACTION_APPLY_CRITERIA"
        const val REPORT_ACTION_SEARCH_HISTORY = "SEARCH_HISTORY"
        const val REPORT_ACTION_SEARCH_HISTORY_DETAIL = "SEARCH_HISTORY_DETAIL"
        const val REPORT_ACTION_SELECT_SEARCH_CONDITION = "SELECT_SEARCH_CONDITION"
        const val INTENT_REPORT_ACTION_SCREEN = "REPORT_ACTION_SCREEN"
        private const val MAIN_FRAGMENT_TAG = "report_action_container_main_fragment"
        const val APPLY_CRITERIA_ACTION_TYPE = "actionType"

        /**
         * Asks for confirmation before clearing criteria, with a message that depends on the
         * action type; for example, FILTER uses the filter-only text, while any type other than
         * search, filter, sort or group-by gets an empty message. successCallback runs only when
         * the positive Clear button is tapped.
         */
        fun showDialogOnClearCriteria(
            mActivity: ZCBaseActivity,
            fragmentContainerHelper: ReportActionFragmentContainerHelper?,
            actionType: ZCActionType,
            successCallback: () -> Unit
        ) {
            val message = when (actionType) {
                ZCActionType.SEARCH -> mActivity.resources.getString(R.string.searchfilterhistory_alert_cancelallsearchonlycriteria)
                ZCActionType.FILTER -> mActivity.resources.getString(R.string.searchfilterhistory_alert_cancelfilteronlycriteria)
                ZCActionType.SORT -> mActivity.resources.getString(R.string.recordlisting_alert_sortdeleteall)
                ZCActionType.GROUP_BY -> mActivity.resources.getString(R.string.recordlisting_alert_groupdeleteall)
                else -> ""
            }
            val confirmationDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity, "",
                message, mActivity.resources.getString(R.string.ui_label_clear)
            )
            // A null helper leaves the dialog with whatever configuration the alert utility gave
            // it.
            fragmentContainerHelper?.setConfigToDialog(confirmationDialog)
            // Setting a listener directly on the button replaces the dialog's own click handling,
            // so the dialog has to be dismissed here before the callback runs.
            ZCBaseUtil.getAlertDialogButton(confirmationDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener { v ->
                confirmationDialog.dismiss()
                successCallback()
            }
        }
    }

    private lateinit var fragmentContainerHelperImpl: ReportActionFragmentToActivityContainerDefaultImpl
    private var mToolbar: Toolbar? = null
    /**
     * Read from the system font-scale setting in onCreate, falling back to 1.0 when the setting is
     * absent.
     */
    private var activityFontScale = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f)
        // When this returns true the activity stops here, so the toolbar listeners and the
        // lateinit helper are never set up.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this))
            return
        ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_report_action_container))
        mToolbar = findViewById(R.id.activityToolBar)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 3, "")
        // The listeners read fragmentContainerHelperImpl only when clicked, and by then the next
        // line has assigned it.
        setListenerForToolbarButtons(mToolbar!!)
        fragmentContainerHelperImpl = ReportActionFragmentToActivityContainerDefaultImpl(this)
        // Called last so the helper already exists when the resulting fragment is attached.
        initiateRequireReportObject()
    }

    override fun onReportObjectAvailableFromIntent(uiModelHolder: ReportUIModelHolder?) {
        // Without a report nothing is shown and the container stays empty.
        val report = uiModelHolder?.report ?: return
        if(report.isShowingOfflineView) {
            toggleOfflineAndOnlineMode(report.isShowingOfflineView, ZCBaseUtil.isNetworkAvailable(this))
        }
        val fragmentPlace = findViewById<FrameLayout>(R.id.fragment_place)
        // Inside run, this is the new fragment; an unknown or missing screen extra yields null, so
        // no transaction happens.
        getFragment(intent.getStringExtra(INTENT_REPORT_ACTION_SCREEN))?.run {
            // Replacing under a fixed tag keeps a single main fragment in the container, and
            // commitAllowingStateLoss lets the commit proceed even if state was already saved.
            supportFragmentManager.beginTransaction().replace(fragmentPlace.id, this, MAIN_FRAGMENT_TAG).commitAllowingStateLoss()
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Fragments can be attached before the helper is created in onCreate
        if(fragment is ReportActionFragmentContainerHelper.ActionFragmentListener && ::fragmentContainerHelperImpl.isInitialized) {
            fragment.fragmentContainerHelper = fragmentContainerHelperImpl
        }
    }

    /**
     * Maps the screen extra to a new fragment; for apply-criteria the action type extra picks the
     * fragment, so SORT and GROUP_BY share one fragment and other types give null.
     */
    private fun getFragment(actionScreen: String?): Fragment? {
        if(actionScreen == null)
            return null
        val fragment: ReportSubScreenContainerFragment? = when (actionScreen) {
            REPORT_ACTION_SEARCH_HISTORY_DETAIL -> {
                SearchHistoryDetailFragment()
            }
            REPORT_ACTION_SEARCH_HISTORY -> {
                SearchHistoryFragment()
            }
            REPORT_ACTION_SELECT_SEARCH_CONDITION -> {
                SearchConditionSelectFragment()
            }
            REPORT_ACTION_APPLY_CRITERIA -> {
                val actionType = intent.getSerializableExtra(APPLY_CRITERIA_ACTION_TYPE) as ZCActionType
                when (actionType) {
                    ZCActionType.SEARCH -> ApplySearchCriteriaFragment()
                    ZCActionType.FILTER -> ApplyFilterCriteriaFragment()
                    ZCActionType.SORT, ZCActionType.GROUP_BY -> ApplyGroupOrSortCriteriaFragment()
                    else -> null
                }
            }
            else -> {
                null
            }
        }
        // All intent extras are forwarded, so each fragment reads the same keys the activity was
        // started with.
        fragment?.arguments = intent.extras
        return fragment
    }

    fun setListenerForToolbarButtons(mToolbar: Toolbar) {
        val nextLayout = mToolbar.findViewById<View>(R.id.doneActionLayout)
        val prevLayout = mToolbar.findViewById<View>(R.id.backCancelActionLayout)
        val textView = nextLayout.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
        nextLayout.setOnClickListener { view ->
            if (textView.isEnabled) {
                val fragment = fragmentContainerHelperImpl.getCurrentFragmentAtTopOfStack()
                val actionFragment = fragment as ReportActionFragmentContainerHelper.ActionFragmentListener?
                if (actionFragment != null) {
                    // Returning true means the fragment handled the click itself and nothing is
                    // popped; otherwise its positive result goes to popBackStackFragment along
                    // with the fragment.
                    if (!actionFragment.onInterceptButtonClick(ReportActionFragmentContainerHelper.BUTTON_POSITIVE)) {
                        val resultHolder = actionFragment.onPositiveButtonClicked()
                        fragmentContainerHelperImpl.popBackStackFragment(fragment as Fragment?, resultHolder)
                    }
                } else {
                    // actionFragment is null only when the top fragment is null, so this passes
                    // null for both arguments.
                    fragmentContainerHelperImpl.popBackStackFragment(fragment, null)
                }
            }
        }
        // Unlike done, back is never gated by an enabled state; it runs the same
        // intercept-then-pop flow with BUTTON_NEGATIVE and the fragment's negative result, which
        // defaults to null.
        prevLayout.setOnClickListener { view ->
            val fragment = fragmentContainerHelperImpl.getCurrentFragmentAtTopOfStack()
            val actionFragment = fragment as ReportActionFragmentContainerHelper.ActionFragmentListener?
            if (actionFragment != null) {
                if (!actionFragment.onInterceptButtonClick(ReportActionFragmentContainerHelper.BUTTON_NEGATIVE)) {
                    val resultHolder = actionFragment.onNegativeButtonClicked()
                    fragmentContainerHelperImpl.popBackStackFragment(fragment as Fragment?, resultHolder)
                }
            } else {
                fragmentContainerHelperImpl.popBackStackFragment(fragment, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the current system configuration when the app's configuration no longer
        // matches it on returning to the foreground.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this))
            onConfigurationChanged(Resources.getSystem().configuration)
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // Only the status bar follows offline mode here; network availability is not used.
        ZCBaseUtil.setStatusBarFromTheme(this, mToolbar, isOfflineMode)
    }
}
