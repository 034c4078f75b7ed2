/*
 * Filters app dashboard models so that offline mode shows only components recorded as stored
 * offline. The public entry point picks the path by model type. For app-menu models, spaces are
 * walked and any missing space sections are fetched through getAppMenuSpaceInfo. Both paths end in
 * the list-level filter, which resets each component's isStoredInOffline flag and then marks the
 * components named in the records DB helper's offlined link-name list, one entry at a time through
 * doWorkOnComponentForOffline. When offline, every section, space or component that is not marked
 * is dropped. The flags are written on the component objects themselves, so the input and output
 * models share them.
 */
package com.zoho.creator.a.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.appdashboard.iterators.ZCSectionsIterator

/**
 * Holds no state of its own; everything it reads or changes lives in the models passed in, the
 * records DB helper and the app-menu repository.
 */
object AppDashboardModelUtil {
    /**
     * Checks the components against the offlined component table and, based on [isNetworkAvailable],
     * updates their offline state for the offline flow.
     *
     * If the component doesn't exist in offline table then remove the component from section if [isNetworkAvailable]
     * is false.
     *
     * If [isNetworkAvailable] is true then keep all components even if they don't exist on table.
     */
    suspend fun doWorkOnComponentsForOfflineAndReturnSectionList(
        isNetworkAvailable: Boolean,
        zcApplication: ZCApplication,
        dashboardModel: AppDashboardModel
    ): AppDashboardModel {
        val resultModel: AppDashboardModel
        // Only the two concrete model kinds are handled; any other AppDashboardModel subtype
        // throws NotImplementedError.
        if (dashboardModel is SectionBasedDashboardModel) {
            val sectionList = doWorkOnComponentsForOfflineAndReturnSectionList(
                isNetworkAvailable, zcApplication,
                dashboardModel.sectionList
            )
            // A new model is built around the filtered section list, and the favourite list is
            // carried over unchanged.
            resultModel = SectionBasedDashboardModel(
                sectionList
                , dashboardModel.favouriteListModel
            )
        } else if (dashboardModel is AppMenuDashboardBasedDashboardModel) {
            resultModel = doWorkOnComponentsForOfflineAndReturnSectionList(
                isNetworkAvailable, zcApplication,
                dashboardModel
            )
        } else {
            throw NotImplementedError("Developer error")
        }

        return resultModel
    }

