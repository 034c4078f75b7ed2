package com.zoho.creator.a.sectionlist.builder.state

/**
 * Every section starts expanded except those whose ids were stored as collapsed.
 */
class SectionListAppMenuModelHelperStateImpl(collapsedSectionIds: Set<String>) : SectionListAppMenuModelHelperState {

    private val collapsedSectionIds = HashSet<String>(collapsedSectionIds)

    override fun isExpanded(sectionId: String): Boolean {
        return !collapsedSectionIds.contains(sectionId)
    }

    override fun setSectionExpanded(sectionId: String, isExpanded: Boolean) {
        if (isExpanded) {
            collapsedSectionIds.remove(sectionId)
        } else {
            collapsedSectionIds.add(sectionId)
        }
    }
}
