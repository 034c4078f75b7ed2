/*
 * Builds the bottom bar model for an app dashboard by splitting the app's sections into a fixed
 * number of bar components plus the sections left over for the "more" section. getBottomBarModel
 * works on a mutable copy of the helper's section list. getBottomBarComponents takes components
 * from the front of that copy and removes them from it. filterSupportedComponentsForMoreSection
 * then reduces what remains to navigable components. Finally getLastElementIfExists checks whether
 * exactly one navigable component is left, so it can be placed on the bar instead of the "more"
 * list.
 */
package com.zoho.creator.a.sectionlist.layouts.bottombarlayout

import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection

object BottomBarUtil {
    /**
     * Default number of bar slots, counting the favourite and the trailing slot.
     */
    const val BOTTOM_BAR_COMPONENTS_SIZE = 4

    class BottomBarUIModel(
        val modelHelper: AppDashboardModelHelper<*>,
        val favouriteListModel: FavouriteListModel?,
        val components: List<NavigableComponent>,
        // Sections left over for the "more" section, holding only navigable components
        val moreSectionList: List<AppMenuSection>,
    )

    fun getBottomBarModel(modelHelper: AppDashboardModelHelper<*>?): BottomBarUIModel? {
        return getBottomBarModel(modelHelper, BOTTOM_BAR_COMPONENTS_SIZE)
    }

    /**
     * Returns null only when the helper or its section list is null; the helper's own list is
     * never changed because only the copy is mutated.
     */
    fun getBottomBarModel(modelHelper: AppDashboardModelHelper<*>?, noOfItems: Int): BottomBarUIModel? {
        val sectionList = modelHelper?.sectionList?.toMutableList() ?: return null

        // One slot is always held back, and a second one as well when favourites exist; with 4
        // items that gives 3 components without favourites and 2 with them.
        val componentsSize = if(modelHelper.favouriteSection == null) {
            noOfItems - 1
        } else {
            noOfItems - 2
        }
        val componentList = getBottomBarComponents(sectionList, componentsSize)

        // Must run after getBottomBarComponents, because that call has already removed the
        // consumed sections and components from the same list.
        filterSupportedComponentsForMoreSection(sectionList)

        // If only one navigable component remains, it takes the held-back slot and the "more" list
        // becomes empty; with two or more remaining, the list is left as it is.
        getLastElementIfExists(sectionList)?.let {
            componentList.add(it)
            sectionList.clear()
        }

        return BottomBarUIModel(
            modelHelper,
            modelHelper.favouriteSection,
            componentList,
            sectionList,
        )
    }

    /**
     * Read-only scan over every section type. It returns null as soon as a second navigable
     * component appears, and also when there is none.
     */
    fun getLastElementIfExists(sectionList: MutableList<AppMenuSection>): NavigableComponent? {
        var lastElement: NavigableComponent? = null
        val iterator = sectionList.listIterator()

        while (iterator.hasNext()) {
            val type = iterator.next()

            if (type is SpaceMappedComponentSection) {
                (type.component as? NavigableComponent)?.let {
                    if(lastElement != null) {
                        return null // Non Unique
                    } else {
                        lastElement = it
                    }
                }
            }
            if(type is ZCSection) {
                type.components.forEach {
                    if(it is NavigableComponent) {
                        if(lastElement != null) {
                            return null
                        } else {
                            lastElement = it
                        }
                    }
                }
            }
        }
        return lastElement
    }

    /**
     * Walks the sections in order and stops once maxSize components are collected. Consumed
     * non-navigable components are dropped without counting. For example, with maxSize 2 and
     * sections [A] then [B, C, D], all navigable, it returns A and B and leaves the list as a copy
     * of the second section holding only [C, D].
     */
    fun getBottomBarComponents(sectionList: MutableList<AppMenuSection>, maxSize: Int): MutableList<NavigableComponent> {
        val componentList = mutableListOf<NavigableComponent>()
        val iterator = sectionList.listIterator()

        while (iterator.hasNext()) {
            when (val section = iterator.next()) {
                is SpaceMappedComponentSection -> {
                    (section.component as? NavigableComponent)?.let { componentList.add(it) }
                    iterator.remove()
                    // A space-mapped section is removed even if its component is not navigable.
                    if(componentList.size == maxSize) {
                        break
                    }
                }
                is ZCSection -> {
                    // Edits a copy, so the original ZCSection object keeps all its components.
                    val filteredList = section.components.toMutableList()
                    val compIterator = filteredList.iterator()

                    while(compIterator.hasNext()) {
                        (compIterator.next() as? NavigableComponent)?.let { componentList.add(it) }
                        compIterator.remove()
                        if(componentList.size == maxSize) {
                            break
                        }
                    }

                    if(filteredList.isEmpty()) {
                        iterator.remove()
                    } else {
                        // A partly consumed section is rebuilt from the original's fields and icon
                        // and then swapped in place, keeping its position for the "more" list.
                        val newSection = ZCSection(section.zcApp,section.id, section.sectionLinkName, section.sectionName, section.type, section.isHidden, section.spaceId)
                        newSection.iconClassName = section.iconClassName
                        newSection.addComponents(filteredList)
                        iterator.set(newSection)
                    }
                    // Ends the outer loop after the inner loop's break, so no later section is
                    // touched.
                    if(componentList.size == maxSize) {
                        break
                    }
                }
            }
        }
        return componentList
    }

    /**
     * Drops every section that is neither space-mapped nor a ZCSection, as well as any section
     * left with no navigable component, rebuilding ZCSections the same way as
     * getBottomBarComponents.
     */
    private fun filterSupportedComponentsForMoreSection(mutableSectionList: MutableList<AppMenuSection>) {
        val iterator = mutableSectionList.listIterator()
        while(iterator.hasNext()) {
            when(val section = iterator.next()) {
                is SpaceMappedComponentSection -> {
                    if(section.component !is NavigableComponent) {
                        iterator.remove()
                    }
                }
                is ZCSection -> {
                    val filteredList = section.components.toMutableList()
                    val compIterator = filteredList.iterator()
                    while(compIterator.hasNext()) {
                        if(compIterator.next() !is NavigableComponent) {
                            compIterator.remove()
                        }
                    }
                    if(filteredList.isEmpty()) {
                        iterator.remove()
                    } else {
                        val newSection = ZCSection(section.zcApp,section.id, section.sectionLinkName, section.sectionName, section.type, section.isHidden, section.spaceId)
                        newSection.iconClassName = section.iconClassName
                        newSection.addComponents(filteredList)
                        iterator.set(newSection)
                    }
                }
                else -> {
                    iterator.remove()
                }
            }
        }
    }
}
