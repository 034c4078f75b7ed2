/*
 * Wraps screen content in a theme from ZCThemeUtil and then a Material Scaffold, so callers only
 * supply a top bar and column content. The theme overloads differ only in how the theme is chosen:
 * from an application, from a UI mode config with an optional font config, or from a theme id with
 * an optional name. All of them hand off to ZCScaffold.
 */
package com.zoho.creator.ui.base.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig

object ZCScaffoldUtil {

    /* ------------------------------------------------------------
     *  THEME + SCAFFOLD OVERLOADS
     * ------------------------------------------------------------ */

    @Composable
    fun ZCThemeScaffold(
        zcApp: ZCApplication,
        topBar: @Composable () -> Unit,
        content: @Composable ColumnScope.() -> Unit
    ) {
        ZCThemeUtil.ZCComposeTheme(zcApp) {
            // The scaffold is built inside the theme lambda, so the bar and content fall within
            // whatever ZCComposeTheme provides.
            ZCScaffold(topBar, content)
        }
    }

    @Composable
    fun ZCThemeScaffold(
        config: ZCAppUiModeConfig?,
        fontConfig: ZCFontConfig? = null,
        topBar: @Composable () -> Unit,
        content: @Composable ColumnScope.() -> Unit
    ) {
        ZCThemeUtil.ZCComposeTheme(config, fontConfig) {
            ZCScaffold(topBar, content)
        }
    }

    @Composable
    fun ZCThemeScaffold(
        themeId: Int,
        themeName: String? = null,
        topBar: @Composable () -> Unit,
        content: @Composable ColumnScope.() -> Unit
    ) {
        ZCThemeUtil.ZCComposeTheme(themeId, themeName) {
            ZCScaffold(topBar, content)
        }
    }

    /**
     * Its body matches the themeId overload of ZCThemeScaffold.
     */
    @Composable
    fun ZCDashboardThemeScaffold(
        themeId: Int,
        themeName: String? = null,
        topBar: @Composable () -> Unit,
        content: @Composable ColumnScope.() -> Unit
    ) {
        ZCThemeUtil.ZCComposeTheme(themeId, themeName) {
            ZCScaffold(topBar, content)
        }
    }

    /**
     * Material scaffold whose content is laid out in a column padded by the scaffold's insets.
     */
    @Composable
    fun ZCScaffold(
        topBar: @Composable () -> Unit,
        content: @Composable ColumnScope.() -> Unit
    ) {
        Scaffold(
            topBar = topBar
        ) { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Content runs with ColumnScope as receiver, so callers can use scope modifiers
                // such as weight.
                content()
            }
        }
    }
}
