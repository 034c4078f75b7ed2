package com.zoho.creator.ui.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater

import com.zoho.creator.ui.base.staterestoration.StateRestorationSupportFragment
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

/**
 * [ZCCustomResourcesConfigurationFragment] allows a fragment to run under a specific UI mode
 * independent of its parent.
 *
 * - To enable resource and configuration overrides, override [isContextConfigurationOverrideSupported]
 *   to return `true`.
 *
 * - [getChildFragmentUiMode] defines the overridden UI mode for child fragments.
 */
open class ZCCustomResourcesConfigurationFragment : StateRestorationSupportFragment() {

    /**
     * Context returned by getContext. It stays null until onAttach resolves it.
     */
    private var fragmentContext: Context? = null
    private var uiMode: Int = 0

    fun getUiMode() : Int {
        return uiMode
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // fragment resource override is applied when fragment is attached/re-attached
        resolveContext(context, true)
    }

    /**
     * On attach the context is always re-resolved. Later calls act only when the wanted night mode
     * differs from the current fragment context. A wrapper with overridden configuration and theme
     * is built only when the wanted mode differs from the host's and the host has theme resources.
     * Otherwise the host context is used directly.
     */
    private fun resolveContext(hostContext: Context, isOnAttach: Boolean){
        val uiModeToApply = findUiModeToApply()
        // Only the night bits are compared, so other uiMode flags never trigger an override on
        // their own.
        val contextUiMode = hostContext.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)

        if (uiModeToApply != null && contextUiMode != null &&
            (isOnAttach ||  uiModeToApply != getFragmentContextUiMode())){

            if (uiModeToApply != contextUiMode){
                val overrideConfiguration = Configuration(hostContext.resources.configuration)
                overrideConfiguration.uiMode =
                    uiMode or (overrideConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())

                val zcAndroidThemeResources = hostContext.getZCAndroidTheme()?.resources

                if (zcAndroidThemeResources != null){
                    val zcThemeActivity = activity as? ZCThemeSupportActivity
                    val contextWrapper = ZCFragmentContextWrapper(hostContext, zcThemeActivity?.themeResourceId)

                    //apply configuration and attached the new resource
                    contextWrapper.applyOverrideConfiguration(overrideConfiguration)
                    contextWrapper.zcTheme = ZCAndroidTheme(contextWrapper, zcAndroidThemeResources)

                    fragmentContext = contextWrapper
                } else {
                    fragmentContext = hostContext
                }
            } else {
                fragmentContext = hostContext
            }
        }
    }

    private fun getFragmentContextUiMode(): Int? {
        return fragmentContext?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
    }

    private fun findUiModeToApply() : Int? {
        // An explicit NIGHT_NO or NIGHT_YES set through applyUiMode wins. Any other value,
        // including the initial 0, falls back to the activity's night mode, or null when no
        // activity is attached.
        val activityUiMode = uiMode.takeIf { it == Configuration.UI_MODE_NIGHT_NO || it == Configuration.UI_MODE_NIGHT_YES }?.let {
            return@let it
        } ?: return activity?.let {
            return@let it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        }

        return activityUiMode
    }

     /**
      * Ignored unless overrides are supported. Before the first attach only the value is stored,
      * and it takes effect in onAttach.
      */
     fun applyUiMode(uiMode: Int) {
        if (isContextConfigurationOverrideSupported()) {
            this@ZCCustomResourcesConfigurationFragment.uiMode = uiMode

            //why current context?
            //since update happens either only through delegate or by host
            if (fragmentContext != null) {
                val hostContext = super.getContext()
                if (hostContext != null) {
                    resolveContext(hostContext, false)
                }
            }
        }
    }

    /**
     * Overridable in child classes for enabling resource and configuration overrides
     *
     * @return a boolean indicating whether the environment should be overridden
     * */
    open fun isContextConfigurationOverrideSupported() = false

    /**
     * Overridable in child classes for overriding with the required uiMode
     * By default the uiMode of this fragment is returned.
     * */
    protected open fun getChildFragmentUiMode() : Int {
        return uiMode
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)

        // update the layout inflater context only when config override required
        val shouldUpdateInflaterContext = fragmentContext?.let {
            layoutInflater.context != it
        } ?: false

        return if(shouldUpdateInflaterContext) {
            layoutInflater.cloneInContext(fragmentContext)
        } else layoutInflater
    }

    override fun getContext(): Context? {

        // A detached fragment reports no context, even if one was resolved earlier.
        if (host == null) return null

        return fragmentContext
    }
}
