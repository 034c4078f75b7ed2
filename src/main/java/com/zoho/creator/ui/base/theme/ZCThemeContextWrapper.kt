/*
 * Wraps a context with a theme style and an optional `ZCAndroidTheme`, which `getZCAndroidTheme`
 * finds while walking the wrapper chain. Each factory takes its style from the enclosing
 * theme-aware activity or falls back to a default style. The factories differ in whether they pass
 * a given theme, build one from a `ZCApplication`, or leave `zcTheme` null.
 */
package com.zoho.creator.ui.base.theme

import android.app.Activity
import android.content.Context
import android.content.res.Resources

import androidx.appcompat.view.ContextThemeWrapper

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtilKt

open class ZCThemeContextWrapper: ContextThemeWrapper {
    var zcTheme: ZCAndroidTheme? = null

    companion object {
        fun wrapContext(wrapContext: Context, zcTheme: ZCAndroidTheme?, themeResId: Int): Context = ZCThemeContextWrapper(wrapContext, zcTheme, themeResId)

        /**
         * The theme is built from the unwrapped context passed in, before the wrapper exists.
         */
        fun wrapContext(wrapContext: Context, zcApp: ZCApplication?): Context = ZCThemeContextWrapper(wrapContext, ZCAndroidTheme(wrapContext, zcApp), findThemeResId(wrapContext))

        fun wrapContext(wrapContext: Context): Context = ZCThemeContextWrapper(wrapContext, findThemeResId(wrapContext))

        private fun findThemeResId(context: Context): Int {
            // The context is unwrapped to its activity so that the activity's own style is reused;
            // any other host gets `ZohoCreatorNewTheme`.
            val contextActivity: Activity? = ZCBaseUtilKt.unwrapContextForActivity(context)
            return if(contextActivity is ZCThemeSupportActivity) {
                contextActivity.themeResourceId
            } else {
                R.style.ZohoCreatorNewTheme
            }
        }
    }

    constructor(base: Context, themeResId: Int) : super(base, themeResId)

    constructor(base: Context, zcTheme: ZCAndroidTheme?, themeResId: Int) : this(base, themeResId) {
        this.zcTheme = zcTheme
    }

    /**
     * When no `ZCAndroidTheme` was supplied, as with the single-argument `wrapContext`, applying a
     * real style resource hands this wrapper to `ZCThemeSupportActivity.setZCAndroidTheme` with a
     * null theme.
     */
    override fun onApplyThemeResource(theme: Resources.Theme?, resid: Int, first: Boolean) {
        super.onApplyThemeResource(theme, resid, first)
        if(zcTheme == null && themeResId != Resources.ID_NULL) {
            ZCThemeSupportActivity.setZCAndroidTheme(this, null)
        }
    }
}
