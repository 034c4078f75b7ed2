/*
 * Describes module metadata as a tree of immutable data classes, with ModuleMeta at the root
 * holding a list of Module entries. Each Module links to nested records for its creator,
 * timestamps, custom view, display field, profiles, related-list properties and view-action
 * settings. CustomView in turn reaches ParentEntity, Info and ModuleXX. No behaviour lives here
 * beyond the equals, hashCode, copy and componentN members that every Kotlin data class has.
 */
package com.zoho.iot.models

data class ModuleMeta(
    val modules: List<Module>
) {
    data class ApplicableView(
        val api_name: String,
        val icon: String,
        val icon_hover: String,
        val label: String,
        val view_type: String
    )

    data class CreatedBy(
        val full_name: String,
        val id: String,
        val image: String,
        val name: String
    )

    /**
     * CreatedTime and ModifiedTime have identical properties but are distinct types, so a value of
     * one cannot be passed where the other is expected.
     */
    data class CreatedTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

    /**
     * criteria, favorite, shared_details, sort_by and sort_order are typed Any, so readers must
     * cast them, and a CustomView's equality and hash depend on whatever runtime objects they
     * hold.
     */
    data class CustomView(
        val access_type: String,
        val category: String,
        val criteria: Any,
        val default: Boolean,
        val display_value: String,
        val favorite: Any,
        val fields: List<Field>,
        val id: String,
        val module: ModuleX,
        val name: String,
        val offline: Boolean,
        val parent_entity: ParentEntity,
        val shared_details: Any,
        val shared_type: String,
        val sort_by: Any,
        val sort_order: Any,
        val system_defined: Boolean,
        val system_name: String
    )

    data class DisplayField(
        val api_name: String,
        val id: String
    )

    /**
     * Field is shared by CustomView.fields and RelatedListProperties.fields, so changing it
     * changes both lists.
     */
    data class Field(
        val api_name: String,
        val data_type_group: String,
        val field_label: String,
        val id: String,
        val ui_type: Int
    )

    data class Info(
        val icon: String,
        val label: String,
        val module: ModuleXX
    )

    /**
     * ModifiedBy has the same shape as CreatedBy but is a separate type, so the two are not
     * interchangeable.
     */
    data class ModifiedBy(
        val full_name: String,
        val id: String,
        val image: String,
        val name: String
    )

    data class ModifiedTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

    /**
     * Every property except name is non-null with no default, so building a Module requires all of
     * them, while name may be omitted and is then null; backticks let the first property carry a
     * dollar sign in its name.
     */
    data class Module(
        val `$properties`:List<String>,
        val api_name: String,
        val api_supported: Boolean,
        val arguments: List<Any>,
        val business_card_field_limit: Int,
        val convertable: Boolean,
        val creatable: Boolean,
        val create_from_product: Boolean,
        val created_by: CreatedBy,
        val created_time: CreatedTime,
        val custom_view: CustomView,
        val deletable: Boolean,
        val description: String,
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
        val modified_by: ModifiedBy,
        val modified_time: ModifiedTime,
        val module_name: String,
        val non_client_to_client_association: Boolean,
        val parent_module: ParentModule,
        val per_page: Int,
        val plural_label: String,
        val profiles: List<Profile>,
        val related_list_properties: RelatedListProperties,
        val scoring_supported: Boolean,
        val sequence_number: Int,
        val singular_label: String,
        val type: String,
        val view_action_config: ViewActionConfig,
        val viewable: Boolean,
        val visibility: Int,
        val visible: Boolean,
        val web_link: Any,
        val name:String?=null
    )

    data class ModuleX(
        val api_name: String,
        val icon: String,
        val id: String
    )

    data class ModuleXX(
        val api_name: String
    )

    data class ParentEntity(
        val info: Info,
        val type: String
    )

     /**
      * ParentModule is a plain class with no properties, so its equals is identity, and two
      * otherwise equal Module values holding different ParentModule instances compare unequal.
      */
     class ParentModule

    data class Profile(
        val id: String,
        val name: String
    )

    /**
     * sort_by and sort_order are Any here too, so their content is unchecked until cast.
     */
    data class RelatedListProperties(
        val fields: List<Field>,
        val sort_by: Any,
        val sort_order: Any
    )

    data class ViewActionConfig(
        val allow_row_selection: Boolean,
        val applicable_views: List<ApplicableView>,
        val condition_limit: Int
    )
}