    /**
     * This overload is chosen over the public one because of its
     * AppMenuDashboardBasedDashboardModel parameter type.
     */
    private suspend fun doWorkOnComponentsForOfflineAndReturnSectionList(
        isNetworkAvailable: Boolean,
        zcApp: ZCApplication,
        dashboardInfo: AppMenuDashboardBasedDashboardModel
    ): AppMenuDashboardBasedDashboardModel {
        // Holds the space that should be selected. It starts as the default, is cleared whenever
        // that space gets dropped, and falls back to the first kept space at the end.
        var modelFetchedSpaceId = dashboardInfo.defaultSpaceId
        val spaceList = mutableListOf<AppSpace>()
        dashboardInfo.appMenuListing.spaceList.forEach { space ->
            if (space.sections == null && isNetworkAvailable.not()) {
                try {
                    // The sections returned here are already filtered by getAppMenuSpaceInfo, and
                    // they pass through the filter again below.
                    val spaceInfo = getAppMenuSpaceInfo(zcApp, space.id, isNetworkAvailable)
                    space.setSections(spaceInfo.sections, spaceInfo.isSectionFetchedFromCache)

                    // When no space is selected yet, the first space whose sections load
                    // successfully becomes the selected one.
                    if (modelFetchedSpaceId == null) {
                        modelFetchedSpaceId = space.id
                    }
                } catch (exception: ZCException) {
                    // On a ZCException the space is left out entirely; if it was the selected
                    // space, the selection is cleared so that the fallback picks another.
                    if (modelFetchedSpaceId == space.id) {
                        modelFetchedSpaceId = null
                    }
                    return@forEach
                }
            }

            val sections = space.sections
            if (sections != null) {
                val filteredSections = doWorkOnComponentsForOfflineAndReturnSectionList(
                    isNetworkAvailable, zcApp, sections
                )

                // Online, the filter returns its input unchanged, so a space becomes empty here
                // only if it had no sections to begin with; offline, a space whose components are
                // all unmarked disappears.
                if (filteredSections.isEmpty()) {
                    if (modelFetchedSpaceId == space.id) {
                        modelFetchedSpaceId = null
                    }
                } else {
                    // The AppSpace instance from the input model is modified in place and reused
                    // in the result.
                    space.sections = filteredSections
                    spaceList.add(space)
                }
            } else if (isNetworkAvailable.not()) {
                return@forEach
            } else {
                spaceList.add(space)
            }
        }

        // Example: default "s1" ended with no sections and the kept spaces are [s2, s3], so s2 is
        // selected; if no spaces were kept, the id stays null.
        if (modelFetchedSpaceId == null) {
            modelFetchedSpaceId = spaceList.firstOrNull()?.id
        }

        // The config is reused with only the surviving spaces, and the cache-origin flag is copied
        // onto the new AppMenuInfo.
        return AppMenuDashboardBasedDashboardModel(
            AppMenuInfo(
                dashboardInfo.appMenuListing.appMenuConfig, spaceList
            ).apply { fetchedFromCache = dashboardInfo.appMenuListing.isFetchedFromCache },
            modelFetchedSpaceId,
            dashboardInfo.favouriteListModel
        )
    }

    /**
     * Understands two section kinds: ZCSection, which has a component list, and
     * SpaceMappedComponentSection, which has one component. Other kinds are skipped when flags are
     * reset and matched, and they are left out of the offline result.
     */
    fun doWorkOnComponentsForOfflineAndReturnSectionList(
        isNetworkAvailable: Boolean,
        zcApplication: ZCApplication,
        zcSectionList: List<AppMenuSection>
    ): List<AppMenuSection> {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recordsDBHelper == null) {
            if (isNetworkAvailable) {
                // Without a records DB helper the complete section list is returned while online.
                return zcSectionList
            } else {
                // Offline components cannot be verified without a records DB helper.
                return mutableListOf<AppMenuSection>()
            }
        }

        // Reset the offline flag before re-evaluating the offlined components.
        for (zcSectionObj in zcSectionList) {
            // componentsWithSameInstance gives the section's own component objects, so these flag
            // writes are visible through every holder of them.
            if (zcSectionObj is ZCSection) {
                val componentsList = zcSectionObj.componentsWithSameInstance

                for (sectionComponent in componentsList) {
                    (sectionComponent as? ZCComponent)?.isStoredInOffline = false
                }
            } else if (zcSectionObj is SpaceMappedComponentSection) {
                val spaceMappedComponent = zcSectionObj.component
                (spaceMappedComponent as? ZCComponent)?.isStoredInOffline = false
            }
        }

