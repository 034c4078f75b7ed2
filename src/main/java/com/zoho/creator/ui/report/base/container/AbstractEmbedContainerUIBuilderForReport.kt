/*
 * Builds the header of a report shown embedded in a page: the title bar, a dropdown of custom
 * filters on the title, a filter icon with a count badge for map reports, a single action icon and
 * an overflow menu. The host calls the ReportFragmentContainerUIBuilderHelper hooks.
 * onCreateOptionsMenu runs updateInlineViewHeaderMenuActions to decide which header icons show,
 * then sets the title's end margin and may hide the whole header. Views are found by id in the
 * fragment's view on every call, so that view must exist; configureTitleView requires it to be
 * non-null. Subclasses can override updateInlineViewHeaderMenuActions and
 * getNavigationMenuActionInternal to change which actions appear.
 */
package com.zoho.creator.ui.report.base.container

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtil.dp2px
import com.zoho.creator.ui.base.ZCBaseUtil.getThemeColor
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCBaseUtilKt.getColorOnAppThemeColor
import com.zoho.creator.ui.base.ZCBaseUtilKt.getThemeTextColor
import com.zoho.creator.ui.base.ZCBaseUtilKt.isDarkMode
import com.zoho.creator.ui.base.ZCBaseUtilKt.isDarkModeApplied
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.DefaultCustomFilterViewBuilder
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCReportUIUtil.getFirstVisibleNavigationAction
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.ZCViewUtil.getFilteredCount
import com.zoho.creator.ui.report.base.ZCViewUtil.getNavigationMenuAction
import com.zoho.creator.ui.report.base.ZCViewUtil.getStringForActionType
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

/**
 * context supplies resources, colors and dp conversion, fragment supplies the view searched by id,
 * and zcComponent supplies the zcHtmlTag that drives title and header visibility.
 */
