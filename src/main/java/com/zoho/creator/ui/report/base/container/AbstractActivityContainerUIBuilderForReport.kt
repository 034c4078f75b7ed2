/*
 * Builds the report screen's activity toolbar: the title, a custom-filter popup opened from the
 * title, the offline label and the navigation menu icons. onCreateOptionsMenu inflates the
 * navigation menu, hides its three slots and then fills them in order: a bulk action alone, or
 * else search in the first slot, the first visible navigation action in the second, and the rest
 * as a single icon or an overflow popup. setCustomFilterView and removeCustomFilterView switch the
 * title between its dropdown and plain forms through the private configureTitleView. Views are
 * looked up by id from the activity on every call rather than cached.
 */
package com.zoho.creator.ui.report.base.container

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.report.base.DefaultCustomFilterViewBuilder
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

/**
 * Subclasses supply the custom properties type and can replace the navigation actions by
 * overriding getNavigationMenuActionInternal.
 */
abstract class AbstractActivityContainerUIBuilderForReport<
        customProperties : ReportCustomProperties?>(private val mActivity: ZCBaseActivity,
    private val fragmentListener: ZCFragmentListenerForContainer) : ReportFragmentContainerUIBuilderHelper<customProperties> {

    /**
     * Created once per container and reused by every setCustomFilterView call.
     */
    private val customFilterViewBuilder: DefaultCustomFilterViewBuilder = DefaultCustomFilterViewBuilder(mActivity)

    override fun interceptAppPermissionRequest(
        requestCode: Int,
        permissionCode: Int
    ): Boolean {
        // Calls the interface's default implementation directly and adds no behaviour of its own.
        return super<ReportFragmentContainerUIBuilderHelper>.interceptAppPermissionRequest(requestCode, permissionCode)
    }

    override fun onFragmentViewCreated(view: View, viewGroup: ViewGroup?) {
        super<ReportFragmentContainerUIBuilderHelper>.onFragmentViewCreated(view, viewGroup)
    }

    override fun configureTitleView(titleStr: String) {
        // Titles set through the public entry point always use the plain form, type 99.
        configureTitleView(titleStr, 99)
    }

    // type 99: plain title, type 100: title with a dropdown icon
    private fun configureTitleView(titleStr: String?, type: Int) {
        // Used only to turn the dropdown icon's 5 dp top padding into pixels.
        val density = mActivity.resources.displayMetrics.density

        val actionBarTitleTextView = mActivity.findViewById<ZCCustomTextView>(R.id.actionBarTitle)
        // If the activity has no actionBarTitle view, the call does nothing.
        if (actionBarTitleTextView != null) {
            val dropdownButton = mActivity.findViewById<View>(R.id.dropdown)
            // The last argument is true when no network is available, so the theme styling can
            // mark the offline state.
            ZCBaseUtil.setTitleTextViewPropertiesFromTheme(actionBarTitleTextView, true, null, false, !ZCBaseUtil.isNetworkAvailable(mActivity))
            if (dropdownButton != null) {
                // The separate dropdown view stays hidden for both types; type 100 draws its arrow
                // as a compound drawable instead.
                dropdownButton.visibility = View.GONE
            }
            actionBarTitleTextView.visibility = View.VISIBLE
            actionBarTitleTextView.setHorizontallyScrolling(true)
            // Resetting the scroll makes a long title start at its first character after the text
            // changes.
            actionBarTitleTextView.scrollX = 0
            actionBarTitleTextView.setPadding(0, 0, ZCBaseUtil.dp2px(12, mActivity), 0)
            actionBarTitleTextView.compoundDrawablePadding = ZCBaseUtil.dp2px(5, mActivity)
            actionBarTitleTextView.text = titleStr

            // Any type other than 99 or 100 leaves the current compound drawables as they are.
            if (type == 99) {
                actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else if (type == 100) {
                val dropdownIconDrawable = FontIconDrawable(mActivity,
                    mActivity.getString(R.string.icon_dropdown),
                    6, Color.WHITE)
                // For example, at density 2.0 the top padding is 10 px.
                dropdownIconDrawable.setPadding(0,(5 * density).toInt(),0,0)
                // The tint uses the title's current text color, so the arrow matches the theme
                // instead of the white it was created with.
                dropdownIconDrawable.setColorFilter(PorterDuffColorFilter(actionBarTitleTextView.currentTextColor, PorterDuff.Mode.SRC_ATOP))
                actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdownIconDrawable, null)
            }
        }
    }

    override fun setCustomFilterView(
        zcReport: ZCReport,
        listener: OnCustomFilterListener
    ) {
        // The title first shows the report name with a dropdown arrow; a selected filter's name
        // replaces it below.
        configureTitleView(zcReport.componentName, 100)
        val actionBarTitleTextView = mActivity.findViewById<ZCCustomTextView>(R.id.actionBarTitle)
        // This view is the popup's anchor; it is shown here and hidden again in
        // removeCustomFilterView.
        val dummyViewForPopupLocation = mActivity.findViewById<View>(R.id.dummyview_for_popup_location)
        dummyViewForPopupLocation.visibility = View.VISIBLE

        if (zcReport.selectedCustomFilter != null) {
            // A selected filter with a null name falls back to the report name.
            actionBarTitleTextView.text = zcReport.selectedCustomFilter!!.name
                    ?: zcReport.componentName
        }

        val menuCustomFilter = customFilterViewBuilder.showAsPopupMenu(zcReport, dummyViewForPopupLocation) {
            // Picking a filter updates the title before notifying the listener; a null filter puts
            // the report name back.
            filter ->
            actionBarTitleTextView.text = filter?.name ?: zcReport.componentName
            listener.onCustomFilterSelected(filter)
        }

        // The title and the optional custom toolbar layout both open the same popup.
        actionBarTitleTextView.setOnClickListener {
            menuCustomFilter.show()
        }

        val toolBarCustomCompLayout = mActivity.findViewById<View>(R.id.tool_bar_custom_layout)
        toolBarCustomCompLayout?.setOnClickListener {
            menuCustomFilter.show()
        }
    }

    override fun removeCustomFilterView(zcReport: ZCReport) {
        // Undoes setCustomFilterView: hides the anchor, clears both click listeners and restores
        // the plain title.
        mActivity.findViewById<View>(R.id.dummyview_for_popup_location)?.visibility = View.GONE
        mActivity.findViewById<View>(R.id.actionBarTitle)?.setOnClickListener(null)
        mActivity.findViewById<View>(R.id.tool_bar_custom_layout)?.setOnClickListener(null)
        configureTitleView(zcReport.componentName, 99)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, fragmentView: View, reportFragmentHelper: ReportFragmentHelper) {
        inflater.inflate(R.menu.navigation_menu, menu)

        val firstActionOfNavigationMenu = menu.findItem(R.id.action_reveal_item_first)
        val secondActionOfNavigationMenu = menu.findItem(R.id.action_reveal_item_second)

        val actionOverFlowmenuItem = menu.findItem(R.id.action_overflow_formlisting)
        // Clearing the submenu drops items left over from an earlier menu creation.
        val actionOverFlowmenu = actionOverFlowmenuItem.subMenu!!
        actionOverFlowmenu.clear()

        // All three slots start hidden, so any slot the code below does not configure stays
        // hidden; with a null report nothing is shown.
        firstActionOfNavigationMenu.isVisible = false
        secondActionOfNavigationMenu.isVisible = false
        actionOverFlowmenuItem.isVisible = false

        if (report != null) {
            // The icon color may be replaced below by the theme's menu icon color, but the
            // light-mode count color has already been copied from this value and keeps it.
            var colorToSetForIcons: Int = ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity, zcApp.themeColor)
            val colorToSetForCountView: Int
            val colorToSetForCountViewBg: Int
            // Dark mode puts the count badge on the theme color with its contrasting text color;
            // light mode uses a white badge with icon-colored text.
            if (ZCBaseUtilKt.isDarkMode(mActivity)) {
                colorToSetForCountViewBg = ZCBaseUtil.getThemeColor(mActivity)
                colorToSetForCountView = ZCBaseUtilKt.getColorOnAppThemeColor(mActivity)
            } else {
                colorToSetForCountViewBg = Color.WHITE
                colorToSetForCountView = colorToSetForIcons
            }
            val menuIconColor = ZCTheme.getMenuIconColor(mActivity)
            // The override applies only when the theme value is a hex color string starting with
            // "#".
            if (menuIconColor.startsWith("#")) {
                colorToSetForIcons = Color.parseColor(menuIconColor)
            }

            val uiProperties = UIProperties(colorToSetForIcons, colorToSetForCountView, colorToSetForCountViewBg)
            val bulkAction = reportFragmentHelper.bulkActionIfBulkAction

            // In bulk-action mode only the first slot is shown, with a count of 0, and the early
            // return skips search and all navigation actions.
            if (bulkAction != null) {
                val rightActionView = ZCReportUIUtil.setNavigationMenuIconView(mActivity, firstActionOfNavigationMenu!!, bulkAction.type, 0, colorToSetForIcons, colorToSetForCountView, colorToSetForCountViewBg)
                rightActionView.setOnClickListener { reportFragmentHelper.onClickForBulkActionExecutionAfterSelection(bulkAction) }
                firstActionOfNavigationMenu.title = ZCViewUtil.getActionNameForViewActions(report, bulkAction.type, mActivity)
                firstActionOfNavigationMenu.isVisible = true
                return
            }
            val context = fragmentView.context
            // The first slot gets the search action, or is hidden when there is none.
            configureSpecialFirstMenuAction(context, report, reportFragmentHelper, firstActionOfNavigationMenu!!, uiProperties)

            val navigationMenuAction = getNavigationMenuActionInternal(zcComponent, report, reportFragmentHelper)
            val visibleNavigationMenuActionIfAny = ZCReportUIUtil.getFirstVisibleNavigationAction(navigationMenuAction)

            if (visibleNavigationMenuActionIfAny != null) {
                // The second slot shows the first visible navigation action, if any.
                configureActionInMenuItem(report, visibleNavigationMenuActionIfAny, secondActionOfNavigationMenu!!, reportFragmentHelper, uiProperties)
            }
            // With exactly two actions whose second can be shown as an icon, that action gets the
            // overflow slot as its own icon instead of a popup; for example [A, B] puts A in the
            // second slot and B in the third.
            if (visibleNavigationMenuActionIfAny != null && navigationMenuAction.actions.size == 2 && ZCReportUIUtil.isNavigationActionCanBeShownAsIcon((navigationMenuAction.actions[1] as ZCAction).type)) {
                val navigationActionToConfigure = navigationMenuAction.actions[1] as ZCAction
                configureActionInMenuItem(report, navigationActionToConfigure, actionOverFlowmenuItem!!, reportFragmentHelper, uiProperties)
            } else if (navigationMenuAction.actions.isNotEmpty()) {
                // A popup is built when no action is visible or there is more than one action; one
                // visible action alone needs no overflow.
                if (visibleNavigationMenuActionIfAny == null || navigationMenuAction.actions.size > 1) {
                    // Index 1 skips the action already placed in the second slot; with none
                    // visible the popup starts at 0, e.g. three actions and one visible list
                    // indices 1 and 2.
                    val startIndex = if (visibleNavigationMenuActionIfAny != null) 1 else 0
                    val moreIcon = mActivity.resources.getString(R.string.icon_more)
                    val overflowView = ZCReportUIUtil.setNavigationMenuIconView(mActivity, actionOverFlowmenuItem!!, moreIcon, 0, colorToSetForIcons, colorToSetForCountView, colorToSetForCountViewBg)
                    val callBack: ZCReportUIUtil.NavigationActionsPopupCallback = object : ZCReportUIUtil.NavigationActionsPopupCallback {
                        override fun onActionClick(action: ZCAction) {
                            if (action.type == ZCActionType.EXPORT) {
                                // Export opens a nested export popup with this same callback, so
                                // choices made there come back through onActionClick.
                                ZCReportUIUtil.showExportPopupNavigationMenu(mActivity, fragmentView, report, overflowView, this)
                            } else {
                                reportFragmentHelper.onClickForActionExecution(action)
                            }
                        }
                    }

                    overflowView.setOnClickListener { ZCReportUIUtil.showPopupNavigationMenu(mActivity, fragmentView, report, startIndex, navigationMenuAction, overflowView, callBack) }
                    actionOverFlowmenuItem.isVisible = true
                }
            }
        }
    }

    /**
     * Search is offered only when the context has the new theme configuration, and only the first
     * SEARCH action in the header menu is used.
     */
    private fun configureSpecialFirstMenuAction(context: Context, report: ZCReport, reportFragmentHelper: ReportFragmentHelper, menuItem: MenuItem, uiProperties: UIProperties) {
        val newThemeConfig = context.getZCNewThemeConfig()
        if (newThemeConfig == null) {
            menuItem.isVisible = false
            return
        }
        var searchAction: ZCAction? = null
        val headerMenuAction = report.headerMenuAction
        if (headerMenuAction?.actions != null) {
            for (action in headerMenuAction.actions) {
                if (action.type == ZCActionType.SEARCH) {
                    searchAction = action
                    break
                }
            }
        }
        if (searchAction == null) {
            menuItem.isVisible = false
            return
        }
        configureActionInMenuItem(report = report, action = searchAction,
            menuItem = menuItem, reportFragmentHelper = reportFragmentHelper,
            uiProperties = uiProperties)
    }

    private fun configureActionInMenuItem(report: ZCReport, action: ZCAction, menuItem: MenuItem,
                                          reportFragmentHelper: ReportFragmentHelper,
                                          uiProperties: UIProperties) {
        // The badge count comes from the report for this action, unlike the bulk-action view whose
        // count is fixed at 0.
        val actionView = ZCReportUIUtil.setNavigationMenuIconView(
            context = mActivity, menuItem = menuItem,
            type = action.type, count = ZCReportUIUtil.getCountForReportAction(report, action),
            colorToSetForIcons = uiProperties.colorToSetForIcons,
            colorToSetForCountView = uiProperties.colorToSetForCountView,
            colorToSetForCountViewBg =uiProperties.colorToSetForCountViewBg
        )
        // The click goes to the action view returned by the util rather than to the menu item.
        actionView.setOnClickListener { reportFragmentHelper.onClickForActionExecution(action) }
        menuItem.title = ZCViewUtil.getActionNameForViewActions(report, action.type, mActivity)
        menuItem.isVisible = true
    }

    override fun toggleOfflineAndOnlineMode(isForceOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // The activity switches its own mode first; here the secondary title only follows the
        // forced-offline flag, and network availability is just passed on.
        mActivity.toggleOfflineAndOnlineMode(isForceOfflineMode, isNetworkAvailable)
        val offlineModeTextView = mActivity.findViewById<ZCCustomTextView>(R.id.actionBarSecondaryTitleView)
        if (offlineModeTextView != null) {
            offlineModeTextView.setIsFixedFontSize(true)
            if (isForceOfflineMode) {
                offlineModeTextView.visibility = View.VISIBLE
            } else {
                offlineModeTextView.visibility = View.GONE
            }
        }
    }

    /**
     * A custom navigation action from the fragment helper takes precedence; otherwise the actions
     * come from the report and the component's zcHtmlTag.
     */
    protected open fun getNavigationMenuActionInternal(zcComponent: ZCComponent, report: ZCReport,
                                                  reportFragmentHelper: ReportFragmentHelper): ZCRecordAction {
        val customMenuAction = reportFragmentHelper.customNavigationMenuAction
        if (customMenuAction != null) {
            return customMenuAction
        }
        return ZCViewUtil.getNavigationMenuAction(report, zcComponent.zcHtmlTag, false, mActivity)
    }

    /**
     * Bundles the three colors computed once per onCreateOptionsMenu so every slot is colored the
     * same way.
     */
    private data class UIProperties(val colorToSetForIcons: Int, val colorToSetForCountView: Int, val colorToSetForCountViewBg: Int)
}
