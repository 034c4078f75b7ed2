/*
 * Wraps dashboard screens in a Compose theme and scaffold. If an application is given, its own
 * theme scaffold is used. Otherwise the scaffold runs inside ZCComposeDashboardTheme, as in the
 * theme-number overload, which hands ZCThemeUtil a color-system function that keeps the incoming
 * color schemes but attaches a fresh ZCTheme set for light or dark mode.
 */
package com.zoho.creator.a.compose.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.compose.common.ZCScaffoldUtil
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.compose.theme.ZCComposeColorSystem
import com.zoho.creator.ui.base.theme.ui.ZCTheme

object DashboardComposeUtil {

    const val DASHBOARD_THEME = 1

    @Composable
    fun ZCDashboardThemeScaffold(
        application: ZCApplication?,
        topBar: @Composable () -> Unit,
        content: @Composable (ColumnScope.() -> Unit)
    ){
        if (application == null){
            // Without an application there is no app theme to use, so the fixed DASHBOARD_THEME
            // value is used.
            ZCComposeDashboardTheme(DASHBOARD_THEME) {
                ZCScaffoldUtil.ZCScaffold(topBar,content)
            }
        }else{
            ZCScaffoldUtil.ZCThemeScaffold(application,topBar,content)
        }
    }

    @Composable
    fun ZCDashboardThemeScaffold(
        theme: Int,
        topBar: @Composable () -> Unit,
        content: @Composable (ColumnScope.() -> Unit)
    ){
        ZCComposeDashboardTheme(theme,null) {
            ZCScaffoldUtil.ZCScaffold(topBar,content)
        }
    }


    @Composable
    fun ZCComposeDashboardTheme(
        theme: Int,
        title: String? = null,
        scaffold: @Composable () -> Unit
    ){
        // remember keeps one lambda instance across recompositions. ZCThemeUtil calls it with its
        // base color system and the dark-mode flag.
        val colorSystemFunction = remember {
            { initialColorSystem: ZCComposeColorSystem, isDarkTheme: Boolean ->
                val zcThemeConfig = ZCTheme().also {
                    it.setTheme(isDarkTheme)
                    it.titleBarThemeConfig.setTheme(true, isDarkTheme)
                }
                // The four color values carry over unchanged, only the theme config is replaced,
                // and the last argument is null.
                ZCComposeColorSystem(
                    initialColorSystem.colorScheme,
                    initialColorSystem.colorSchemeM3,
                    initialColorSystem.colorPrimaryForText,
                    initialColorSystem.colorOnPrimary,
                    zcThemeConfig,
                    null
                )
            }
        }

        ZCThemeUtil.ZCComposeTheme(theme,title,colorSystemFunction, scaffold)
    }
}
