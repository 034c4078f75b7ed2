/*
 * Builds SectionListInfo from a v2 section-list response. App info is parsed first, because
 * approval component IDs are derived from its appId. Each entry of "sections" becomes a ZCSection,
 * and its components are split into shown and hidden lists. The section list is wrapped in a
 * SectionBasedDashboardModel, combined with the optional features, and passed to
 * JSONParserNew.processSectionListInfo before it is returned.
 */
package com.zoho.creator.framework.utils.parser.sectionlist

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import java.util.ArrayList
import java.util.Date
import org.json.JSONObject

class SectionListParser(private val zcApp: ZCApplication) : AbstractV2JsonObjectParser<SectionListInfo>() {

    override fun parseObject(responseCode: Int, responseObject: JSONObject): SectionListInfo {
        val appInfoInSectionList: AppInfoInSectionList?
        val appInfoJsonObj = responseObject.optJSONObject("app_info")
        // Unlike AppInfoParser, a missing "app_info" does not throw here; appInfoInSectionList
        // simply stays null.
        appInfoInSectionList = appInfoJsonObj?.let {
            JSONParserNew.parseAppInfoJsonObj(it, zcApp)
        }

        val sectionList: ArrayList<ZCSection>?
        val sectionListJsonArray = responseObject.optJSONArray("sections")
        // A missing "sections" key gives null, while an empty array gives an empty list. Only the
        // null case leaves the dashboard model null at the end.
        sectionList = if (sectionListJsonArray == null) {
            null
        } else {
            ArrayList<ZCSection>().also {
                val sectionCount = sectionListJsonArray.length()
                for (sectionIndex in 0 until sectionCount) {
                    val section = sectionListJsonArray.getJSONObject(sectionIndex)
                    val sectionName = section.optString("display_name", "")
                    val sectionLinkName = section.optString("link_name", "")
                    val isSectionHidden = section.optBoolean("is_hidden", false)
                    val sectionId = section.optString("section_id", "-1")
                    val isSectionFromApproval = section.optBoolean("is_approval", false)
                    val modifiedTimeObj: Date?
                    val modifiedTimeStr = section.optString("modified_time", null)
                    modifiedTimeObj = modifiedTimeStr?.let {
                        val modifiedTimeLong = modifiedTimeStr.toLong()
                        Date(modifiedTimeLong)
                    }
                    val zcSection = ZCSection(zcApp, sectionId, sectionLinkName, sectionName, 1, isSectionHidden, isSectionFromApproval)
                    section.optJSONObject("icon_details")?.run {
                        zcSection.setIconUnicodeValue(optString("icon", ""), optInt("icon_type", 1))
                        zcSection.setIconClassName(optString("icon_class", null))
                    }
                    val componentsArray = section.optJSONArray("components")
                    componentsArray?.let {
                        var shownComponentAvailableInSection = true
                        val shownComponentList = ArrayList<ZCComponent>()
                        val hiddenComponentList = ArrayList<AppMenuComponent>()
                        for (index in 0 until componentsArray.length()) {
                            val component = componentsArray.getJSONObject(index)
                            val displayName = component.optString("display_name", null)
                            var linkName = component.optString("link_name", null)
                            val addText = component.optString("add_record_title", "")
                            val editText = component.optString("edit_record_title", "")
                            val type = component.optInt("type", -1)
                            val reportType = component.optInt("report_type", -1)
                            // An explicit "type" wins and is combined with report_type, which is
                            // -1 when absent. Without "type", only approval sections may derive
                            // the type from the link name; anything else aborts the whole parse.
                            val zcComponentType = when {
                                component.has("type") -> ZCComponentType.getComponentType(type, reportType)
                                isSectionFromApproval -> ZCComponentType.getComponentType(linkName)
                                else -> throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                        5, "Section - Component Type is null")
                            }
                            // Approval components get fixed link names whatever the server sent.
                            // This happens before the ZCComponent is built, so the component and
                            // the Staff_Calendar check both see the replaced name.
                            if (zcComponentType == ZCComponentType.APPROVALS_PENDING) {
                                linkName = "zc_pending"
                            } else if (zcComponentType == ZCComponentType.APPROVALS_COMPLETED) {
                                linkName = "zc_completed"
                            }

                            val zcComponent = ZCComponent(zcApp, zcComponentType, displayName, linkName)
                            // UNKNOWN components are dropped. They go into neither list, so they
                            // do not affect the all-hidden flag.
                            if (zcComponentType != ZCComponentType.UNKNOWN) {
                                zcComponent.setDefaultDate(component.optString("default_date", null))
                                zcComponent.isNotificationEnabled = component.optBoolean("is_notification_enabled", false)
                                try {
                                    // A component ID is set only when the application has a real
                                    // ID, meaning neither "-1" nor empty.
                                    if (zcApp.applicationID != "-1" && zcApp.applicationID.isNotEmpty()) {
                                        val componentId =
                                                when (zcComponent.type) {
                                                    // For example, an appId of "123" gives "123_-100"
                                                    // for pending and "123_-101" for completed. This
                                                    // needs the app info parsed above; if "app_info" was
                                                    // absent, the resulting exception is caught below.
                                                    ZCComponentType.APPROVALS_PENDING -> appInfoInSectionList!!.appDetails.appId + "_" + "-100"
                                                    ZCComponentType.APPROVALS_COMPLETED -> appInfoInSectionList!!.appDetails.appId + "_" + "-101"
                                                    else -> component.optString("component_id", "-1")
                                                }
                                        zcComponent.setComponentID(componentId)
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + component.optString("component_id", ""), ex)
                                }
                                val isEntriesDeletable = component.optBoolean("is_stateless", false)
                                // Only forms get a FormComponentInfo. It carries the add and edit
                                // record titles, with "is_stateless" used as the deletable flag.
                                if (zcComponent.type === ZCComponentType.FORM) {
                                    zcComponent.componentInfo = FormComponentInfo(addText, editText, isEntriesDeletable)
                                }
                                zcComponent.isComponentHidden = component.optBoolean("is_hidden", false)
                                // This overrides the server's is_hidden. Under the bookings
                                // service, an admin's Staff_Calendar is forced hidden, which
                                // routes it into hiddenComponentList.
                                if (ZOHOCreator.isBookingsService && zcApp.isAdmin && linkName == "Staff_Calendar") {
                                    zcComponent.isComponentHidden = true
                                }
                                component.optJSONObject("icon_details")?.run {
                                    zcComponent.setIconUnicodeValue(optString("icon", ""), optInt("icon_type", 1))
                                    zcComponent.iconClassName = optString("icon_class", null)
                                }
                                zcComponent.isCustomLocation = component.optBoolean("is_custom_location", false)
                                // The radius stays a string defaulting to "100". Missing
                                // coordinates default to 0.0 and units to 1.
                                val radius = component.optString("radius", "100")
                                zcComponent.mapRadius = radius
                                zcComponent.longitude = component.optDouble("longitude", 0.0)
                                zcComponent.latitude = component.optDouble("latitude", 0.0)
                                zcComponent.distanceUnit = component.optInt("units", 1)

                                if (zcComponent.isComponentHidden) {
                                    hiddenComponentList.add(zcComponent)
                                } else {
                                    shownComponentAvailableInSection = false
                                    shownComponentList.add(zcComponent)
                                }
                            }
                        }
                        // Shown components are added through addComponents, while the hidden list
                        // replaces the section's field outright. A section without a "components"
                        // key gets none of these three calls.
                        zcSection.addComponents(shownComponentList)
                        zcSection.hiddenComponents = hiddenComponentList
                        zcSection.isAllComponentsHidden = shownComponentAvailableInSection
                    }
                    it.add(zcSection)
                }
            }
        }

        val featuresJsonObj = responseObject.optJSONObject("features")
        val features = featuresJsonObj?.let {
            val isOfflineEnabled = it.optBoolean("offline", false)
            val isAppMenuEnabled = it.optBoolean("is_app_menu_enabled", true)

            ZCAppFeatures(isOfflineEnabled, isAppMenuEnabled)
        }

        // A dashboard model is built only when the sections key was present, so an empty array
        // still yields a model with no sections.
        val appDashboardModel = if (sectionList == null) null
        else SectionBasedDashboardModel(sectionList)
        val sectionListInfo = SectionListInfo(appInfoInSectionList, features, appDashboardModel)

        // Post-processing runs on the fully assembled object, after app info, features and
        // sections are all set.
        JSONParserNew.processSectionListInfo(sectionListInfo)
        return sectionListInfo
    }
}
