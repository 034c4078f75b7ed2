package com.zoho.creator.framework.model

import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * What a batch component details response holds: the app's details when the response carries
 * them, and the details of the components asked for.
 */
class ComponentDetailsInfo(val appInfo: AppDetailsWithoutSections?, val components: List<NavigableComponent>)
