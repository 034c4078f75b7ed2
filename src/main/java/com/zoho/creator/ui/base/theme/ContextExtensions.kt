/*
 * Extension lookups that find the `ZCAndroidTheme` attached to a context by walking its
 * `ContextWrapper` chain down to a theme-aware activity or wrapper. The config and dashboard
 * helpers all build on that lookup. The `require` variants throw when the chain holds no theme.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.ContextWrapper

import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtilKt

/**
 * A `ZCThemeContextWrapper` whose `zcTheme` is null does not stop the search; the search continues
 * into its base context. The result is null only when the chain ends at a context that is not a
 * wrapper.
 */
fun Context.getZCAndroidTheme(): ZCAndroidTheme? = when(this) {
    is ZCThemeSupportActivity -> this.zcTheme
    is ZCThemeContextWrapper -> this.zcTheme ?: this.baseContext.getZCAndroidTheme()
    is ContextWrapper -> this.baseContext.getZCAndroidTheme()
    else -> null
}

fun Context.requireZCAndroidTheme() = getZCAndroidTheme()!!

/**
 * A `ZCThemeContextWrapper` counts as supported even when its `zcTheme` is null, so this can be
 * true while `getZCAndroidTheme` returns null.
 */
fun Context.isZCThemeSupportedContext(): Boolean = when(this) {
    is ZCThemeSupportActivity -> true
    is ZCThemeContextWrapper -> true
    is ContextWrapper -> this.baseContext.isZCThemeSupportedContext()
    else -> false
}

fun Context.getZCNewThemeConfig(): ZCNewTheme? = getZCAndroidTheme()?.newThemeConfig
fun Context.requireZCNewThemeConfig(): ZCNewTheme = requireZCAndroidTheme().requireNewThemeConfig()

/**
 * Passes true together with the current dark-mode flag to the title bar config of the found theme.
 */
@Deprecated(message = "Use proper flow")
fun Context.setDashboardTheme() = requireZCAndroidTheme()
    .uiThemeConfig.titleBarThemeConfig.setTheme(true, ZCBaseUtilKt.isDarkModeApplied(this))

@Deprecated(message = "Use proper flow")
fun Context.isDashboardTheme() = requireZCAndroidTheme().uiThemeConfig.titleBarThemeConfig.isDashBoardTheme

/*
 * The same lookups taking the context as an argument, for callers written in that form.
 */
@JvmName("getZCAndroidThemeOf")
fun getZCAndroidTheme(context: Context): ZCAndroidTheme? = context.getZCAndroidTheme()

@JvmName("getZCNewThemeConfigOf")
fun getZCNewThemeConfig(context: Context): ZCNewTheme? = context.getZCNewThemeConfig()
