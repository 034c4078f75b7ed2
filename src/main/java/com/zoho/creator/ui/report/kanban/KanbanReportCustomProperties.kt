/*
 * Holds the colors and drawables for the kanban tab strip and each column's record-count badge.
 * Unless disabled in the constructor, the init block fills them from the app theme and dark mode;
 * callers such as the embed builder skip that and assign the fields themselves. The two internal
 * helpers turn a selected and an unselected color into state-based lists, so tab selection picks
 * between them.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.getGradientDrawable
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.ReportCustomProperties

class KanbanReportCustomProperties (private val context:Context, reportProperties: ReportProperties?,applyDefaultProperties:Boolean=true) : ReportCustomProperties(reportProperties) {

    /**
     * Initial values only remain when applyDefaultProperties is false and the caller does not
     * override them.
     */
    var tabBackgroundColor=Color.BLACK
    var tabIndicatorColor=Color.WHITE
    var tabTitleColor: ColorStateList?=null
    var tabLayoutElevation=ZCBaseUtil.dp2px(4,context).toFloat()
    var columnRecordCountTextColor: ColorStateList?=null
    var columnRecordCountTextBackground: StateListDrawable?=null
    /**
     * Alpha shared by every unselected state derived here.
     */
    internal  val defaultUnselectedAlpha=0.35f

    init {
        if(applyDefaultProperties) {
            applyDefaultConfiguration()
        }
    }

    private fun applyDefaultConfiguration() {
        val isDarkModeApplied = ZCBaseUtilKt.isDarkModeApplied(context);
        val zcAndroidTheme= context.getZCAndroidTheme()
        // Falls back to white when no theme is available.
        val backgroundColorOnPrimary = if(zcAndroidTheme == null) Color.WHITE else zcAndroidTheme.textColorOnPrimary;

        // Tab title and indicator use the on-primary text color in light mode and the theme text
        // color in dark mode.
        var tabRecAndIndColor=backgroundColorOnPrimary;

        if (isDarkModeApplied) {
            tabRecAndIndColor=ZCBaseUtilKt.getThemeTextColor(context);
        }

        val unselectedColor =
            ZCBaseUtilKt.setAlphaToColor(tabRecAndIndColor, defaultUnselectedAlpha) //35% alpha

        tabLayoutElevation=ZCBaseUtil.dp2px(4,context).toFloat();

        tabBackgroundColor = if (isDarkModeApplied) ContextCompat.getColor(context,R.color.kanban_tab_background_color) else ZCBaseUtil.getThemeColor(context)

        tabIndicatorColor=tabRecAndIndColor;
        tabTitleColor=getTabColorStateList(tabRecAndIndColor, unselectedColor)

        // Record-count text uses on-primary in dark mode at 90% and 12% alpha, or the theme color
        // at full and 35% alpha in light mode.
        var tabColor = if (isDarkModeApplied) backgroundColorOnPrimary else ZCBaseUtil.getThemeColor(context)
        val selectedTabRecordColor =
            if (isDarkModeApplied) ZCBaseUtilKt.setAlphaToColor(
                tabColor, 0.9f) else tabColor //90% alpha in dark mode
        val unSelectedTabRecordColor =
            ZCBaseUtilKt.setAlphaToColor(tabColor, if (isDarkModeApplied) 0.12f else defaultUnselectedAlpha) //12% alpha in dark mode
        columnRecordCountTextColor=getTabColorStateList(selectedTabRecordColor, unSelectedTabRecordColor)

        // The badge background takes the opposite color of the text above, with the unselected
        // state at 35% alpha.
        tabColor =if(isDarkModeApplied) ZCBaseUtil.getThemeColor(context) else backgroundColorOnPrimary;
        columnRecordCountTextBackground=getTabRecordCountBackground(tabColor, ZCBaseUtilKt.setAlphaToColor(tabColor,defaultUnselectedAlpha))
    }

    internal fun getTabColorStateList(selectedColor:Int,unselectedColor:Int):ColorStateList
    {
        // A state list uses the first entry whose states match, so the empty catch-all set must
        // stay last.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(selectedColor,unselectedColor)
        return ColorStateList(states, colors)
    }

    internal fun getTabRecordCountBackground(selectedColor:Int,unselectedColor:Int):StateListDrawable{
        val translucentDrawable = context.getGradientDrawable(selectedColor, 0, ZCBaseUtil.dp2px(2,context))

        val translucentDrawableToApply = context.getGradientDrawable(unselectedColor, 0, ZCBaseUtil.dp2px(2,context))

        val tabSelectionStateList= StateListDrawable()
        // As with the color list, the selected entry is added before the empty fallback; both
        // drawables are made with the same arguments apart from color.
        tabSelectionStateList.addState(intArrayOf(android.R.attr.state_selected), translucentDrawable)
        tabSelectionStateList.addState(intArrayOf(), translucentDrawableToApply)
        return tabSelectionStateList
    }
}
