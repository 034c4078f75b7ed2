/*
 * Walks a dashboard's menu structure to find or visit its navigable components. iterate picks a
 * per-space or per-section iterator from the model type, and the space iterator runs a fresh
 * section iterator over each space's sections. Each iterator holds only the given list and flag,
 * so every call traverses the current contents again. The flag decides whether hidden sections and
 * each section's hiddenComponents take part.
 */
package com.zoho.creator.framework.utils.appdashboard.iterators

import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection

object ZCSectionsIterator {

    /**
     * The when has no else branch, so these two model types cover every AppDashboardModel.
     */
    fun iterate(model: AppDashboardModel, includeHiddenComponents: Boolean): ZCIterator<NavigableComponent> {
        return when (model) {
            is AppMenuDashboardBasedDashboardModel -> iterateSpaces(model.appMenuListing.spaceList, includeHiddenComponents)
            is SectionBasedDashboardModel -> iterateSections(model.sectionList, includeHiddenComponents)
        }
    }

    fun iterateSpaces(spaces: List<AppSpace>, includeHiddenComponents: Boolean): ZCIterator<NavigableComponent> {
        return ZCCompItrForSpaces(spaces, includeHiddenComponents)
    }

    fun iterateSections(sections: List<AppMenuSection>, includeHiddenComponents: Boolean): ZCIterator<NavigableComponent> {
        return ZCCompItrForSections(sections, includeHiddenComponents)
    }

    private class ZCCompItrForSections(
        private val sections: List<AppMenuSection>,
        private val includeHiddenComponents: Boolean
    ) : ZCIterator<NavigableComponent> {

        /**
         * Order within a ZCSection is its regular components, then its hiddenComponents, then the
         * next section; entries that are not NavigableComponent never reach the lambda.
         */
        override fun findElement(lambda: (NavigableComponent) -> Boolean): NavigableComponent? {
            var component: NavigableComponent? = null
            for (compSection in sections) {
                if (compSection is ZCSection) {
                    // Skips a hidden section only when hidden components are excluded; with the
                    // flag on, hidden sections are searched like visible ones.
                    if (!(compSection.isHidden && !includeHiddenComponents)) {
                        for (sectionComponent in compSection.componentsWithSameInstance) {
                            if (sectionComponent is NavigableComponent && lambda(sectionComponent)) {
                                component = sectionComponent
                            }
                            // Stopping at the first match means an earlier component wins over
                            // later ones that also match.
                            if (component != null) break
                        }
                        // hiddenComponents are searched only when the flag is on and the regular
                        // components gave no match.
                        if (component == null && includeHiddenComponents) {
                            for (sectionComponent in compSection.hiddenComponents) {
                                if (sectionComponent is NavigableComponent && lambda(sectionComponent)) {
                                    component = sectionComponent
                                }
                                if (component != null) break
                            }
                        }
                    }
                } else if (compSection is SpaceMappedComponentSection) {
                    // A space-mapped section holds a single component, checked directly; section
                    // types other than these two are skipped.
                    val comp = compSection.component
                    if (comp is NavigableComponent && lambda(comp)) {
                        component = comp
                    }
                }

                // Example: for [S1 hidden and matching, S2 visible and matching], flag false
                // returns S2's component and flag true returns S1's.
                if (component != null) break
            }

            return component
        }

        /**
         * Same order and filtering as findElement, but every element is visited with no early
         * stop.
         */
        override fun forEachElement(lambda: (NavigableComponent) -> Unit) {
            sections.forEach { compSec ->
                if (compSec is ZCSection) {
                    // Leaves only this section's lambda, so the loop moves on to the next section.
                    if (compSec.isHidden && !includeHiddenComponents) return@forEach
                    compSec.componentsWithSameInstance.forEach { sectionComponent ->
                        if (sectionComponent is NavigableComponent) {
                            lambda(sectionComponent)
                        }
                    }

                    if (includeHiddenComponents) {
                        compSec.hiddenComponents.forEach { sectionComponent ->
                            if (sectionComponent is NavigableComponent) {
                                lambda(sectionComponent)
                            }
                        }
                    }
                } else if (compSec is SpaceMappedComponentSection) {
                    val component = compSec.component
                    if (component is NavigableComponent) {
                        lambda(component)
                    }
                }
            }
        }
    }

    private class ZCCompItrForSpaces(
        private val spaces: List<AppSpace>,
        private val includeHiddenComponents: Boolean
    ) : ZCIterator<NavigableComponent> {

        /**
         * Spaces are searched in order; the first space whose sections hold a match decides the
         * result.
         */
        override fun findElement(lambda: (NavigableComponent) -> Boolean): NavigableComponent? {
            var component: NavigableComponent? = null

            for (space in spaces) {
                val sections = space.sections

                // A space with null sections contributes nothing instead of failing.
                if (sections != null) {
                    component = ZCCompItrForSections(sections, includeHiddenComponents).findElement(lambda)

                    if (component != null) break
                }
            }

            return component
        }

        override fun forEachElement(lambda: (NavigableComponent) -> Unit) {
            for (space in spaces) {
                val sections = space.sections

                if (sections != null) {
                    // Components are visited space by space, skipping spaces with null sections as
                    // findElement does.
                    ZCCompItrForSections(sections, includeHiddenComponents).forEachElement(lambda)
                }
            }
        }
    }
}