        //component offlined from mobile end
        val offlinedCompLinkNames = recordsDBHelper.getOfflinedApplicationSectionLinkNames(
            zcApplication.appLinkName!!,
            zcApplication.appOwner!!, true)
        // Each entry is either a plain component link name or a triple joined by the separator:
        // component link name, companion form link name and a flag.
        for (linkName in offlinedCompLinkNames) {
            var offlinedCompLinkNameTemp = linkName
            var offlinedCompanionFormLinkName: String? = null
            // checking whether component offlined from mobile or embedded inside a form or json arrived
            // from web then we should add every linkname which fetched from mapping table.
            if (linkName.contains("##@zc_sep@##")) {
                // Example: "comp##@zc_sep@##form##@zc_sep@##false" splits into ["comp", "form",
                // "false"]; dropLastWhile removes only empty trailing pieces.
                val offlineCompInfo = linkName
                    .split("##@zc_sep@##".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                offlinedCompLinkNameTemp = offlineCompInfo[0]
                offlinedCompanionFormLinkName = offlineCompInfo[1]
                // If the companion form is present and visible in these sections, a "false" flag
                // skips the entry so the component is never marked; otherwise the companion name
                // is cleared and the entry is handled like a plain one. If the form is absent or
                // hidden, the companion name is kept.
                if (isComponentExistsForOffline(
                        zcSectionList,
                        offlinedCompanionFormLinkName
                    )
                ) {
                    if (offlineCompInfo[2].equals("false", ignoreCase = true)) {
                        continue
                    }
                    //This is for deleting unwanted offline table
                    offlinedCompanionFormLinkName = null
                }
            }

            val offlinedCompLinkName = offlinedCompLinkNameTemp

            // The search through sections ends at the first section that reports a match.
            for (zcSectionObj in zcSectionList) {
                if (zcSectionObj is ZCSection) {
                    var isOfflinedCompFound = false

                    // The result of the last component in the section decides whether the search stops.
                    for (sectionComponent in zcSectionObj.componentsWithSameInstance) {
                        val zcComp = sectionComponent as? ZCComponent

                        if (zcComp != null) {
                            isOfflinedCompFound = doWorkOnComponentForOffline(
                                recordsDBHelper, isNetworkAvailable, zcApplication, offlinedCompLinkName, offlinedCompanionFormLinkName,
                                zcComp
                            )
                        }
                    }

                    if (isOfflinedCompFound) {
                        break
                    }
                } else if (zcSectionObj is SpaceMappedComponentSection) {
                    // A space-mapped section holds a single component, so a match there ends the
                    // search at once.
                    if (doWorkOnComponentForOffline(
                            recordsDBHelper, isNetworkAvailable, zcApplication, offlinedCompLinkName, offlinedCompanionFormLinkName,
                            zcSectionObj.component
                        )) {
                        break
                    }
                }
            }
        }

        // Offline, a new list is built from copies of the sections that hold only marked
        // components; the original sections are not changed.
        if (isNetworkAvailable.not()) {
            val tempSectionList = mutableListOf<AppMenuSection>()

            for (zcSectionObj in zcSectionList) {
                if (zcSectionObj is ZCSection) {
                    // The list is created only when the first marked component turns up, so a
                    // section with no marked components produces no copy.
                    var componentsList: MutableList<AppMenuComponent>? = null

                    for (sectionComponent in zcSectionObj.componentsWithSameInstance) {
                        val zcComponent = sectionComponent as? ZCComponent

                        if (zcComponent?.isStoredInOffline == true) {
                            if (componentsList == null) {
                                componentsList = mutableListOf()
                            }
                            componentsList.add(zcComponent)
                        }
                    }

                    if (componentsList?.isNotEmpty() == true) {
                        // The copy repeats the section metadata but holds only the marked
                        // components, which are the same instances as before.
                        val section = ZCSection(
                            zcSectionObj.zcApp, zcSectionObj.id, zcSectionObj.sectionLinkName,
                            zcSectionObj.sectionName, zcSectionObj.type, zcSectionObj.isHidden, zcSectionObj.spaceId
                        )
                        section.addComponents(componentsList)
                        tempSectionList.add(section)
                    }
                } else if (zcSectionObj is SpaceMappedComponentSection) {
                    val spaceMappedComponent = zcSectionObj.component
                        (spaceMappedComponent as? ZCComponent)?.takeIf { it.isStoredInOffline }?.let {
                            // A marked space-mapped component is wrapped in a new section built
                            // from the original's app, id and component.
                            tempSectionList.add(
                                SpaceMappedComponentSection(
                                zcSectionObj.zcApp, zcSectionObj.id, zcSectionObj.component
                            ))
                        }
                }
            }

            return tempSectionList
        } else {
            // Online, every section is returned as the same list instance; only the component
            // flags have changed.
            return zcSectionList
        }
    }

