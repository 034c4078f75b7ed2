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
) {

    /** Whether the sections were read from the local cache rather than the server. */
    var isSectionFetchedFromCache: Boolean = false

    /** Takes the sections of a fetched space, noting where they came from. */
    fun setSections(sections: List<AppMenuSection>?, isFetchedFromCache: Boolean) {
        this.sections = sections
        this.isSectionFetchedFromCache = isFetchedFromCache
    }
}
