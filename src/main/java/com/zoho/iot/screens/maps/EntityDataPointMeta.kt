/*
 * Holds a page of datapoint records as nested immutable data classes: the list of Datapoint
 * entries is paired with InfoX paging counters, and each Datapoint nests small value types for
 * approval flags, timestamps, people, parents, unit and latitude/longitude parsing keys. The types
 * have no behaviour beyond what data classes generate, so equals, hashCode and copy use every
 * constructor property. Every property is non-null, so a missing value cannot be stored as null.
 */
package com.zoho.iot.screens.maps

data class EntityDataPointMeta(
    val datapoints: List<Datapoint>,
    val info: InfoX
) {
    /**
     * Backticks let the first six property names begin with $, which a plain Kotlin identifier
     * cannot. Fields typed Any accept any non-null object and give no compile-time shape, so
     * readers must check or cast the runtime type before use. Inside this class, the unit field's
     * type resolves to the nested Unit class, not kotlin.Unit.
     */
    data class Datapoint(
        val `$approval`: Approval,
        val `$approved`: Boolean,
        val `$editable`: Boolean,
        val `$followed`: Boolean,
        val `$is_imported`: Boolean,
        val `$process_flow`: Boolean,
        val `$status`: String,
        val active: Active,
        val collected_value: Any,
        val created_by: CreatedBy,
        val created_from: CreatedFrom,
        val created_time: CreatedTime,
        val data_type: String,
        val datapoint_definition_id: String,
        val datapoint_name: String,
        val datapoint_type: DatapointType,
        val decimal_places: Int,
        val enable_computation: Boolean,
        val enum_info: Any,
        val expression: Any,
        val gateway_id: GatewayId,
        val gps_type: String,
        val id: String,
        val is_imported: Boolean,
        val is_parsed: Any,
        val kind: Kind,
        val kind_icon: String,
        val last_activity_time: LastActivityTime,
        val last_value: Any,
        val modified_by: ModifiedBy,
        val modified_time: ModifiedTime,
        val owner: Owner,
        val parent_entity: ParentEntity,
        val parent_group: ParentGroup,
        val parent_model: ParentModel,
        val parent_type: String,
        val parsing_key: String,
        val parsing_key_object: ParsingKeyObject,
        val parsing_status: String,
        val private_data_type: String,
        val record_image: Any,
        val schedule_interval: Any,
        val unit: Unit,
        val updated_time: Any
    )

    /**
     * Paging counters for the datapoints list, separate from the nested Info type used by
     * ParentModel.
     */
    data class InfoX(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    data class Approval(
        val approve: Boolean,
        val delegate: Boolean,
        val reject: Boolean,
        val resubmit: Boolean
    )

    data class Active(
        val color_code: String,
        val icon: String,
        val id: Boolean,
        val name: String,
        val value: Boolean
    )

    data class CreatedBy(
        val full_name: String,
        val id: String,
        val image: String,
        val name: String
    )

    data class CreatedFrom(
        val id: String,
        val name: String
    )

    /**
     * CreatedTime, LastActivityTime and ModifiedTime have identical fields but are distinct types,
     * so one cannot be passed where another is expected. The same holds for CreatedBy, ModifiedBy
     * and Owner.
     */
    data class CreatedTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

    data class DatapointType(
        val id: String,
        val name: String
    )

    data class GatewayId(
        val id: String,
        val name: String
    )

    data class Kind(
        val icon: String,
        val id: String,
        val name: String
    )

    data class LastActivityTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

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

    data class Owner(
        val full_name: String,
        val id: String,
        val image: String,
        val name: String
    )

    data class ParentEntity(
        val id: String,
        val module: String,
        val name: String
    )

    data class ParentGroup(
        val `$is_imported`: Boolean,
        val id: String,
        val name: String
    )

    data class ParentModel(
        val info: Info,
        val type: String
    )

    /**
     * Pairs the latitude and longitude entries, each with its own label, parsing_type and value,
     * all as strings.
     */
    data class ParsingKeyObject(
        val latitude: Latitude,
        val longitude: Longitude
    )

    /**
     * Shadows kotlin.Unit for every unqualified use of Unit inside EntityDataPointMeta, so the
     * standard Unit must be written fully qualified here.
     */
    data class Unit(
        val id: String,
        val name: String
    )

    data class Info(
        val icon: String,
        val id: String,
        val image: String,
        val label: String,
        val module: Module
    )

    data class Latitude(
        val label: String,
        val parsing_type: String,
        val value: String
    )

    data class Longitude(
        val label: String,
        val parsing_type: String,
        val value: String
    )

    /**
     * Reached from Datapoint through parent_model, then info, then module.
     */
    data class Module(
        val api_name: String,
        val icon: String,
        val label: String
    )
}
