/*
 * Immutable model of a list of reports: each report has its profiles and a view configuration,
 * split into x-axis groupings and a y-axis of entities, measures and a period. Every property is
 * non-null and has no default, so each value must be supplied when an instance is built. As data
 * classes, instances compare by value, and a changed instance can only be made through copy.
 */
package com.zoho.iot.dashboard_mvi

data class ReportData(
    val reports: List<Report>
) {
    data class Report(
        val description: Any,
        val icon: String,
        val id: String,
        val is_default: Boolean,
        val is_favourite: Boolean,
        val name: String,
        val profiles: List<Profile>,
        val report_type: String,
        val show: Boolean,
        val view_config: ViewConfig,
        val widget_style: String,
        val widget_type: String
    ) {
        /**
         * Profiles are held in a plain list, so an empty list and duplicate ids are both accepted.
         */
        data class Profile(
            val id: String,
            val name: String
        )
        data class ViewConfig(
            val analytics_mode: String,
            val grouping_type: String,
            val matrix_view_type: String,
            val row_column_swap: Boolean,
            val table_type: String,
            val xaxis: List<Xaxi>,
            val yaxis: Yaxis
        ) {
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
                    data class FieldInfo(
                        val entity_idx: Int,
                        val id: String,
                        val label: String,
                        val parent_label: String
                    )
                }
            }
            data class Yaxis(
                val entities: List<Entity>,
                val measures: List<Measure>,
                val period: Period
            ) {
                data class Entity(
                    val entity: Entity
                ) {
                    data class Entity(
                        val info: Info,
                        val type: String
                    ) {
                        data class Info(
                            val icon: String,
                            val id: String,
                            val image: String,
                            val label: String,
                            val module: Module
                        ) {
                            data class Module(
                                val api_name: String,
                                val icon: String,
                                val label: String
                            )
                        }
                    }
                }
                data class Measure(
                    val aggregation: String,
                    val data_type_group: String,
                    val entity_idx: Int,
                    val icon: String,
                    val id: String,
                    val is_pii: Boolean,
                    val measure_data_id: String,
                    val name: String,
                    val type: String,
                    val unit: String
                )
                data class Period(
                    val key: String,
                    val label: String,
                    val previous_period_label: String
                )
            }
        }
    }
}
