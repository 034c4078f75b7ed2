/*
 * Callbacks through which the UI builder checks whether a component is loaded, which decides its
 * tile highlight, and reports tile clicks.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper

import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

interface NewThemeSectionAdapterClientHelper {
    fun isComponentLoaded(component: NavigableComponent): Boolean

    fun onItemClick(component: NavigableComponent)
}
