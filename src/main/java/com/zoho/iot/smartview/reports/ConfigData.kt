/*
 * Immutable data classes describe a report configuration as a tree: a root with analytics and
 * table options, a list of x-axis groupings and a single y-axis. The y-axis keeps entity
 * selections and measures side by side. Because every class is a data class, equality, hashing and
 * copy come from the constructor properties.
 */
package com.zoho.iot.smartview.reports

/**
 * Every property is a non-null val, so a ConfigData needs all eight values and is changed only
 * through copy. The backticks around the last name let the identifier start with a dollar sign.
 */
data class ConfigData(
    val analytics_mode: String,
    val grouping_type: String,
    val row_column_swap: Boolean,
    val matrix_view_type: String,
    val table_type: String,
    val xaxis: List<Xaxi>,
    val yaxis: Yaxis,
    val `$partial_meta`: Boolean
) {
    /**
     * Each Xaxi wraps exactly one GroupBy, and the xaxis list keeps the order it is given.
     */
    data class Xaxi(
        val group_by: GroupBy
    ) {
        data class GroupBy(
            val field_info: FieldInfo,
            val is_pii: Boolean,
            val key: String,
            val label: String,
            val type: String
        ) {
            /**
             * entity_idx is a plain Int with no range check here.
             */
            data class FieldInfo(
                val entity_idx: Int,
                val id: String,
                val label: String,
                val parent_label: String
            )
        }
    }

    /**
     * Nothing here ties the length of entities to the length of measures.
     */
    data class Yaxis(
        val entities: List<Entity>,
        val measures: List<Measure>
    ) {
        data class Entity(
            val dynamic_instances: List<DynamicInstance>,
            val entity: EntityDetail,
            val instance: Instance,
            val filter_mode: String
        ) {

            /**
             * The toString override changes only printing. Equality and copy still use info and
             * type.
             */
            data class EntityDetail(
                val info: Info,
                val type: String
            ) {
                // String form is labelled "Entity", not the class name
                override fun toString(): String = "Entity(info=$info, type=$type)"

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

            data class DynamicInstance(
                val id: String,
                val name: String,
                val record_image: String
            )

            data class Instance(
                val name: String
            )
        }

        /**
         * Period is declared as a sibling inside Yaxis, so Measure can name it unqualified.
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

        data class Period(
            val key: String,
            val label: String,
            val previous_period_label: String
        )
    }
}
