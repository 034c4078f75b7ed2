/*
 * Groups the title bar and record summary configs and passes the theme calls on to both. The
 * companion defines style and position codes and reads title bar values from the ZCAndroidTheme
 * found for a context. It also resolves the menu icon color to a color int.
 */
package com.zoho.creator.ui.base.theme.ui

import android.content.Context
import android.graphics.Color
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

class ZCTheme {

    val titleBarThemeConfig = TitleBarThemeConfig()
    val recordSummaryThemeConfig = RecordSummaryThemeConfig()

    /**
     * Always passes false for the dashboard flag, so only the material layout is chosen here.
     * Returns this so that calls can be chained.
     */
    fun setTheme(
        isDarkMode: Boolean
    ): ZCTheme {
        titleBarThemeConfig.setTheme(false, isDarkMode)
        recordSummaryThemeConfig.setTheme(isDarkMode)
        return this
    }

    fun applyTheme(appTheme: ZCAppTheme, isDarkMode: Boolean) {
        titleBarThemeConfig.applyTheme(appTheme, isDarkMode)
        recordSummaryThemeConfig.applyTheme(appTheme, isDarkMode)
    }

    companion object {
        const val STYLE_NORMAL = 0
        const val STYLE_BOLD = 1
        const val STYLE_ITALIC = 2
        const val STYLE_DARK = 3
        const val STYLE_LIGHT = 4
        const val STYLE_MEDIUM = 5
        const val STYLE_SEMI_BOLD = 6

        const val POSITION_CENTRE = 0
        const val POSITION_PARENT_LEFT = 1
        const val POSITION_PARENT_RIGHT = 2
        const val POSITION_LEFT_TO_CANCEL = 3
        const val POSITION_BELOW = 4
        const val POSITION_RIGHT = 5
        const val POSITION_LEFT_TO_DONE = 6

        /**
         * These getters use !!, so they throw when no ZCAndroidTheme is found for the context.
         */
        @Deprecated("Use Proper flow")
        fun getTitleBarTextColor(context: Context): String =
            getZCAndroidTheme(context)!!.uiThemeConfig.titleBarThemeConfig.titleTextColor

        fun getMenuIconColor(context: Context): String =
            getZCAndroidTheme(context)!!.uiThemeConfig.titleBarThemeConfig.menuIconColor

        /**
         * A "#" value is parsed directly. Any other value, such as "theme", is resolved through
         * the context's theme with STYLE_BOLD.
         */
        fun getTitleBarMenuIconColor(context: Context): Int {
            val menuIconColor = getMenuIconColor(context)
            if (menuIconColor.startsWith("#")) {
                return Color.parseColor(menuIconColor)
            } else {
                return ZCBaseUtilKt.getThemeColorForMenuIcon(context, ZCTheme.STYLE_BOLD)
            }
        }

        fun getStatusBarStyle(context: Context): Int =
            getZCAndroidTheme(context)!!.uiThemeConfig.titleBarThemeConfig.statusBarStyle

        fun getTitleBarHeight(context: Context) =
            getZCAndroidTheme(context)!!.uiThemeConfig.titleBarThemeConfig.titleBarHeight
    }
}
