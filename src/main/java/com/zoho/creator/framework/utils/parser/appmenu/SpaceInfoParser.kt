/*
 * Turns a JSON response holding one app-menu space into an AppSpace. parseObject takes the "space"
 * object and parseSpaceObject reads its id and names, then sends each entry of "sections" through
 * parseSectionObject. That method sends each entry of "components" through the companion's
 * parseComponentObject, which picks a user, system or design builder by the numeric type and
 * returns null for types none of them handle. Every section and component built here gets the
 * ZCApplication given to the constructor, and each component also gets the id of its section.
 * parseComponentObject sits on the companion, so it can run without a parser instance and with a
 * null section id.
 */
package com.zoho.creator.framework.utils.parser.appmenu

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.BlankSeparatorDesignComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.BlankSeparatorWithTextDesignComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.LineSeparatorDesignComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.LineSeparatorWithTextDesignComponent
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import com.zoho.creator.framework.utils.parser.util.ParserUtil.parseJsonArray

import org.json.JSONObject

class SpaceInfoParser(private val zcApp: ZCApplication) : AbstractV2JsonObjectParser<AppSpace>() {
    /**
     * responseCode is not read, so the result depends only on responseObject.
     */
    override fun parseObject(responseCode: Int, responseObject: JSONObject): AppSpace {
        // The key is checked before getJSONObject so that a missing space goes through
        // throwExceptionWithDevMessage with a readable message, not as a bare org.json lookup
        // failure.
        if (responseObject.has("space").not()) {
            throwExceptionWithDevMessage("Space object is not receiving")
        }
        val spaceJsonObj = responseObject.getJSONObject("space")
        return parseSpaceObject(spaceJsonObj)
    }

    private fun parseSpaceObject(spaceJsonObj: JSONObject): AppSpace {
        // id, link_name and display_name are required, and getString throws JSONException when any
        // of them is absent; icon_name is optional and stays null when missing.
        val spaceId = spaceJsonObj.getString("id")
        val linkName = spaceJsonObj.getString("link_name")
        val displayName = spaceJsonObj.getString("display_name")
        val iconName = if (spaceJsonObj.has("icon_name")) spaceJsonObj.getString("icon_name") else null
        if (spaceJsonObj.has("sections").not()) {
            throwExceptionWithDevMessage("Sections are not receiving in space")
        }

        // Sections keep the order of the JSON array, and each one receives the space id so that
        // type 1 and 3 sections record which space holds them.
        val menuSections = spaceJsonObj.getJSONArray("sections").parseJsonArray<AppMenuSection> {
            parseSectionObject(spaceId, it)
        }

        return AppSpace(spaceId, linkName, displayName, iconName, menuSections)
    }

    /**
     * Components are parsed before the type is checked, so every section must carry a components
     * array whatever its type. A component of an unhandled type comes back from
     * parseComponentObject as null.
     */
    private fun parseSectionObject(spaceId:String,sectionJsonObj: JSONObject): AppMenuSection? {
        val sectionId = sectionJsonObj.getString("id")
        val sectionType = sectionJsonObj.getInt("type")
        if (sectionJsonObj.has("components").not()) {
            throwExceptionWithDevMessage("components are not receiving in space")
        }
        // sectionId is passed down so that each component records its parent section.
        val appComponents = sectionJsonObj.getJSONArray("components").parseJsonArray{
            parseComponentObject(zcApp,sectionId, it)
        }
        // Types 1 and 3 are regular sections; type 2 maps a single component to the space
        return when (sectionType) {
            1, 3 -> {
                val linkName = sectionJsonObj.getString("link_name")
                val displayName = sectionJsonObj.getString("display_name")
                val iconName = if (sectionJsonObj.has("icon_name")) sectionJsonObj.getString("icon_name") else null
                // sectionType is passed through unchanged, so types 1 and 3 stay distinct on the
                // built ZCSection, and the space id goes in as the last argument.
                val section = ZCSection(zcApp, sectionId, linkName, displayName, sectionType, false,spaceId)
                section.iconClassName = iconName
                section.addComponents(appComponents)
                section
            }
            2 -> {
                // Only the first parsed component is used and any others are ignored; an empty
                // list makes first() throw NoSuchElementException.
                SpaceMappedComponentSection(zcApp, sectionId, appComponents.first())
            }
            else -> null
        }
    }

