/*
 * Maps app menu components to and from the group of Room rows kept for each component. On write,
 * convertToDbModel builds a ComponentTableInfoModel holding either a section-bound
 * ZCComponentTable row or a ZCFetchedComponentModel row, plus optional design, creator and
 * form-info rows chosen by the component's runtime type. On read, convertToBusinessModel rebuilds
 * a DesignComponent, SystemComponent or ZCComponent from the stored type codes and attaches the
 * ZCApplication passed in. The list overload numbers components by list position so their order
 * can be rebuilt.
 */
package com.zoho.creator.a.localstorage.impl.db.utils.mapper

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCCreatorComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCDesignComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCFetchedComponentModel
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.BlankSeparatorDesignComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.BlankSeparatorWithTextDesignComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.LineSeparatorDesignComponent
import com.zoho.creator.framework.model.appmenu.components.designcomponent.LineSeparatorWithTextDesignComponent
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent

object ComponentTableMapper {

    fun convertToDbModel(appId: String,
                         sectionId: String?,
                         components: List<AppMenuComponent>,
                         rowDataUpdatedTime: Long): List<ComponentTableInfoModel> {
        val dbModel = mutableListOf<ComponentTableInfoModel>()
        // Sequence numbers are one-based, so the third component in the list gets 3.
        components.forEachIndexed { index, comp ->
            dbModel.add(convertToDbModel(appId, sectionId, index + 1, comp, rowDataUpdatedTime))
        }
        return dbModel
    }
    
    fun convertToDbModel(appId: String,
                         sectionId: String?,
                         sequenceNumber: Int,
                         comp: AppMenuComponent,
                         rowDataUpdatedTime: Long): ComponentTableInfoModel {
        var fetchedComp: ZCFetchedComponentModel? = null
        var savedComp: ZCComponentTable? = null
        // Exactly one of fetchedComp and savedComp is set: a null sectionId gives a
        // fetched-component row with no section or sequence number, and a non-null sectionId gives
        // a section row that keeps sequenceNumber.
        if (sectionId == null) {
            fetchedComp = ZCFetchedComponentModel(comp.id, appId, comp.typeInt,
                rowDataUpdatedTime)
        } else {
            savedComp = ZCComponentTable(comp.id, appId, comp.typeInt, sectionId,
                sequenceNumber, rowDataUpdatedTime)
        }
        var designComponent: ZCDesignComponentTable? = null
        // Only design components get a design row, and only the two text-bearing separator types
        // keep their text; every other design type stores null text.
        if (comp is DesignComponent) {
            designComponent = when (comp) {
                is BlankSeparatorWithTextDesignComponent -> {
                    ZCDesignComponentTable(comp.id, comp.text)
                }
                is LineSeparatorWithTextDesignComponent -> {
                    ZCDesignComponentTable(comp.id, comp.text)
                }
                else -> {
                    ZCDesignComponentTable(comp.id, null)
                }
            }
        }
        // ZCComponent rows keep subtype and hidden flag, SystemComponent rows store a null subtype
        // and false for hidden, and any other type, such as a design component, gets no creator
        // row.
        val creatorComponent = when (comp) {
            is ZCComponent -> {
                ZCCreatorComponentTable(comp.id, comp.linkName, comp.displayName,
                    comp.typeInt,
                    comp.subType, comp.isComponentHidden, comp.iconType, comp.iconClassName,
                    comp.unicodeValueForIcon)
            }
            is SystemComponent -> {
                ZCCreatorComponentTable(comp.id, comp.linkName, comp.displayName,
                    comp.typeInt,
                    null, false, comp.iconType, comp.iconClassName, comp.unicodeValueForIcon)
            }
            else -> {
                null
            }
        }

        var formComponentInfoTable: ZCFormComponentInfoTable? = null
        if (comp is ZCComponent) {
            // form components also store their form specific info
            if (comp.typeInt == 11) {
                // Type code 11 is the only one that gets a form-info row, and that row is built
                // from comp.getComponentID() where the other rows use comp.id.
                formComponentInfoTable = ZCFormComponentInfoTable(comp.getComponentID(),
                    comp.addRecordTitle,
                    comp.editRecordTitle, comp.isStateLessForm)
            }
        }
        return ComponentTableInfoModel(savedComp, fetchedComp, creatorComponent, designComponent,
            formComponentInfoTable)
    }

    fun convertToBusinessModel(zcApp: ZCApplication, table: ComponentTableInfoModel): AppMenuComponent {
        // The component row is required: a model without it fails at !! with a
        // NullPointerException, and its section_id is handed to every rebuilt component.
        val component = table.component!!
        if (ComponentConstants.isDesignComponent(component.type)) {
            // For design types the design row must be present, and for codes 32 and 34 its text
            // must also be non-null, or !! throws.
            val designComponent = table.designComponent!!
            // Codes 31 to 34 select the four separator classes; any other design type code becomes
            // a plain DesignComponent built with -1 as its third argument.
            return when (component.type) {
                31 -> {
                    BlankSeparatorDesignComponent(zcApp, component.id, component.section_id)
                }
                32 -> {
                    BlankSeparatorWithTextDesignComponent(zcApp, component.id, component.section_id,
                        designComponent.text!!)
                }
                33 -> {
                    LineSeparatorDesignComponent(zcApp, component.id, component.section_id)
                }
                34 -> {
                    LineSeparatorWithTextDesignComponent(zcApp, component.id, component.section_id,
                        designComponent.text!!)
                }
                else -> {
                    DesignComponent(zcApp, component.id, -1, component.section_id)
                }
            }

        } else {
            // Non-design types require the creator row, and that row's type decides between
            // SystemComponent and ZCComponent.
            val creatorComponent = table.creatorComponent!!
            val formComponentInfoTable = table.formComponentInfo
            return if (ComponentConstants.isSystemComponent(creatorComponent.type)) {
                // System components are rebuilt from link name, display name and icon class alone.
                SystemComponent(zcApp, component.id, creatorComponent.type, component.section_id,
                    creatorComponent.link_name, creatorComponent.display_name,
                    creatorComponent.icon_class)
            } else {
                val zcComponent = ZCComponent(zcApp, component.id, creatorComponent.type,
                    component.section_id,
                    creatorComponent.link_name, creatorComponent.display_name,
                    creatorComponent.sub_type)
                // Icon unicode value and icon type go in through one setter after construction,
                // since the constructor does not take them.
                zcComponent.setIconUnicodeValue(creatorComponent.icon_unicode_value,
                    creatorComponent.icon_type)
                zcComponent.iconClassName = creatorComponent.icon_class
                // Form info is attached only when a form-info row was stored, which
                // convertToDbModel writes only for type code 11.
                if (formComponentInfoTable != null) {
                    zcComponent.componentInfo = FormComponentInfo(
                        formComponentInfoTable.add_record_title,
                        formComponentInfoTable.edit_record_title,
                        formComponentInfoTable.is_stateless
                    )
                }
                zcComponent
            }
        }
    }
}
