package com.zoho.creator.framework.model.appmenu

import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

/**
 * A space of the app menu and, once fetched, its sections.
 */
class AppSpace(
    val id: String,
    val linkName: String,
    val displayName: String,
    val iconClass: String?,
    var sections: List<AppMenuSection>? = null
)
