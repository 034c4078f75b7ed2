/*
 * Looks up components and sections by link name or id, and attaches separately fetched hidden
 * components to a section chosen from a dashboard's own section list. Lookups go through
 * ZCSectionsIterator, so the hidden-component flag decides whether hidden sections and each
 * section's hiddenComponents are searched. The dashboard-model overloads pick a mutable section
 * list and pass it to the list overloads, which resolve their target with
 * getSectionForAddingHiddenComponentInV2 and change that list in place.
 */
package com.zoho.creator.framework.utils.appdashboard

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.appdashboard.iterators.ZCSectionsIterator

object AppSectionModelUtil {

    /**
     * The same name is tried both as a section link name and as a component link name, so the
     * result can carry a section, a component, or both.
     */
    fun getComponentMatchingLinkName(
        sectionList: List<AppMenuSection>,
        compLinkName: String,
        searchHiddenComponent: Boolean = true
    ): ZOHOCreator.ZCComponentSearchInfo? {

        // Only top-level ZCSection entries are compared; the cast holds because the predicate
        // already checked the type.
        val section = sectionList.find { it is ZCSection && it.sectionLinkName == compLinkName } as ZCSection?

        val component = ZCSectionsIterator.iterateSections(sectionList, searchHiddenComponent).findElement { element ->
            element.linkName == compLinkName
        }

        // A section-only match still returns an info object whose component model is null.
        if (component == null && section == null) {
            return null
        }

        var infoModel: AppMenuComponentInfoModel? = null

        if (component != null) {
            infoModel = AppMenuComponentInfoModel(component, null, false)
        }


        return ZOHOCreator.ZCComponentSearchInfo(infoModel, section)
    }

    fun getComponentMatchingId(
        sectionList: List<ZCSection>,
        compId: String,
        searchHiddenComponent: Boolean = true
    ): NavigableComponent? {
        // Returns the first component with this id in iteration order, or null; with
        // searchHiddenComponent false, hidden sections and hiddenComponents lists are skipped.
        return ZCSectionsIterator.iterateSections(sectionList, searchHiddenComponent).findElement { it.id == compId }
    }

    /**
     * The target section comes from the model's own section list, so the model itself changes.
     */
    fun addFetchedHiddenComponentToSection(
        zcApp: ZCApplication,
        dashboardModel: AppDashboardModel,
        hiddenComponents: List<NavigableComponent>
    ) {
        when (dashboardModel) {
            is SectionBasedDashboardModel -> {
                // The cast lets the helper append a new hidden section to the model's list if no
                // existing section fits.
                addFetchedHiddenComponentToSection(zcApp, dashboardModel.sectionList as MutableList<AppMenuSection>, hiddenComponents)
            }
            is AppMenuDashboardBasedDashboardModel -> {
                // Only the first space's sections are used, so the model needs at least one space
                // with non-null sections: first() throws on an empty space list and !! throws on
                // null sections.
                dashboardModel
                    .appMenuListing
                    .spaceList
                    .first()
                    .sections
                    .let {
                        addFetchedHiddenComponentToSection(zcApp, it!! as MutableList<AppMenuSection>, hiddenComponents)
                    }
            }
        }
    }

    fun addFetchedHiddenComponentToSection(
        zcApp: ZCApplication,
        dashboardModel: AppDashboardModel,
        hiddenComponent: NavigableComponent
    ) {
        when (dashboardModel) {
            is SectionBasedDashboardModel -> {
                addFetchedHiddenComponentToSection(zcApp, dashboardModel.sectionList as MutableList<AppMenuSection>, hiddenComponent)
            }
            is AppMenuDashboardBasedDashboardModel -> {
                dashboardModel
                    .appMenuListing
                    .spaceList
                    .first()
                    .sections
                    .let {
                        addFetchedHiddenComponentToSection(zcApp, it!! as MutableList<AppMenuSection>, hiddenComponent)
                    }

            }
        }
    }

    /**
     * The section lookup may append a new hidden section to sectionList before the component is
     * added to it.
     */
    fun addFetchedHiddenComponentToSection(
        zcApp: ZCApplication,
        sectionList: MutableList<AppMenuSection>,
        hiddenComponent: NavigableComponent
    ) {
        getSectionForAddingHiddenComponentInV2(zcApp, sectionList)
            .hiddenComponents.add(hiddenComponent)
    }

    fun addFetchedHiddenComponentToSection(
        zcApp: ZCApplication,
        sectionList: MutableList<AppMenuSection>,
        hiddenComponents: List<NavigableComponent>
    ) {
        // Every component goes to the same section, keeping the order of hiddenComponents.
        getSectionForAddingHiddenComponentInV2(zcApp, sectionList)
            .hiddenComponents.addAll(hiddenComponents)
    }

    /**
     * Returns the section that should hold hidden components: the first fully hidden {@link ZCSection},
     * otherwise the first section if it is a {@link ZCSection}, otherwise a newly added hidden section.
     *
     * @param zcApp The {@link ZCApplication} the sections belong to
     * @param zcSectionList The list of sections
     *
     * @return The {@link ZCSection} that is supposed to add the hidden components
     */
    private fun getSectionForAddingHiddenComponentInV2(
        zcApp: ZCApplication,
        zcSectionList: MutableList<AppMenuSection>
    ): ZCSection {
        // First choice: the earliest ZCSection whose components are all hidden.
        for (section in zcSectionList) {
            if (section is ZCSection) {
                if (section.isAllComponentsHidden) {
                    return section
                }
            }
        }
        // Second choice: entry 0, and only when it is a ZCSection; a ZCSection further down is not
        // picked here.
        if (zcSectionList.isNotEmpty() && zcSectionList.first() is ZCSection) {
            return zcSectionList[0] as ZCSection
        }
        // Fallback, e.g. for [space-mapped section, visible ZCSection] neither check matches, so a
        // new section is appended; on an empty list it becomes entry 0, so the next call returns
        // it through the check above.
        val section = ZCSection(
            zcApp,
            "-1234567890",
            "zc_mobile_-1234567890",
            "hidden",
            1,
            true,
            null
        )
        (zcSectionList).add(section)
        return section
    }

    fun filterComponentsMatchingSearchStr(
        compList: List<AppMenuComponent>,
        searchStr: CharSequence?
    ): List<AppMenuComponent> {

        // Null or empty search text returns the given list itself.
        if (searchStr.isNullOrEmpty()) return compList

        return compList.filter {
            // Case-insensitive substring match on displayName, e.g. "ord" keeps "Orders"; a
            // component that is neither a UserComponent nor a SystemComponent makes the whole call
            // throw.
            when (it) {
                is UserComponent -> it.displayName.contains(searchStr, true)
                is SystemComponent -> it.displayName.contains(searchStr, true)
                else -> throw UnsupportedOperationException("Component not known")
            }
        }
    }
}