    /**
     * Looks for the companion form across all sections through the sections iterator. It returns
     * true only for a ZCComponent that is found and not hidden; a match of any other type counts
     * as absent.
     */
    private fun isComponentExistsForOffline(
        filteredSecList: List<AppMenuSection>,
        offlinedCompanionFormLinkName: String
    ): Boolean {
        val component = ZCSectionsIterator.iterateSections(filteredSecList, false)
            .findElement { it.linkName == offlinedCompanionFormLinkName }

        return component != null && (component as? ZCComponent)?.isComponentHidden == false
    }

    suspend fun getAppMenuSpaceInfo(
        zcApp: ZCApplication,
        spaceId: String,
        isNetworkAvailable: Boolean
    ): AppSpace {
        // Passes the negated network flag to the repository. Exceptions from the repository
        // propagate, and the app-menu path catches ZCException.
        val spaceInformation = ZOHOCreator.getAppMenuRepository().getAppMenuSpaceInfo(zcApp, spaceId, isNetworkAvailable.not())
        val spaceSections = spaceInformation.sections
        // Null or empty section lists are returned as they are, without filtering.
        if (!spaceSections.isNullOrEmpty()) {
            val filteredSections = doWorkOnComponentsForOfflineAndReturnSectionList(
                isNetworkAvailable,
                zcApp,
                spaceSections
            )
            spaceInformation.sections = filteredSections
        }

        return spaceInformation
    }


    /**
     * Returns true whenever the link name matches, whether or not the app supports offline, so a
     * matched but unsupported component still stops the caller's search.
     */
    private fun doWorkOnComponentForOffline(
        recordsDBHelper: ZCRecordsDBHelper,
        isNetworkAvailable: Boolean,
        zcApp: ZCApplication,
        offlinedComponentFirstLink: String,
        offlinedCompanionFormLinkName: String?,
        comp: AppMenuComponent
    ): Boolean {
        var isOfflinedCompFound = false
        val zcComp = comp as? ZCComponent ?: return isOfflinedCompFound

        if (
            offlinedComponentFirstLink == zcComp.componentLinkName
        ) {
            // Offline support is decided per app, not per component; when it is on, both the
            // should-store and is-stored flags are set.
            var isComponentOfflineEnabled = zcApp.isOfflineSupported()
            isOfflinedCompFound = true
            if (isComponentOfflineEnabled) {
                zcComp.shouldStoredInOffline = true
                zcComp.isStoredInOffline = true
                // The companion form name is recorded only when offline, and it is null whenever
                // the caller cleared it.
                if (isNetworkAvailable.not()) {
                    // This is for checking whether offlined using components or not
                    zcComp.offlineFormLinkName = offlinedCompanionFormLinkName
                }
            } else {
                //Deleting offline table for unused components
                if (zcComp.type == ZCComponentType.FORM) {
                    // When the app lacks offline support, a matched form has its storing info
                    // turned off and its last meta-modified time set to -1. Its isStoredInOffline
                    // stays false from the reset, so offline it is dropped.
                    recordsDBHelper.updateComponentOfflineStoringInfo(
                        zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName,
                        zcComp.componentID, false
                    )
                    recordsDBHelper.updateComponentLastMetaModifiedTime(
                        zcComp.appLinkName,
                        zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID, -1
                    )

                }else if (zcComp.type == ZCComponentType.REPORT) {

                    //Deleting all the report view offline data for the particular report
                    var savedViewTableName = recordsDBHelper.getSavedViewTableName(
                        zcComp.appLinkName, zcComp.appOwner,
                        zcComp.componentLinkName
                    )
                    // For a matched report, its saved-view table is dropped; matched components of
                    // any other type get no cleanup.
                    recordsDBHelper.dropTable(savedViewTableName)
                }
            }
        }
        return isOfflinedCompFound
    }
}
