/*
 * Finds navigable components inside an app dashboard, either by link name or by choosing the
 * component to open first. A dashboard is either menu-based, where spaces each hold a section
 * list, or section-based, with a single section list. Each public method branches on that type and
 * passes one or more section lists to a private helper that does the search. Searches across
 * spaces stop at the first space that gives a match, so space order decides which match wins.
 * Link-name lookups set the caller's query string on the component object that the search returns.
 */
package com.zoho.creator.a.utils.sections

import android.content.Context

import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.appdashboard.AppSectionModelUtil
import com.zoho.creator.framework.utils.appdashboard.iterators.ZCSectionsIterator
import com.zoho.creator.ui.base.util.CommonModelUtil

object AppDashboardComponentUtil {
    /**
     * Returns null for a null model. For a menu-based model, it also returns null when no space's
     * sections give a match. Spaces whose section list is null or empty are skipped.
     */
    fun getComponentFromLinkName(
        appDashboardModel: AppDashboardModel?,
        compLinkName: String?,
        queryString: String?,
        isExcludeSectionLinkName: Boolean = false,
    ): NavigableComponent? {
        if (appDashboardModel == null) {
            return null
        }
        return when (appDashboardModel) {
            is AppMenuDashboardBasedDashboardModel -> {
                appDashboardModel.appMenuListing.spaceList.forEach { zcSpace ->
                    val zcSectionList: List<AppMenuSection>? = zcSpace.sections
                    if (!zcSectionList.isNullOrEmpty()) {
                        val componentFromLinkName = getComponentFromLinkName(
                            zcSectionList, compLinkName, queryString,
                            isExcludeSectionLinkName
                        )
                        if (componentFromLinkName != null) {
                            // forEach is inline, so this return exits the whole method at the
                            // first space that matches, not just the lambda.
                            return componentFromLinkName
                        }
                    }
                }
                null
            }

            is SectionBasedDashboardModel -> {
                getComponentFromLinkName(
                    appDashboardModel.sectionList,
                    compLinkName, queryString, isExcludeSectionLinkName
                )
            }
        }
    }

    /**
     * A null or empty link name gives null before any search. If the search finds a component,
     * that component is returned. If the link name matched a section instead and
     * isExcludeSectionLinkName is false, the first ZCComponent in that section is returned.
     * Example: link "orders" matches a section holding [a non-ZCComponent X, a ZCComponent Y], so
     * Y comes back with queryString set. If that section has no ZCComponent, the result is null.
     */
    private fun getComponentFromLinkName(
        zcSectionList: List<AppMenuSection>,
        compLinkName: String?,
        queryString: String?,
        isExcludeSectionLinkName: Boolean = false,
    ): NavigableComponent? {
        if (compLinkName.isNullOrEmpty()) {
            return null
        }
        val componentToPairMatchingLinkName: ZOHOCreator.ZCComponentSearchInfo? =
            AppSectionModelUtil.getComponentMatchingLinkName(zcSectionList, compLinkName)
        return componentToPairMatchingLinkName?.let { componentMatchingLinkName ->
            componentMatchingLinkName.componentInfoModel?.appComponent?.apply {
                if (this is ZCComponent) {
                    // The assignment happens even when queryString is null, which clears any value
                    // the component held before.
                    this.queryString = queryString
                }
            }
                ?: if (!isExcludeSectionLinkName && componentMatchingLinkName.sectionMatchingLinkName != null)
                    (componentMatchingLinkName.sectionMatchingLinkName!!.components.firstOrNull {
                        it is ZCComponent
                    } as ZCComponent?)?.apply {
                        this.queryString = queryString
                    } else null
        }
    }

    /**
     * Prefers the dashboard's own component with the same link name, searched only within space
     * when space is given. If none is found, it falls back to the passed component. The chosen
     * component is rebuilt through CommonModelUtil.getNewZCComponent. The query string always
     * comes from the argument, not from the found instance, and is null if the argument is not a
     * ZCComponent.
     */
    fun getComponentFromSectionList(
        appDashboardModel: AppDashboardModel?,
        space: AppSpace?,
        component: NavigableComponent,
    ): NavigableComponent {
        val componentFromSectionListOnlyIfExists: NavigableComponent =
            getComponentFromSectionListOnlyIfExists(appDashboardModel, space, component.linkName)
                ?: component
        return CommonModelUtil.getNewZCComponent(
            componentFromSectionListOnlyIfExists.zcApp,
            componentFromSectionListOnlyIfExists,
            (component as? ZCComponent)?.queryString
        )
    }

    /**
     * Searches every space, because no space is given.
     */
    fun getComponentFromSectionListOnlyIfExists(
        appDashboardModel: AppDashboardModel?,
        componentLinkName: String,
    ): NavigableComponent? {
        return getComponentFromSectionListOnlyIfExists(
            appDashboardModel,
            null,
            componentLinkName
        )
    }

