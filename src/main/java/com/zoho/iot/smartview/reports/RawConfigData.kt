/*
 * Immutable data classes describe a nested report configuration. The top level holds display
 * settings and one Yaxis, which lists entities and measures. A Measure points to an entity only
 * through an integer index and carries a Period. Property names use snake_case, and
 * `$partial_meta` needs backticks because of its dollar sign.
 */
package com.zoho.iot.smartview.reports

/**
 * Every property is non-null with no default, so all seven values must be supplied when
 * constructing, and equality compares all of them.
 */
data class RawConfigData(
    val analytics_mode: String,
    val grouping_type: String,
    val row_column_swap: Boolean,
    val matrix_view_type: String,
    val table_type: String,
    val yaxis: Yaxis,
    val `$partial_meta`: Boolean
) {

    data class Yaxis(
        val entities: List<Entity>,
        val measures: List<Measure>
    ) {

        /**
         * Each entity pairs a typed description with one named instance plus any number of dynamic
         * instances.
         */
        data class Entity(
            val dynamic_instances: List<DynamicInstance>,
            val entity: Entity,
            val instance: Instance,
            val filter_mode: String
        ) {

            data class DynamicInstance(
                val id: String,
                val name: String,
                val record_image: String
            )

            // Nested type sharing the enclosing class's name; `entity` above refers to this one.
            data class Entity(
                val info: Info,
                val type: String
            ) {

                /**
                 * The module's api_name sits one nesting level deeper, in Info.Module.
                 */
                data class Info(
                    val icon: String,
                    val label: String,
                    val module: Module
                ) {

                    data class Module(
                        val api_name: String
                    )
                }
            }

            data class Instance(
                val name: String
            )
        }

        /**
         * The Int entity_idx is the only link to an entity, since no reference is held, and period
         * uses the sibling Period class below.
         */
        data class Measure(
            val aggregation: String,
            val data_type_group: String,
            val decimal_places: Int,
            val entity_idx: Int,
            val icon: String,
            val id: String,
            val is_pii: Boolean,
            val is_sortable: Boolean,
            val measure_data_id: String,
            val name: String,
            val period: Period,
            val type: String,
            val unit: String,
            val conditions: List<Condition>
        )

        /**
         * Period is declared in Yaxis rather than inside Measure, so outside code names it
         * Yaxis.Period.
         */
        data class Period(
            val key: String,
            val label: String,
            val previous_period_label: String
        )
    }
}