abstract class AbstractEmbedContainerUIBuilderForReport<customProperties : ReportCustomProperties>(
    private val context: Context,
    private val fragment: ZCFragment,
    private val zcComponent: ZCComponent
) : ReportFragmentContainerUIBuilderHelper<customProperties> {

    /**
     * One builder per container; setCustomFilterView uses it to build the popup of the report's
     * custom filters.
     */
    private val customFilterViewBuilder = DefaultCustomFilterViewBuilder(context)

    override fun interceptAppPermissionRequest(
        requestCode: Int,
        permissionCode: Int
    ): Boolean {
        // Defers to the interface's default, so this container adds no permission handling of its
        // own.
        return super.interceptAppPermissionRequest(requestCode, permissionCode)
    }

    override fun onFragmentViewCreated(fragmentView: View, container: ViewGroup?) {
        // Runs once the fragment view exists, handing the embed container's height handling to
        // ZCReportUIUtil.
        ZCReportUIUtil.configureEmbedPageFragmentContainerHeightIfUnavailable(context, fragmentView, container)
    }

    override fun configureTitleView(titleStr: String) {
        val view = fragment.view!!
        val titleViewLayout =
            view.findViewById<RelativeLayout>(R.id.individual_view_title_layout)
        val titleView =
            titleViewLayout.findViewById<ZCCustomTextView>(R.id.individual_view_title_textview)
        // Without an html tag the method returns here, leaving the title layout's visibility as it
        // was.
        val tag = zcComponent.zcHtmlTag ?: return

        // Three cases: the title is shown; there is no title but a header menu is allowed, so the
        // layout stays visible for the icons with the text hidden; or the whole layout is hidden.
        if (tag.hasTitle) {
            titleViewLayout.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE

            // Every underscore becomes a space, e.g. "Order_List_2" shows as "Order List 2".
            titleView.text = titleStr.replace("_"
                .toRegex(), " ")
            // A header text color of -1 means none is set, and the view's default text color is
            // kept.
            if (tag.headerTextColor != -1) {
                titleView.setTextColor(tag.headerTextColor)
            }
        } else if (tag.isHeaderMenuAllowed) {
            titleView.visibility = View.GONE
            titleViewLayout.visibility = View.VISIBLE
        } else {
            titleViewLayout.visibility = View.GONE
        }
    }

    override fun setCustomFilterView(
        zcReport: ZCReport,
        listener: OnCustomFilterListener
    ) {
        // Returns silently when the fragment has no view, so no dropdown or click handling is
        // attached.
        val fragmentView = fragment.view ?: return
        val zcHtmlTag = zcComponent.zcHtmlTag
        val titleView = fragmentView.findViewById<ZCCustomTextView>(R.id.individual_view_title_textview)
        // The dropdown glyph is a font icon of size 6; the 8dp left and 5dp top padding offset it
        // from the title text.
        val dropDownIcon = FontIconDrawable(
            context, context.resources.getString(R.string.icon_dropdown), 6,
            ContextCompat.getColor(context, R.color.embed_component_titlebar_textcolor)
        )
        dropDownIcon.setPadding(dp2px(8, context), dp2px(5, context), 0, 0)
        // The glyph is tinted with the tag's header color when one is set, otherwise with the
        // default title-bar text color, matching the title text set in configureTitleView.
        if (zcHtmlTag != null && zcHtmlTag.headerTextColor != -1) {
            dropDownIcon.colorFilter = PorterDuffColorFilter(zcHtmlTag.headerTextColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            dropDownIcon.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, R.color.embed_component_titlebar_textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        // Puts the glyph at the end of the title text, replacing any other compound drawables.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownIcon, null)

        // The popup is built once here; on selection, a null filter or a filter with no name
        // resets the title to the report's component name before the listener is told.
        val popupMenu = customFilterViewBuilder.showAsPopupMenu(zcReport, titleView) { filter ->
            val title: CharSequence = filter?.name ?: zcReport.componentName
            titleView.text = title
            listener.onCustomFilterSelected(filter)
        }
        // Tapping the title opens the filter popup built above.
        titleView.setOnClickListener {
            popupMenu.show()
        }
    }

    /**
     * Undoes setCustomFilterView by dropping the click listener and the dropdown glyph; the title
     * text is left as it is.
     */
    override fun removeCustomFilterView(zcReport: ZCReport) {
        val fragmentView = fragment.view
        val titleView = fragmentView?.findViewById<ZCCustomTextView>(R.id.individual_view_title_textview)
        if (titleView != null) {
            titleView.setOnClickListener(null)
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
        zcApp: ZCApplication,
        zcComponent: ZCComponent,
        report: ZCReport?,
        fragmentView: View,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        // The same title layout that configureTitleView shows or hides, and that also holds the
        // icons.
        val headerMenuLayoutContref = fragmentView.findViewById<View>(R.id.individual_view_title_layout)
        val menuLayout = headerMenuLayoutContref.findViewById<View>(R.id.action_icon_layout)
        val threeDotCotref =
            headerMenuLayoutContref.findViewById<ZCCustomTextView>(R.id.inlineview_moreicon)
        val inlineViewActionIcon =
            headerMenuLayoutContref.findViewById<ZCCustomTextView>(R.id.inlineview_first_action_icon)
        val fetchedTag = zcComponent.zcHtmlTag
        // Must run before the visibility checks below, since it sets the visibility of the badge
        // layout, the action icon and the overflow icon.
        updateInlineViewHeaderMenuActions(
            fragmentView, zcComponent, report, headerMenuLayoutContref, inlineViewActionIcon,
            threeDotCotref, reportFragmentHelper
        )
        val titleView = fragmentView.findViewById<ZCCustomTextView>(R.id.individual_view_title_textview)
        val linearLayoutParams = titleView.layoutParams as FrameLayout.LayoutParams
        val endMarginPx: Int
        // When any header icon shows, the title gets no end margin because the icons sit beside
        // it; otherwise it keeps a 10dp gap.
        if (inlineViewActionIcon.visibility == View.VISIBLE || threeDotCotref.visibility == View.VISIBLE || menuLayout.visibility == View.VISIBLE) {
            endMarginPx = dp2px(0, context)
        } else {
            endMarginPx = dp2px(10, context)

            // With no icons, the header is hidden when there is no report, or when the tag hides
            // the title and no filter dropdown can appear (auto filter not allowed or no custom
            // filters). With a null tag the header stays.
            if (report == null) {
                headerMenuLayoutContref.visibility = View.GONE
            } else if ((fetchedTag != null && !fetchedTag.hasTitle) &&
                (!fetchedTag.isAutoFilterAllowed || report.customFilters.isEmpty())
            ) {
                headerMenuLayoutContref.visibility = View.GONE
            }
        }
        // The end margin is set through the compat helper, and reassigning layoutParams makes the
        // title view take the new margin.
        MarginLayoutParamsCompat.setMarginEnd(linearLayoutParams, endMarginPx)
        titleView.layoutParams = linearLayoutParams
    }

    /**
     * Check if the action icon needs to be shown on the inline view header menu or not.
     * If it has to be shown then show it
     * If it does not need to be shown then the inline view header menu may be hidden so prepare accordingly
     */
    protected open fun updateInlineViewHeaderMenuActions(
        fragmentView: View,
        component: ZCComponent,
        zcReport: ZCReport?,
        inlineViewHeaderLayout: View,
        inlineViewActionIcon: ZCCustomTextView,
        inlineViewOverflowIcon: ZCCustomTextView,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        // This layout holds the filter icon and its count badge, shown only for map reports.
        val menuLayout = inlineViewHeaderLayout.findViewById<View>(R.id.action_icon_layout)
        // In dark mode both icons take the theme text color; otherwise they keep their existing
        // colors.
        if (isDarkModeApplied(context)) {
            val themeTextColor = getThemeTextColor(context)
            inlineViewActionIcon.setTextColor(themeTextColor)
            inlineViewOverflowIcon.setTextColor(themeTextColor)
        }
        // The filter action is removed below from this clone rather than from the object
        // getNavigationMenuActionInternal returned. The component passed in is the class field,
        // not the component parameter.
        val menuAction = if (zcReport != null) getNavigationMenuActionInternal(
            zcComponent,
            zcReport,
            reportFragmentHelper
        ).clone() else null
        // Only a map report with filters moves its filter action into the badged icon; in every
        // other case that layout is hidden.
        if (zcReport != null && zcReport.type == ZCComponentType.MAP && !zcReport.filters.isEmpty() && menuAction != null) {
            val actions = menuAction.actions
            val filterAction = actions.find { action -> (action.type == ZCActionType.FILTER) }
            if (filterAction != null) {
                // Removing it keeps the filter action out of the single icon and the overflow menu
                // chosen below.
                actions.remove(filterAction)
                setupActionIconWithCountInInline(zcReport, menuLayout, filterAction, reportFragmentHelper)
                menuLayout.visibility = View.VISIBLE
            } else {
                menuLayout.visibility = View.GONE
            }
        } else {
            menuLayout.visibility = View.GONE
        }
        // Nothing is left to show, e.g. a map report whose only action was the filter, so both
        // icons are hidden.
        if (zcReport == null || menuAction == null || menuAction.actions.isEmpty()) {
            inlineViewActionIcon.visibility = View.GONE
            inlineViewOverflowIcon.visibility = View.GONE
            return
        }

        // While a bulk action is selected, the overflow icon shows that action's glyph and runs it
        // on tap, and the single icon is hidden.
        val selectedBulkAction = reportFragmentHelper.bulkActionIfBulkAction
        if (selectedBulkAction != null) {
            inlineViewOverflowIcon.text = getStringForActionType(selectedBulkAction.type, context)
            inlineViewOverflowIcon.setOnClickListener {
                reportFragmentHelper.onClickForBulkActionExecutionAfterSelection(selectedBulkAction)
            }
            inlineViewOverflowIcon.visibility = View.VISIBLE
            inlineViewActionIcon.visibility = View.GONE
        } else {
            // Otherwise the first visible navigation action goes into the single icon.
            val iconActionToShow = getFirstVisibleNavigationAction(menuAction)
            if (iconActionToShow != null) {
                inlineViewActionIcon.text = getStringForActionType(iconActionToShow.type, context)
                // If that action opens a popup (export), choices made in it come back through this
                // callback to onNavigationActionClick.
                val optionSelectedListener = object :
                    ZCReportUIUtil.NavigationActionsPopupCallback {
                    override fun onActionClick(clickedAction: ZCAction) {
                        onNavigationActionClick(
                            clickedAction,
                            fragmentView,
                            zcReport,
                            inlineViewActionIcon,
                            this,
                            reportFragmentHelper
                        )
                    }
                }

                inlineViewActionIcon.setOnClickListener {
                    onNavigationActionClick(
                        iconActionToShow,
                        fragmentView,
                        zcReport,
                        inlineViewActionIcon,
                        optionSelectedListener,
                        reportFragmentHelper
                    )
                }
                inlineViewActionIcon.visibility = View.VISIBLE
            } else {
                inlineViewActionIcon.visibility = View.GONE
            }
            // The overflow icon shows when no action fits the single icon or there is more than
            // one action. With one action placed in the icon, size 1 hides it; with three it
            // shows.
            if (iconActionToShow == null || menuAction.actions.size > 1) {
                // Tells showPopupNavigationMenu, as 1 or 0, whether an action already sits in the
                // single icon.
                val isActionInIcon = if (iconActionToShow != null) 1 else 0
                inlineViewOverflowIcon.text = context.resources.getString(R.string.icon_more)

                val optionSelectedListener = object :
                    ZCReportUIUtil.NavigationActionsPopupCallback {
                    override fun onActionClick(clickedAction: ZCAction) {
                        onNavigationActionClick(
                            clickedAction,
                            fragmentView,
                            zcReport,
                            inlineViewOverflowIcon,
                            this,
                            reportFragmentHelper
                        )
                    }
                }
                inlineViewOverflowIcon.setOnClickListener {
                    ZCReportUIUtil.showPopupNavigationMenu(
                        context,
                        fragmentView,
                        zcReport,
                        isActionInIcon,
                        menuAction,
                        inlineViewOverflowIcon,
                        optionSelectedListener
                    )
                }
                inlineViewOverflowIcon.visibility = View.VISIBLE
            } else {
                inlineViewOverflowIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Export opens a second popup anchored on the tapped icon, with the callback routing choices
     * back here; every other action goes to the helper. The non-null report assertion holds for
     * the callers in this class, which return early when the report is null.
     */
    private fun onNavigationActionClick(
        action: ZCAction,
        fragmentView: View,
        zcReport: ZCReport?,
        actionIconView: ZCCustomTextView,
        callback: ZCReportUIUtil.NavigationActionsPopupCallback,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        if (action.type == ZCActionType.EXPORT) {
            ZCReportUIUtil.showExportPopupNavigationMenu(context, fragmentView, zcReport!!, actionIconView, callback)
        } else {
            reportFragmentHelper.onClickForActionExecution(action)
        }
    }

    private fun setupActionIconWithCountInInline(
        zcReport: ZCReport,
        menuLayout: View,
        iconAction: ZCAction,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        // Only a filter action gets a count; any other type keeps 0, which hides the badge.
        var count = 0
        if (iconAction.type == ZCActionType.FILTER) {
            count = getFilteredCount(zcReport)
        }
        val actionBarIcon =
            menuLayout.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)
        actionBarIcon.text = getStringForActionType(iconAction.type, context)
        // Applies the title-bar icon color first, and dark mode then replaces it with the theme
        // text color.
        actionBarIcon.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.embed_component_titlebar_iconcolor
            )
        )
        if (isDarkModeApplied(context))
            actionBarIcon.setTextColor(getThemeTextColor(context))
        val countText = menuLayout.findViewById<ZCCustomTextView>(R.id.actionbar_notifcation_textview)
        countText.setIsFixedFontSize(true)
        // Badge text uses the color meant for the app theme color in dark mode and white
        // otherwise, to contrast with the theme-colored background set below.
        countText.setTextColor(if (isDarkMode(context)) getColorOnAppThemeColor(context) else Color.WHITE)
        countText.setTextStyle(ZCCustomTextStyle.BOLD)
        countText.text = count.toString()
        if (count > 0) {
            countText.visibility = View.VISIBLE
        } else {
            countText.visibility = View.GONE
        }
        // Margins are scaled by display density: at 2.0 the badge gets 14px top and 18px right.
        if (countText.layoutParams is ViewGroup.MarginLayoutParams) {
            val marginLayoutParams = countText.layoutParams as ViewGroup.MarginLayoutParams
            val dpScale: Float = context.resources.displayMetrics.density
            marginLayoutParams.setMargins(0, (7 * dpScale).toInt(), (9 * dpScale).toInt(), 0)
        }
        // The badge background must be a GradientDrawable for this cast; it is filled with the
        // theme color.
        val gradientDrawable = countText.background as GradientDrawable
        gradientDrawable.setColor(getThemeColor(context))
        // Tapping anywhere in the layout runs the filter action through the helper.
        menuLayout.setOnClickListener {
            reportFragmentHelper.onClickForActionExecution(iconAction)
        }
    }

    protected open fun getNavigationMenuActionInternal(
        zcComponent: ZCComponent,
        report: ZCReport,
        reportFragmentHelper: ReportFragmentHelper
    ): ZCRecordAction {
        val customMenuAction = reportFragmentHelper.customNavigationMenuAction
        // A custom navigation menu action from the helper takes priority; otherwise one is built
        // from the report and the component's html tag.
        return customMenuAction ?: getNavigationMenuAction(report, zcComponent.zcHtmlTag, true, context)
    }

    /**
     * Does nothing: the header set up here is not changed when switching between offline and
     * online mode.
     */
    override fun toggleOfflineAndOnlineMode(
        isForceOfflineMode: Boolean,
        isNetworkAvailable: Boolean
    ) {
    }
}
