package com.zoho.creator.ui.page.container

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.page.PageCustomProperties
import com.zoho.creator.zml.android.model.ZMLPage

/**
 * Hooks that let the hosting container (activity or embedding page) adjust a page fragment's view,
 * title, menu and feature flags.
 */
interface PageFragmentContainerUIHelper {
    /**
     * Called when the fragment view has been created.
     */
    fun onFragmentViewCreated(fragmentView: View, container: ViewGroup?) {}

    /**
     * Container can add any customization on title view.
     */
    fun configureTitleView(fragmentView: View,zcComponent: ZCComponent)

    /**
     * Container can populate the options menu.
     *
     * <b>NOTE</b>: Menu must be cleared before setting the menu options
     */
    fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
        zcComponent: ZCComponent,
        zmlPage: ZMLPage,
        fragmentView: View
    )

    /**
     * Container will provide the custom properties for the page. The caller of this function might use its properties and
     * enable/disable a specific feature
     *
     * For example: The page fragment might call this method and check for isPullToRefreshEnabled property. The container
     * might disable it for embed pages
     */
    fun getCustomProperties(): PageCustomProperties
}
