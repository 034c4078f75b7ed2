/*
 * Fills the detail view's action bar for one record from that record's navigation action group.
 * The inflated menu's first three items serve as an edit slot, a delete slot and a more button.
 * All three start hidden and are shown only as actions are placed in them. A group of exactly one
 * non-custom action goes straight into the first slot; otherwise EDIT and DELETE take the first
 * two slots and the remaining actions go into a popup opened from the more button. Each click, in
 * a slot or in the popup, is passed to detailViewFragmentHelper.onClickForActionExecution together
 * with the record.
 */
package com.zoho.creator.ui.report.base.detailview

import android.graphics.Color
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.SubMenu
import android.view.View

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil

import java.util.ArrayList

class DetailViewFragmentToActivityContainerImpl(private val mActivity: ZCBaseActivity): DetailViewFragmentContainerHelper {

    override fun getDetailViewCustomProperties(): DetailViewCustomProperties? {
        // A new default instance is returned on each call; nothing is customised for the activity
        // container.
        return DetailViewCustomProperties()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater,
                                     zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, record: ZCRecord?, fragmentView: View, detailViewFragmentHelper: DetailViewFragmentContainerHelper.DetailViewFragmentHelper) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.navigation_menu_summary, menu)
        // This relies on the menu resource's order: index 0 is edit, 1 is delete and 2 is more.
        // The !! throws if the third item has no submenu. The submenu is emptied because extra
        // actions are listed in a popup instead.
        val moreActionsSubMenu: SubMenu = menu.getItem(2).subMenu!!
        moreActionsSubMenu.clear()
        val editAction: MenuItem = menu.getItem(0)
        val deleteAction: MenuItem = menu.getItem(1)
        val moreActions: MenuItem = menu.getItem(2)
        // All three stay hidden when report or record is null or the record has no navigation
        // action group.
        editAction.isVisible = false
        deleteAction.isVisible = false
        moreActions.isVisible = false
        if (report != null && record != null) {
            val defaultIconColor = ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity, zcApp.themeColor)
            val defaultNavigationMenuIconColor = ZCTheme.getMenuIconColor(mActivity)
            // A theme menu icon colour given as a hex string such as "#333333" wins; any other
            // value falls back to the colour derived from the app's theme colour.
            val iconColor = if (defaultNavigationMenuIconColor.startsWith("#")) {
                Color.parseColor(defaultNavigationMenuIconColor)
            } else {
                defaultIconColor
            }

            var navigationActionApplicableForRecord: ZCAction? = null
            val navigationActionsGroupInRecord: ZCRecordAction? = record.navigationMenuActionInSummary
            if (navigationActionsGroupInRecord != null) {
                // A lone EDIT or a lone DELETE is picked here and goes into the first slot. A lone
                // custom action, or a group such as [EDIT, DELETE], gives null and goes through
                // the loop below.
                navigationActionApplicableForRecord =
                    if (navigationActionsGroupInRecord.actions.size == 1 &&
                        navigationActionsGroupInRecord.actions[0].type != ZCActionType.CUSTOM_ACTION) {
                        navigationActionsGroupInRecord.actions[0]
                    } else {
                        null
                    }
                // This counts the actions placed in a slot; any actions beyond this count cause
                // the more button to be shown.
                var menuItemsCount: Int = 0

                if (navigationActionApplicableForRecord != null) {
                    val actionIconCodePoint = ZCViewUtil.getStringForActionType(navigationActionApplicableForRecord.type, mActivity)
                    // The lone action takes the edit slot whatever its type; its icon and title
                    // come from that type.
                    ZCReportUIUtil.setNavigationMenuIconView(mActivity, editAction, actionIconCodePoint, 0,
                        iconColor, defaultIconColor, -1).setOnClickListener {
                        detailViewFragmentHelper.onClickForActionExecution(navigationActionApplicableForRecord, record)
                    }
                    editAction.title = ZCViewUtil.getActionNameForViewActions(report, navigationActionApplicableForRecord.type, mActivity)
                    editAction.isVisible = true
                    menuItemsCount += 1
                } else {
                    // Only EDIT and DELETE get a slot here; every other type is left for the
                    // popup.
                    for (action in navigationActionsGroupInRecord.actions) {
                        val zcActionType = action.type
                        if (zcActionType == ZCActionType.EDIT) {
                            val actionIconCodePoint = ZCViewUtil.getStringForActionType(action.type, mActivity)
                            ZCReportUIUtil.setNavigationMenuIconView(mActivity, editAction, actionIconCodePoint, 0,
                                iconColor, defaultIconColor, -1).setOnClickListener {
                                detailViewFragmentHelper.onClickForActionExecution(action, record)
                            }
                            editAction.title = ZCViewUtil.getActionNameForViewActions(report, action.type, mActivity)
                            editAction.isVisible = true
                            menuItemsCount += 1
                            continue
                        }
                        if (zcActionType == ZCActionType.DELETE) {
                            val actionIconCodePoint = ZCViewUtil.getStringForActionType(action.type, mActivity)
                            ZCReportUIUtil.setNavigationMenuIconView(mActivity, deleteAction, actionIconCodePoint, 0,
                                iconColor, defaultIconColor, -1).setOnClickListener {
                                detailViewFragmentHelper.onClickForActionExecution(action, record)
                            }
                            deleteAction.title = ZCViewUtil.getActionNameForViewActions(report, action.type, mActivity)
                            deleteAction.isVisible = true
                            menuItemsCount += 1
                        }
                    }
                }
                // For example, [EDIT, DELETE, CUSTOM_ACTION] fills two slots, and 3 > 2 shows the
                // more button with the custom action. [EDIT] alone gives 1 = 1 and no more button.
                if (navigationActionsGroupInRecord.actions.size > menuItemsCount) {
                    val startIndex: Int = if (navigationActionApplicableForRecord != null) {
                        1
                    } else {
                        0
                    }
                    val actionIconCodePoint = mActivity.resources.getString(R.string.icon_more)
                    val actionMoreIconTextView = ZCReportUIUtil
                        .setNavigationMenuIconView(mActivity, moreActions, actionIconCodePoint, 0,
                            iconColor, defaultIconColor, -1)
                    val navActionsToPopup: List<ZCAction>?
                    if (navigationActionApplicableForRecord != null) {
                        navActionsToPopup = navigationActionsGroupInRecord
                            .actions.subList(startIndex, navigationActionsGroupInRecord.actions.size)
                    } else {
                        // The popup gets every action except EDIT and DELETE, kept in the group's
                        // order.
                        val popupActions: ArrayList<ZCAction> = ArrayList()
                        for (action in navigationActionsGroupInRecord.actions) {
                            if (action.type != ZCActionType.EDIT && action.type != ZCActionType.DELETE) {
                                popupActions.add(action)
                            }
                        }
                        navActionsToPopup = popupActions
                    }
                    actionMoreIconTextView.setOnClickListener {
                        // The popup is built on each click, anchored to the more icon, and
                        // forwards the picked action together with this record.
                        ZCReportUIUtil.showPopupNavigationMenu(
                            mActivity,
                            fragmentView,
                            report,
                            navActionsToPopup,
                            actionMoreIconTextView,
                            object : ZCReportUIUtil.NavigationActionsPopupCallback {
                                override fun onActionClick(action: ZCAction) {
                                    detailViewFragmentHelper.onClickForActionExecution(action, record)
                                }
                            }
                        )
                    }
                    // The more button is shown only when at least one action was left without a
                    // slot.
                    moreActions.isVisible = true
                }
            }
        }
    }
}
