package com.zoho.iot.models

data class DashBoardModel(
    val status: String?,
    val dashboards: List<Dashboards>,
) {

    data class Dashboards(
        val id: String?,
        val name: String?,
        val type: String?,
    ) {
        data class Widget(
            val id: String?,
            val name: String?,
        ) {

            data class ViewConfig(
                val entities: ArrayList<Entity>,
                val measures: List<Measure>,
                val period: Period,
            ) {

                /**
                 * Every property has a default, so Kotlin also generates a no-argument constructor
                 * for this class.
                 */
                data class Xaxi(
                    var group_by: GroupBy = GroupBy(),
                ) {
                    data class GroupBy(
                        var field_info: FieldInfo = FieldInfo(),
                        var key: String = "",
                        var label: String = "",
                    ) {
                        /**
                         * When no value is given, entity_idx is 0, which looks the same as an
                         * explicit 0.
                         */
                        data class FieldInfo(
                            var entity_idx: Int = 0,
                            var id: String = "",
                            var label: String = "",
                            var parent_label: String = "",
                        )
                    }
                }

                data class Measure(
                    var aggregation: String = "",
                    var data_type_group: String = "",
                    var entity_idx: Int = 0,
                    var icon: String = "",
                    var id: String = "",
                    var name: String = "",
                    var period: Period = Period(),
                    var type: String = "",
                    var unit: String = "",
                ) {
                    /**
                     * This type is separate from the ViewConfig-level Period below even though its
                     * fields match. Converting between them needs explicit mapping.
                     */
                    data class Period(
                        var key: String = "",
                        var label: String = "",
                    )
                }

                /**
                 * Yaxis.period resolves to this type, not Measure.Period.
                 */
                data class Period(
                    var key: String = "",
                    var label: String = "",
                )

                /**
                 * Unlike its siblings this is not a data class, so two instances compare equal
                 * only if they are the same object, and there is no copy() or generated
                 * toString().
                 */
                class Yaxis(
                    var entities: List<Entity>,
                    var measures: List<Measure>,
                    var period: Period,
                )
            }
        }
    }
}
