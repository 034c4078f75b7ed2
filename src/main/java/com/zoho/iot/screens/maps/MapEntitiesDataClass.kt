/*
 * Describes a nested, read-only record structure: a list of entity records (Data) paired with an
 * Info block that carries paging numbers and field descriptors grouped by role in Fields. No logic
 * runs here, and each type only holds the values passed to its constructor. References go one way,
 * from the top type through Info and Fields down to small leaf types such as ViewType, Module and
 * the empty classes. Every property is non-null, so building any of these from Kotlin needs a
 * value for each one, including the Any-typed slots, which accept any object.
 */
package com.zoho.iot.screens.maps

/**
 * Equality compares both parts, and data is compared element by element in order, so two results
 * holding the same records in a different order are not equal.
 */
data class MapEntitiesDataClass (
    val data: List<Data>,
    val info: Info
    ) {
        data class AdditionalComparator(
            val key: String,
            val label: String
        )
        /**
         * AutoNumber has no properties and is a plain class, so equality is by identity. Every
         * field descriptor below holds one, so two descriptors with matching values but separately
         * created AutoNumber instances compare unequal. A copy() made from a descriptor reuses the
         * same reference and stays equal to it.
         */
        class AutoNumber

        /**
         * AllowedValue has the same shape as ConnectionStatus, but the two are distinct types and
         * cannot be passed in place of each other.
         */
        data class AllowedValue(
            val color_code: String,
            val name: String
        )

        /**
         * AllowedValueX has the same four properties as Status, but the types are distinct, so
         * moving a value between them needs an explicit mapping.
         */
        data class AllowedValueX(
            val color_code: String,
            val id: String,
            val level: Int,
            val name: String
        )

        data class ConnectionStatus(
            val color_code: String,
            val name: String
        )

    /**
     * This descriptor's allowed_values entries carry only a colour and a name. StatusField's
     * entries also carry id and level.
     */
    data class ConnectivityField(
        val allowed_values: List<AllowedValue>,
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: Lookup,
        val module: Module,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Any,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * Currency, Formula, Lookup, Multiselectlookup and Unique are empty plain classes like
     * AutoNumber, with the same identity-based equality inside every descriptor that holds them.
     */
    class Currency

    class Formula

    class Lookup

    class Multiselectlookup

    class Unique

    /**
     * One record. status uses the four-property Status shape, while connection_status uses only a
     * colour and a name. Because status_update_time and layout are nested data classes, two
     * records are equal only when those nested values match too.
     */
    data class Data(
        val connection_status: ConnectionStatus, val id: String, val layout: Layout, val name: String,
        val record_image: String, val status: MapEntitiesDataClass.Status, val status_update_time: StatusUpdateTime,
        val geolocation : Geolocation)

    data class DisplayField(
        val api_name: String,
        val id: String
    )

    /**
     * Every role holds a single descriptor except connectivity_fields and status_fields, which are
     * lists and may be empty. Code reading them must not assume a first element exists.
     */
    data class Fields(
        val connectivity_fields: List<ConnectivityField>,
        val geolocation_field: GeolocationField,
        val image_field: ImageField,
        val location_field: LocationField,
        val model_field: ModelField,
        val name_field: NameField,
        val status_fields: List<StatusField>)

    /**
     * GeolocationField matches the other descriptors except that tooltip is a typed Tooltip rather
     * than Any. The MapEntitiesDataClass-qualified names point to the same nested classes that
     * other descriptors use unqualified.
     */
    data class GeolocationField(
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: MapEntitiesDataClass.Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: MapEntitiesDataClass.Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: MapEntitiesDataClass.Lookup,
        val module: Module,
        val multiselectlookup: MapEntitiesDataClass.Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Tooltip,
        val ui_type: Int,
        val unique: MapEntitiesDataClass.Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * ImageField has no data_type_group or json_type, so code that handles descriptors generically
     * cannot read those two properties from it.
     */
    data class ImageField(
            val api_name: String,
            val auto_number: AutoNumber,
            val businesscard_supported: Boolean,
            val column_name: String,
            val created_source: String,
            val crypt: Any,
            val currency: Currency,
            val custom_field: Boolean,
            val data_type: String,
            val decimal_place: Any,
            val default_value: Any,
            val field_label: String,
            val formula: Formula,
            val id: String,
            val is_sortable: Boolean,
            val length: Int,
            val lookup: Lookup,
            val module: Module,
            val multiselectlookup: Multiselectlookup,
            val pick_list_values: List<Any>,
            val private_type: Int,
            val read_only: Boolean,
            val required: Boolean,
            val show_type: Int,
            val table_name: String,
            val tooltip: Any,
            val ui_type: Int,
            val unique: Unique,
            val unused_values: List<Any>,
            val view_type: ViewType,
            val visible: Boolean,
            val webhook: Boolean
    )


    /**
     * These are independent numbers with no check tying them together. For example, count 0 with
     * more_records true, or page 0 with per_page 0, can both be constructed, so callers that
     * compute offsets or page totals must guard against them.
     */
    data class Info(
        val count: Int,
        val fields: Fields,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int,
        val unmapped_records_count: Int
    )

    data class Layout(
        val icon: String,
        val id: String,
        val name: String
    )

    /**
     * LocationField is the only descriptor with additional_comparators. Its lookup is the
     * populated LookupXXX rather than the empty Lookup class.
     */
    data class LocationField(
        val additional_comparators: List<AdditionalComparator>,
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: LookupXXX,
        val module: Module,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Any,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * LookupXXX nests a DisplayField and a ModuleXXX. Equality therefore also depends on the
     * api_name and id inside display_field and on every property of the nested module.
     */
    data class LookupXXX(
        val api_name: String,
        val display_field: DisplayField,
        val display_label: String,
        val id: String,
        val module: ModuleXXX
    )

    data class ModelField(
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: Lookup,
        val module: Module,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Any,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    class Modified_time(
    )

    /**
     * Module has the same properties as ModuleXXX minus name, and the two are not interchangeable.
     */
    data class Module(
        val api_name: String,
        val icon: String,
        val id: String

    )

    class Product_Owner(
    )

    class Created_by(
    )

    class Tag(
    )

    data class Field(
        var api_name: String,
        var data_type: String
    )

    data class ModuleXXX(
        val api_name: String,
        val icon: String,
        val id: String,
        val name: String
    )

    /**
     * NameField is the only descriptor that carries is_encrypted.
     */
    data class NameField(
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_encrypted: Boolean,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: Lookup,
        val module: Module,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Any,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * Status is the per-record status value. Its level is a plain Int with no range check here.
     */
    data class Status(
        val color_code: String,
        val id: String,
        val level: Int,
        val name: String
    )

    // Metadata describing a single field of a module.
    data class StatusField(
        val allowed_values: List<AllowedValueX>,
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: Lookup,
        val module: Module,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Any,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * millis_in_gmt is a Long because an Int tops out at 2,147,483,647, and a millisecond count
     * exceeds that after about 24.8 days. formatted is a list, so a record may carry zero, one or
     * several formatted strings alongside value.
     */
    data class StatusUpdateTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

    data class Tooltip(
        val name: String,
        val value: String
    )

    /**
     * ViewType holds four independent flags, one instance per descriptor. Any combination can be
     * constructed, including all false.
     */
    data class ViewType(
        val create: Boolean,
        val edit: Boolean,
        val quick_create: Boolean,
        val view: Boolean
    )
}
