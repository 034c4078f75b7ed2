/*
 * Keeps the resource id of the last setTheme call and a ZCAndroidTheme built for this activity.
 * Each setTheme call stores the id, passes it to the platform and then rebuilds zcTheme with no
 * ZCApplication. The public overload rebuilds it for a given application. The companion helper
 * walks ContextWrapper base contexts until it reaches a context that holds a theme.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.staterestoration.StateRestorationSupportActivity

abstract class ZCThemeSupportActivity : StateRestorationSupportActivity() {

    var zcTheme: ZCAndroidTheme? = null
        private set(value) {
            field = value
        }

    var themeResourceId = 0
        private set(value) {
            field = value
        }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A later call here replaces a theme that was built for an application with one built from
     * null.
     */
    override fun setTheme(resId: Int) {
        themeResourceId = resId
        super.setTheme(resId)
        themeResourceId = resId
        setZCAndroidTheme(this, null)
    }

    fun setZCAndroidTheme(zcApp: ZCApplication) {
        setZCAndroidTheme(this, zcApp)
    }

    companion object {

        /**
         * The activity check must come before the ContextWrapper branch, because an Activity is
         * itself a ContextWrapper. A context of none of these types is left unchanged, and a null
         * baseContext throws.
         */
        fun setZCAndroidTheme(context: Context, zcApp: ZCApplication?) {
            if (context is ZCThemeSupportActivity) {
                context.zcTheme = ZCAndroidTheme(context, zcApp)
            } else if (context is ZCThemeContextWrapper) {
                context.zcTheme = (ZCAndroidTheme(context, zcApp))
            } else if (context is ContextWrapper) {
                // Unwrap until a theme-holding context is found
                setZCAndroidTheme(context.baseContext!!, zcApp)
            }
        }
    }
}
