/*
 * Builds kanban properties for the embedded report container: defaults are skipped, the footer
 * shadow and tab elevation are turned off, and the tab background is the embed title bar color.
 * Every tab and badge color is then set here, from the theme in dark mode and from fixed embed
 * color resources in light mode. Resource status updates have no effect here.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport

class KanbanReportEmbedContainerUIBuilder(private val context:Context,fragment: ZCFragment, zcComponent: ZCComponent):AbstractEmbedContainerUIBuilderForReport<KanbanReportCustomProperties>(context,fragment,zcComponent),KanbanReportFragmentContainerUIBuilderHelper {

    override fun getReportCustomProperties(reportProperties: ReportProperties?): KanbanReportCustomProperties {
        // Passing false skips applyDefaultConfiguration, so every color field below must be set in
        // both branches.
        val customProperties=KanbanReportCustomProperties(context,reportProperties,false)

        customProperties.isFooterShadowEnabled=false;
        customProperties.tabLayoutElevation=0f;
        customProperties.tabBackgroundColor=ContextCompat.getColor(context,R.color.embed_component_titlebar_bgcolor)
        // This branch repeats the dark-mode defaults of KanbanReportCustomProperties; only the tab
        // background differs, keeping the embed title bar color.
        if (ZCBaseUtilKt.isDarkModeApplied(context)) {
            val tabRecAndIndColor = ZCBaseUtilKt.getThemeTextColor(context);
            val backgroundColorOnPrimary = context.getZCAndroidTheme()?.textColorOnPrimary ?: Color.WHITE
            val unselectedColor =
                ZCBaseUtilKt.setAlphaToColor(tabRecAndIndColor, customProperties.defaultUnselectedAlpha) //35% alpha

            customProperties.tabIndicatorColor=tabRecAndIndColor;
            customProperties.tabTitleColor=customProperties.getTabColorStateList(tabRecAndIndColor, unselectedColor)

            val selectedTabRecordColor =
                ZCBaseUtilKt.setAlphaToColor(backgroundColorOnPrimary, 0.9f) // 90% alpha
            val unSelectedTabRecordColor =
                ZCBaseUtilKt.setAlphaToColor(backgroundColorOnPrimary, 0.12f) // 12% alpha
            customProperties.columnRecordCountTextColor=customProperties.getTabColorStateList(selectedTabRecordColor, unSelectedTabRecordColor)

            val tabColor =ZCBaseUtil.getThemeColor(context);
            customProperties.columnRecordCountTextBackground=
                customProperties.getTabRecordCountBackground(
                    tabColor, ZCBaseUtilKt.setAlphaToColor(
                        tabColor, customProperties.defaultUnselectedAlpha
                    )
                )
        }else {
            // Light mode uses fixed selected and unselected resources for titles and badges.
            customProperties.tabIndicatorColor=ContextCompat.getColor(context,R.color.embed_kanban_selected_tab_titlecolor)
            customProperties.tabTitleColor=customProperties.getTabColorStateList(ContextCompat.getColor(context, R.color.embed_kanban_selected_tab_titlecolor),ContextCompat.getColor(context, R.color.embed_kanban_unselected_tab_titlecolor))

            // A single color applies to every state, the same color as the tab background.
            customProperties.columnRecordCountTextColor=ColorStateList.valueOf(ContextCompat.getColor(context,R.color.embed_component_titlebar_bgcolor))
            customProperties.columnRecordCountTextBackground=customProperties.getTabRecordCountBackground(ContextCompat.getColor(context, R.color.embed_kanban_selected_tab_count_bgcolor),ContextCompat.getColor(context, R.color.embed_kanban_unselected_tab_count_bgcolor))
        }

        return customProperties;
    }

    /**
     * Intentionally empty: the embedded view makes no change on resource status.
     */
    override fun onResourceStatusUpdate(resource: Resource<*>) {

    }
}
