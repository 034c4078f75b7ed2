package com.zoho.creator.a.sectionlist.builder.state

/**
 * Which sections of the section list are expanded, by section id.
 */
interface SectionListAppMenuModelHelperState : AppMenuModelHelperState {

    fun isExpanded(sectionId: String): Boolean

    fun setSectionExpanded(sectionId: String, isExpanded: Boolean)
}