    /**
     * When fromAppSpace is given, only the space with the same id is searched. If no space has
     * that id, the result is null with no fallback to other spaces. Without fromAppSpace, spaces
     * are tried in list order and the first hit wins. fromAppSpace is ignored for section-based
     * models.
     */
    fun getComponentFromSectionListOnlyIfExists(
        appDashboardModel: AppDashboardModel?,
        fromAppSpace: AppSpace?,
        componentLinkName: String,
    ): NavigableComponent? {
        if (appDashboardModel == null) {
            return null
        }
        return when (appDashboardModel) {
            is AppMenuDashboardBasedDashboardModel -> {
                if (fromAppSpace != null) {
                    val space = appDashboardModel.appMenuListing.spaceList.find {
                        fromAppSpace.id == it.id
                    } ?: return null
                    getComponentFromSectionListOnlyIfExists(space.sections, componentLinkName)
                } else {
                    appDashboardModel.appMenuListing.spaceList.forEach {
                        val componentFromSectionListOnlyIfExists =
                            getComponentFromSectionListOnlyIfExists(it.sections, componentLinkName)
                        if (componentFromSectionListOnlyIfExists != null) {
                            return componentFromSectionListOnlyIfExists
                        }
                    }
                    null
                }
            }

            is SectionBasedDashboardModel -> getComponentFromSectionListOnlyIfExists(
                appDashboardModel.sectionList,
                componentLinkName
            )
        }
    }

    private fun getComponentFromSectionListOnlyIfExists(
        sectionList: List<AppMenuSection>?,
        componentLinkName: String,
    ): NavigableComponent? {
        if (sectionList == null) {
            return null
        }
        // Returns the first element yielded by the iterator, run with the false flag, whose
        // linkName equals componentLinkName exactly, case included.
        return ZCSectionsIterator.iterateSections(sectionList, false).findElement {
            it.linkName == componentLinkName
        }
    }


    fun getInitialComponentToLoad(
        context: Context, zcApp: ZCApplication,
        modelHelper: AppDashboardModelHelper<*>, sectionListType: Int,
    ): NavigableComponent? {
        return getInitialComponentToLoad(context, zcApp, modelHelper.sectionList, sectionListType)
    }

    /**
     * sectionListType selects the rule. Types 1 and 6 use the single-component shortcuts below.
     * Types 3 and 5 take the first element the iterator yields. Any other value returns null, as
     * does a null or empty section list.
     */
    private fun getInitialComponentToLoad(
        context: Context, zcApp: ZCApplication,
        sectionList: List<AppMenuSection>?, sectionListType: Int,
    ): NavigableComponent? {
        if (sectionList.isNullOrEmpty()) {
            return null
        }
        when (sectionListType) {
            // These shortcuts apply only when the app has no environments. Otherwise control falls
            // through to the final return null.
            1, 6 ->
                if (zcApp.listOfEnvironments.isNullOrEmpty()) {
                    val firstSection = sectionList.firstOrNull() as? ZCSection
                    val secondSection = sectionList.getOrNull(1) as? ZCSection

                    return when {
                        // The list has one section that holds exactly one component, and that
                        // component is returned. Elements that are not ZCSection leave
                        // firstSection null and skip this case.
                        sectionList.size == 1
                                && firstSection != null
                                && firstSection.getComponentsWithSameInstance().size == 1 -> {
                            firstSection.getComponentsWithSameInstance().first { it is ZCComponent } as ZCComponent
                        }

                        // With two sections of one component each, a result comes back only when
                        // exactly one section carries the localized Others label. Example:
                        // ["Others" holding form A, "Sales" holding report B] gives B. If both or
                        // neither section is named Others, the result is null.
                        sectionList.size == 2
                                && firstSection != null
                                && secondSection != null
                                && firstSection.getComponentsWithSameInstance().size == 1
                                && secondSection.getComponentsWithSameInstance().size == 1 -> {
                            var foundOthersSection = false
                            var nonOthersSection: ZCSection? = null
                            for (i in sectionList.indices) {
                                val rawSection = sectionList[i] as? ZCSection
                                if (rawSection != null) {
                                    // The comparison is against the label in the current locale,
                                    // exact and case-sensitive.
                                    if (rawSection.sectionName == context.getString(R.string.sectionsettings_label_others)) {
                                        foundOthersSection = true
                                    } else {
                                        nonOthersSection = rawSection
                                    }
                                }
                            }
                            if (foundOthersSection && nonOthersSection != null) {
                                val components = nonOthersSection.getComponents()
                                if (components.isNotEmpty()) {
                                    components[0] as ZCComponent
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        }

                        else -> {
                            null
                        }
                    }
                }

            // Types 3 and 5 share the same rule.
            3 -> {
                return getFirstVisibleComponent(sectionList)
            }

            5 -> {
                return getFirstVisibleComponent(sectionList)
            }
        }
        // Reached for unlisted types, and for types 1 and 6 when the app has environments.
        return null
    }

    /**
     * The predicate accepts every element, so the result is simply the first element the iterator
     * yields with the false flag.
     */
    private fun getFirstVisibleComponent(sectionList: List<AppMenuSection>): NavigableComponent? {
        return ZCSectionsIterator.iterateSections(
            sectionList,
            false
        ).findElement { true }
    }
}
