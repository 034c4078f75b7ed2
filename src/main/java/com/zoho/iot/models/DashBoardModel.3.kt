package com.zoho.iot.models

class DashBoardModel {

    class Dashboards {
        class Widget {
            var show = false

            class ViewConfig {
                var max_value = 0
                /**
                 * Not set at construction; reading it before a value is assigned throws
                 * UninitializedPropertyAccessException.
                 */
                lateinit var conditions: List<Condition>

                /**
                 * Every field has a default, so an instance can be built with no arguments and all
                 * flags start false.
                 */
                data class AdvancedOptions(
                    var color_transition_config: ColorTransitionConfig = ColorTransitionConfig(),
                    var color_transition_enabled: Boolean = false,
                    var kpi_config: KpiConfig = KpiConfig(),
                    var show: String = "",
                    var show_kpi_banner: Boolean = false,
                    var sort_by: SortBy = SortBy(),
                    var sorting_enabled: Boolean = false,
                    var threshold_enabled: Boolean = false
                ) {

                    // The Any-typed fields default to a bare Any(), so an unset value is a plain
                    // object rather than null or a number.
                    data class ColorTransitionConfig(
                        var apply_mode: String = "",
                        var conditions: Any = Any(),
                        var max_value: Any = Any(),
                        var measure_idx: Int = 0,
                        var min_value: Any = Any(),
                        var palette_mode: String = "",
                        var static_color: String = "",
                        var transition_type: String = ""
                    )

                    // measure_idx defaults to 0, the first measure.
                    data class KpiConfig(
                        var measure_idx: Int = 0,
                        var perspective: String = ""
                    )

                    data class SortBy(
                        var measure_idx: Int = 0,
                        var order: String = ""
                    )
                }
            }
        }
    }
}
