/*
 * Abstract base for the dashboard's section-list layouts, holding the activity, view model and
 * container helper that each variant works on. Layout-specific work goes through abstract or open
 * hooks, and shared behaviour falls back to a DefaultSectionListLayoutHandler. configureToolbar
 * records the toolbar and caches its title views; resetActionBarTitle does nothing until that has
 * run with a non-null toolbar. Errors go to the subclass hook first and reach the default handler
 * only if the hook declines. The offline, settings and notification checks all use the same
 * app-type test.
 */
package com.zoho.creator.a.sectionlist

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.RelativeLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.utils.sections.AppDashboardComponentUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.staterestoration.ActivityStateRestorationSupportHandler
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper

abstract class SectionListLayoutConstructor(
    protected val activity: ZCBaseActivity,
    protected val viewModel: ApplicationDashboardViewModel,
    protected val containerHelper: LayoutConstructorContainerHelper,
) {
    /**
     * Set only by configureToolbar, and cleared to null when it is passed null.
     */
    protected var mToolbar: CustomSupportToolbar? = null
    /**
     * Holds views looked up once per configureToolbar call; while null, resetActionBarTitle does
     * nothing.
     */
    private var toolbarViewHolder: ToolBarViewHolder? = null
    var isFromAppListing: Boolean = false
    protected val appContainerHelper: ZCAppBasedContainerHelper
    private val defaultUIHandler: DefaultSectionListLayoutHandler

    /**
     * If the activity does not implement ZCAppBasedContainerHelper, the cast throws
     * ClassCastException and construction fails.
     */
    init {
        // The inner callback holds this instance, so the default handler can reach the protected
        // onOfflineEntryDataUpdate hook that subclasses override.
        defaultUIHandler = DefaultSectionListLayoutHandler(activity, viewModel, DefaultUIHandlerCallback())
        // The hosting activity is expected to also act as the app container helper
        appContainerHelper = activity as ZCAppBasedContainerHelper
    }

    open fun getEnvironmentConfigureLayout(): EnvironmentConfigureLayout? {
        return null
    }

    open fun onRestoreInstanceStateFromStateRestoration(
        handler: ActivityStateRestorationSupportHandler,
        savedBundle: Bundle,
    ) {
    }

    open fun onSaveInstanceStateForStateRestoration(
        handler: ActivityStateRestorationSupportHandler,
        outState: Bundle,
    ) {
    }

    /**
     * Delegates to the default handler's initUIObjects; call it after construction, before relying
     * on the default handler's UI.
     */
    fun initDefaultHandler() {
        defaultUIHandler.initUIObjects()
    }

    abstract fun constructLayoutUI()

    abstract fun setOrRefreshData(
        modelHelper: AppDashboardModelHelper<*>?,
        toLoadComponent: NavigableComponent?,
        isInitialLoad: Boolean,
    )

    abstract fun loadComponent(component: NavigableComponent, isInitialLoad: Boolean)

    open fun interceptBackPress(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        return false
    }

    /**
     * For a null toolbar, clears the cached views and returns false. Otherwise it caches the
     * views, runs the subclass hook, and returns the hook's result while the flag below is true;
     * with the flag false it would always return false.
     */
    fun configureToolbar(toolbar: CustomSupportToolbar?): Boolean {
        mToolbar = toolbar
        mToolbar?.let {
            toolbarViewHolder = ToolBarViewHolder(it)
            val isViewInterceptedDelegate = internalConfigureToolbar(it)
            if (BACK_PRESS_COMPONENT_INTERCEPT_DELEGATE_ENABLE) {
                return isViewInterceptedDelegate
            } else {
                return false
            }
        } ?: run {
            toolbarViewHolder = null
            return false
        }
    }

    /**
     * Returns whether the subclass took over the toolbar's views; the base takes over nothing.
     */
    protected open fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean {
        return false
    }

    abstract fun handleSpaceUI(): Boolean

    /**
     * For example, a subclass returning true from internalHandleError means the default handler
     * never sees that error.
     */
    fun handleError(errorData: ErrorData) {
        if (!internalHandleError(errorData)) {
            defaultUIHandler.handleError(errorData)
        }
    }

    /**
     * Return true to mark the error as handled, which stops the default handler from also showing
     * it.
     */
    protected open fun internalHandleError(errorData: ErrorData): Boolean {
        return false
    }

    open fun setOrUpdateSpaceList(
        appMenuConfig: AppMenuConfig?,
        spaceList: List<AppSpace>,
        currentSpace: AppSpace?,
    ) {
    }

    open fun setOrUpdateCurrentSpace(
        appMenuConfig: AppMenuConfig?,
        space: AppSpace?,
    ) {
    }

    open fun updateNotificationCount(count: Int) {

    }

    open fun onToggleOfflineAndOnlineSectionList(isNetworkAvailable: Boolean) {

    }

    /**
     * The default handler configures the layout only for customer portal or individual mobile
     * creator apps; for others the layout is left untouched.
     */
    protected fun configureOfflineEntriesLayout(lOfflineEntriesLayout: RelativeLayout) {
        if (isShowOfflineLayout(activity)) {
            defaultUIHandler.configureOfflineEntriesLayout(lOfflineEntriesLayout)
        }
    }

    open fun handleWindowBottomInsets(): Boolean {
        return false
    }

    /**
     * Returns null when the view model has no app. If it has one, appDashboardModelHelper must be
     * set, or the !! throws NullPointerException.
     */
    open fun getInitialComponentForLoading(): NavigableComponent? {
        return viewModel.zcApp?.run {
            val appDashboardModelHelper = viewModel.appDashboardModelHelper!!
            AppDashboardComponentUtil.getInitialComponentToLoad(activity, this, appDashboardModelHelper, sectionListLayoutType)
        }
    }

    /**
     * True only for a customer portal or individual mobile creator app; the two methods below use
     * the same test.
     */
    fun isShowOfflineLayout(context: Context): Boolean {
        if(ZCBaseUtil.isCustomerPortalApp(context) || ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
            return true
        }
        return false
    }

    protected fun isShowSettingsLayout(context: Context): Boolean {
        if(ZCBaseUtil.isCustomerPortalApp(context) || ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
            return true
        }
        return false
    }

    protected fun isShowNotificationLayout(context: Context): Boolean {
        if(ZCBaseUtil.isCustomerPortalApp(context) || ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
            return true
        }
        return false
    }

    /**
     * Passed to the default handler so it can report offline-entry updates without the hook being
     * public.
     */
    inner class DefaultUIHandlerCallback {

        fun sendOfflineEntryDataUpdateCallback(offlineEntryDataModel: ApplicationDashboardViewModel.OfflineEntryDataModel?) {
            onOfflineEntryDataUpdate(offlineEntryDataModel)
        }

    }

    /**
     * No-op by default; subclasses override it to react to offline-entry data changes.
     */
    protected open fun onOfflineEntryDataUpdate(offlineEntryDataModel: ApplicationDashboardViewModel.OfflineEntryDataModel?) {

    }

    /**
     * Returns the toolbar title to its plain state. Every step is skipped if no toolbar is
     * configured or the view is missing from its layout.
     */
    fun resetActionBarTitle() {
        toolbarViewHolder?.actionBarTitleRecordSummarySecondaryParentLayout?.visibility = View.GONE
        toolbarViewHolder?.secondaryTextView?.visibility = View.GONE
        toolbarViewHolder?.dropDownTextView?.let { textView ->
            textView.setTextColor(ZCBaseUtilKt.convertColorFromZCTheme(activity, ZCTheme.getTitleBarTextColor(activity)))
            textView.visibility = View.GONE
        }
        toolbarViewHolder?.titleTextView?.let {
            it.setOnClickListener(null)
            it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // Together with scrollX = 0 and the scrolling movement method, this lets a long title
            // scroll sideways while starting from its beginning.
            it.setHorizontallyScrolling(true)
            it.scrollX = 0
            it.movementMethod = ScrollingMovementMethod.getInstance()
            // The last argument is true when the network is unavailable, so the themed title
            // reflects offline state.
            ZCBaseUtil.setTitleTextViewPropertiesFromTheme(it, true, null, false, !ZCBaseUtil.isNetworkAvailable(activity))
        }
    }

    companion object {
        /**
         * While true, configureToolbar passes on whether the subclass took over the toolbar.
         */
        const val BACK_PRESS_COMPONENT_INTERCEPT_DELEGATE_ENABLE = true
    }

    /**
     * findViewById returns null for any ID missing from the toolbar's layout, so each field may be
     * null.
     */
    private class ToolBarViewHolder(mToolbar: CustomSupportToolbar) {
        var titleTextView: ZCCustomTextView? = mToolbar.findViewById<ZCCustomTextView>(R.id.actionBarTitle)
        var dropDownTextView: ZCCustomTextView? = mToolbar.findViewById<ZCCustomTextView>(R.id.dropdown)
        var actionBarTitleRecordSummarySecondaryParentLayout: View? = mToolbar.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout)
        var secondaryTextView: ZCCustomTextView? = mToolbar.findViewById<ZCCustomTextView>(R.id.actionBarSecondaryTitleView)
    }
}
