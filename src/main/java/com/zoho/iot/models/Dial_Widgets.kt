/*
 * Data types for a list of dial widgets, each holding its grid placement and a view configuration
 * that lists entities and measures. Every field is a mutable var with no default, so each value
 * must be given when an object is built. Entity, its nested types, Measure and ViewConfig
 * implement Serializable, while Widget and GridConfig do not, so a Widget itself cannot go through
 * Java serialization.
 */
package com.zoho.iot.models

import java.io.Serializable

data class Dial_Widgets(
    var widgets: List<Widget>
) {
    data class Widget(
        var dashboard_id: String,
        var description: Any,
        var grid_config: GridConfig,
        var id: String,
        var name: String,
        var show: Boolean,
        var view_config: ViewConfig,
        var widget_style: String,
        var widget_type: String
    ) {
        /**
         * Inside this class the name Entity resolves to the nested type below, so the entity field
         * holds the inner Entity rather than another wrapper.
         */
        data class Entity(
            var entity: Entity
        ) : Serializable {
           data class Entity(
                var info: Info,
                var type: String
            ) : Serializable {
                data class Info(
                    var icon: String,
                    var id: String,
                    var image: String,
                    var label: String,
                    var module: Module
                ) : Serializable {
                    data class Module(
                        var api_name: String
                    ) : Serializable
                }
            }
        }

        data class GridConfig(
            var layout: Layout
        ) {
            /**
             * Position and size are kept as strings, so any arithmetic on them needs parsing
             * first.
             */
            data class Layout(
                var height: String,
                var length: String,
                var resize: Boolean,
                var x: String,
                var y: String
            )
        }

        data class Measure(
            var aggregation: String,
            var data_type_group: String,
            var entity_idx: Int,
            var id: String,
            var max_limit: Int,
            var name: String,
            var type: String
        ) : Serializable

        /**
         * Implements Serializable, as do the Entity and Measure types held in its lists, so
         * Java serialization of a filled list succeeds.
         */
        data class ViewConfig(
            var entities: List<Entity>,
            var max_value: String,
            var min_value: String,
            var measures: List<Measure>,
            var percent_out_of: Int,
            var show_in_percent: Boolean,
            var target: String
        ):Serializable{
            /**
             * Returns min_value, or an empty string when the field holds null at runtime.
             */
            fun getMinValue(): String {
                return  if(min_value == null) "" else min_value
            }

        }
    }
}
