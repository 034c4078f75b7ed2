/*
 * Holds one search response as a tree of immutable nested classes. Each GlobalSearch entry pairs a
 * Module with its matching Record list and a RecordsMeta count block, and Info carries one
 * more_records flag for the whole response. Nothing here computes anything; the data classes get
 * equality, hashing, copy and toString from their constructor properties.
 */
package com.zoho.iot.main

import androidx.annotation.Keep

data class GlobalSearchResultListModel(
    val global_search: List<GlobalSearch>,
    val info: Info
) {
    @Keep
    data class GlobalSearch(
        val module: Module,
        val records: List<Record>,
        val records_meta: RecordsMeta
    )

    /**
     * The backticks let the first two property names begin with a dollar sign exactly as written.
     * arguments is a List<Any>, so callers must check each element's type before use.
     */
    @Keep
    data class Module(
        val `$has_setup_guide`: Boolean,
        val `$properties`: List<String>,
        val api_name: String,
        val api_supported: Boolean,
        val arguments: List<Any>,
        val client_portal_config: ClientPortalConfig,
        val convertable: Boolean,
        val creatable: Boolean,
        val create_from_product: Boolean,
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
        val sequence_number: Int,
        val singular_label: String,
        val type: String,
        val view_action_config: ViewActionConfig,
        val viewable: Boolean,
        val visibility: Int
    )

    @Keep
    data class ClientPortalConfig(
        val client_association_field: ClientAssociationField
    )

    @Keep
    data class ClientAssociationField(
        val api_name: String
    )

    @Keep
    data class CustomView(
        val fields: List<Field>
    )

    /**
     * Field equality also compares auto_number, currency, formula, lookup, multiselectlookup and
     * unique. These are plain classes compared by identity, so two separately built Fields are
     * unequal even when all other values match.
     */
    @Keep
    data class Field(
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_encrypted: Boolean,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: Lookup,
        val module: ModuleX,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_data_type: Int,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * Declares no properties, so an instance holds no data beyond its existence; Currency,
     * Formula, Lookup, Multiselectlookup, Unique and ParentModule are the same.
     */
    @Keep
    class AutoNumber

    @Keep
    class Currency

    @Keep
    class Formula

    @Keep
    class Lookup

    @Keep
    data class ModuleX(
        val api_name: String,
        val icon: String,
        val id: String
    )

    @Keep
    class Multiselectlookup

    @Keep
    class Unique

    @Keep
    data class ViewType(
        val create: Boolean,
        val edit: Boolean,
        val quick_create: Boolean,
        val view: Boolean
    )

    @Keep
    data class DisplayField(
        val api_name: String,
        val id: String
    )

    @Keep
    data class ModifiedBy(
        val full_name: String,
        val id: String,
        val image: String,
        val name: String
    )

    /**
     * Holds the time as a Long in millis_in_gmt and as strings in value and formatted; nothing
     * here keeps the three in agreement.
     */
    @Keep
    data class ModifiedTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

    /**
     * Because this is a plain class, Module equality depends on which ParentModule instance each
     * Module holds.
     */
    @Keep
    class ParentModule

    @Keep
    data class Profile(
        val id: String,
        val name: String
    )

    @Keep
    data class RelatedListProperties(
        val fields: List<FieldX>
    )

    @Keep
    data class FieldX(
        val api_name: String,
        val data_type_group: String,
        val field_label: String,
        val id: String,
        val permission_type: String,
        val ui_type: Int
    )

    @Keep
    data class ViewActionConfig(
        val allow_row_selection: Boolean,
        val applicable_views: List<ApplicableView>,
        val condition_limit: Int,
        val license_limit: LicenseLimit
    )

    @Keep
    data class ApplicableView(
        val api_name: String,
        val icon: String,
        val icon_hover: String,
        val label: String,
        val view_type: String
    )

    @Keep
    data class LicenseLimit(
        val allow_shifts_filter: Boolean
    )

    /**
     * Has no reference to a module, so its module is known only from the GlobalSearch entry whose
     * records list contains it.
     */
    @Keep
    data class Record(
        val id: String,
        val layout: Long,
        val name: String
    )

    /**
     * Counts apply to one module's records, separately from Info.more_records for the whole
     * response; nothing links this per_page to Module.per_page.
     */
    @Keep
    data class RecordsMeta(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int,
        val total_count: Int
    )

    @Keep
    data class Info(
        val more_records: Boolean
    )
}
