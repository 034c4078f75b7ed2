package com.zoho.creator.ui.base.appenvironment

import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * Lets a demo-user switch reach the component on screen: read it, drop its session, and hand over
 * the component fetched again for the new user.
 */
interface ZCAppEnvironmentSwitchHelperForComponent {

    fun getZCComponent(): NavigableComponent?

    fun clearComponentSession()

    fun setNewComponent(component: NavigableComponent)
}
