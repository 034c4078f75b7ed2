package com.zoho.iot.models

import com.zoho.iot.models.commonModel.ModifiedTime

/**
 * Holds the parsed module list. Property names mirror the response keys exactly, so renaming one
 * breaks the key match unless a name annotation is added.
 */
data class DeviceSettingsModel(
    val modules: List<Module>
) {
    data class Module(
        val `$has_setup_guide`: Boolean,
        val `$properties`: List<String>,
        val api_name: String,
        val api_supported: Boolean,
        val arguments: List<Any>,
        val business_card_field_limit: Int,
        val client_portal_config: ClientPortalConfig,
        val convertable: Boolean,
        val creatable: Boolean,
        val create_from_type: Boolean,
        val created_by: Any,
        val custom_view: CustomView,
        val deletable: Boolean,
        val display_field: DisplayField,
        val editable: Boolean,
        val generated_type: String,
        val global_search_supported: Boolean,
        val has_models: Boolean,
        val has_supported_products: Boolean,
        val has_types: Boolean,
        val icon: String,
        val id: String,
        val is_managed: Boolean,
        val list_view_actions_config: ListViewActionsConfig,
        val modified_by: ModifiedBy,
        val modified_time: ModifiedTime,
        val module_name: String,
        val non_client_to_client_association: Boolean,
        val parent_module: ParentModule,
        val per_page: Int,
        val plural_label: String,
        val profiles: List<Profile>,
        val quick_create: Boolean,
        val related_list_properties: RelatedListProperties,
        val scoring_supported: Boolean,
        val search_layout_fields: List<SearchLayoutField>,
        val sequence_number: Int,
        val singular_label: String,
        val type: String,
        val viewable: Boolean,
        val visibility: Int,
        val visible: Boolean,
        val web_link: Any
    )

    data class ClientPortalConfig(
        val client_association_field: ClientAssociationField
    )

    data class ClientAssociationField(
        val api_name: String
    )

    data class CustomView(
        val access_type: String,
        val category: String,
        val criteria: Any,
        val default: Boolean,
        val display_value: String,
        val favorite: Int?,
        val fields: List<Field>,
        val id: String,
        val module: ModuleX,
        val name: String,
        val offline: Boolean,
        val parent_entity: ParentEntity,
        val shared_details: Any,
        val shared_type: String,
        val sort_by: SortBy,
        val sort_order: String,
        val system_defined: Boolean,
        val system_name: String
    )

    data class DisplayField(
        val api_name: String,
        val id: String
    )

    data class ListViewActionsConfig(
        val allow_row_selection: Boolean,
        val condition_limit: Int
    )

    data class ModifiedBy(
        val id: String,
        val image: String,
        val name: String
    )

    /**
     * Has no fields, so any content under this key is dropped and only the object's presence is
     * kept.
     */
    class ParentModule

    data class Profile(
        val id: String,
        val name: String
    )

    data class RelatedListProperties(
        val fields: List<Field>,
        val sort_by: Any,
        val sort_order: Any
    )

    data class SearchLayoutField(
        val api_name: String,
        val field_label: String,
        val id: String,
        val ui_type: Int
    )

    /**
     * ModuleX and ModuleXX are separate types because the nested module objects carry different
     * key sets at each depth.
     */
    data class ModuleX(
        val api_name: String,
        val icon: String,
        val id: String
    )

    data class ParentEntity(
        val info: Info,
        val type: String
    )

    data class SortBy(
        val api_name: String,
        val field_label: String,
        val id: String,
        val ui_type: Int
    )

    /**
     * Same keys as SortBy and SearchLayoutField but a distinct type, so values cannot be passed
     * between them without mapping.
     */
    data class Field(
        val api_name: String,
        val field_label: String,
        val id: String,
        val ui_type: Int
    )

    data class Info(
        val icon: String,
        val label: String,
        val module: ModuleXX
    )

    data class ModuleXX(
        val api_name: String
    )
}