    companion object {
        /**
         * The checks run in the order user, system, design, so a type that more than one check
         * accepts is built by the first match. A type that none of them accept returns null, and
         * so does a design type outside 31 to 34.
         */
        fun parseComponentObject(
            zcApp: ZCApplication,
            sectionId: String?,
            componentJsonObject: JSONObject
        ): AppMenuComponent? {
            val componentId = componentJsonObject.getString("id")
            val componentType = componentJsonObject.getInt("type")
            return when {
                ComponentConstants.isUserComponent(componentType) -> parseUserComponent(
                    zcApp,
                    sectionId,
                    componentId,
                    componentType,
                    componentJsonObject
                )
                ComponentConstants.isSystemComponent(componentType) -> parseSystemComponent(
                    zcApp,
                    sectionId,
                    componentId,
                    componentType,
                    componentJsonObject
                )
                ComponentConstants.isDesignComponent(componentType) -> parseDesignComponent(
                    zcApp,
                    sectionId,
                    componentId,
                    componentType,
                    componentJsonObject
                )
                else -> null
            }
        }

        /**
         * link_name and display_name are required, while icon, sub type, record titles and the
         * stateless flag are optional and stay null when absent.
         */
        private fun parseUserComponent(
            zcApp: ZCApplication,
            sectionId: String?,
            componentId: String,
            componentType: Int,
            componentJsonObject: JSONObject
        ): UserComponent {
            val componentLinkName = componentJsonObject.getString("link_name")
            val componentDisplayName = componentJsonObject.getString("display_name")
            val componentIconName =
                if (componentJsonObject.has("icon_name")) componentJsonObject.getString("icon_name") else null
            val componentSubType =
                if (componentJsonObject.has("sub_type")) componentJsonObject.getInt("sub_type") else null
            val addRecordTitle =
                if (componentJsonObject.has("add_record_title")) componentJsonObject.getString("add_record_title") else null
            val editRecordTitle =
                if (componentJsonObject.has("edit_record_title")) componentJsonObject.getString("edit_record_title") else null
            val isStateLessForm = if (componentJsonObject.has("is_stateless_form")) componentJsonObject.getBoolean("is_stateless_form") else null
            val appComponent = ZCComponent(
                zcApp, componentId, componentType, sectionId,
                componentLinkName, componentDisplayName, componentSubType
            )
            appComponent.iconClassName = componentIconName
            // FormComponentInfo is attached only when at least one of the three form keys is
            // present. For example, a component with only add_record_title gets info with a null
            // edit title and a stateless flag of false, and with none of them componentInfo is
            // left as ZCComponent sets it.
            if (addRecordTitle != null || editRecordTitle != null || isStateLessForm != null) {
                appComponent.componentInfo =
                    FormComponentInfo(
                        addRecordTitle,
                        editRecordTitle,
                        isStateLessForm ?: false
                    )
            }
            return appComponent
        }

        /**
         * Unlike user components, the icon name goes into the constructor, and no sub type or form
         * info is read.
         */
        private fun parseSystemComponent(
            zcApp: ZCApplication,
            sectionId: String?,
            componentId: String,
            componentType: Int,
            componentJsonObject: JSONObject
        ): SystemComponent {
            val componentLinkName = componentJsonObject.getString("link_name")
            val componentDisplayName = componentJsonObject.getString("display_name")
            val componentIconName =
                if (componentJsonObject.has("icon_name")) componentJsonObject.getString("icon_name") else null
            return SystemComponent(
                zcApp,
                componentId,
                componentType,
                sectionId,
                componentLinkName,
                componentDisplayName,
                componentIconName
            )
        }

        private fun parseDesignComponent(
            zcApp: ZCApplication,
            sectionId: String?,
            componentId: String,
            componentType: Int,
            componentJsonObject: JSONObject
        ): DesignComponent? {
            // 31 and 33 are the plain blank and line separators, and 32 and 34 are their forms
            // with text, which is empty when the "text" key is absent.
            return when (componentType) {
                31 -> BlankSeparatorDesignComponent(
                    zcApp, componentId, sectionId
                )
                32 -> BlankSeparatorWithTextDesignComponent(
                    zcApp,
                    componentId,
                    sectionId,
                    componentJsonObject.optString("text", "")
                )
                34 -> LineSeparatorWithTextDesignComponent(
                    zcApp,
                    componentId,
                    sectionId,
                    componentJsonObject.optString("text", "")
                )
                33 -> LineSeparatorDesignComponent(
                    zcApp, componentId, sectionId
                )
                else -> null
            }
        }
    }
}
