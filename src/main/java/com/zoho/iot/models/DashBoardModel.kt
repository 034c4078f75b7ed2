/*
 * Describes, as mutable Kotlin data classes, the JSON shape of a dashboard reply and of a delete
 * reply, to be filled by Gson through reflection. A reply holds one Dashboards object with its
 * profiles and widgets. Each Widget carries a GridConfig for placement and a ViewConfig, which
 * nests options, conditions, a custom view, entities, measures, a period and axis settings level
 * by level. Every constructor property has a default, so each data class gets a no-argument
 * constructor, and a key absent from the JSON keeps its default instead of being left unset.
 */
package com.zoho.iot.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

data class DashBoardModel(var dashboards: Dashboards = Dashboards()) {
    /**
     * Declared in the body, not the constructor, so the generated equals, hashCode, toString, copy
     * and component1 use only dashboards. Two replies that differ only in code or message compare
     * equal, and copy() builds a new object whose code and message start again at the empty
     * string. Gson still sets both, since it writes fields directly.
     */
    var code: String = ""
    var message: String = ""

    /**
     * A separate reply shape that shares no property with the enclosing class. Its code, message
     * and status sit in the constructor, so, unlike the outer class, they take part in equals,
     * toString and copy.
     */
    data class DeleteResponse(var code: String = "", var details: Details = Details(), var message: String = "",
        var status: String = "") {

        /**
         * An absent details object leaves a default Details with an empty statusDesc rather than
         * null.
         */
        data class Details(var statusDesc: String = "")
    }

    data class Dashboards(
        var `$has_permission_edit`: Boolean = false,
        var description: String = "",
        var id: String = "",
        var is_default: Boolean = false,
        var is_favourite: Boolean = false,
        var is_template: Boolean = false,
        var name: String = "",
        @SerializedName("highlighted")
        var isHighlighted: Boolean = false,
        var profiles: List<Profile> = listOf(),
        var system_generated: Boolean = false,
        var type: String = "",
        var widgets: List<Widget> = listOf()
    ) {
        /**
         * Widget style and type are plain strings, so any value the JSON sends is kept without
         * checking. show here is a Boolean, while AdvancedOptions.show below is a String.
         */
        data class Widget(
            var dashboard_id: String = "",
            var grid_config: GridConfig = GridConfig(),
            var id: String = "",
            var name: String = "",
            var show: Boolean = false,
            var view_config: ViewConfig = ViewConfig(),
            var widget_style: String = "",
            var widget_type: String = ""
        ) {
            /**
             * Wraps one Layout. A missing layout key leaves a default Layout with empty strings
             * and resize set to false.
             */
            data class GridConfig(
                var layout: Layout =
                    Layout(),
            ) {
                /**
                 * Position and size are held as strings, not numbers. A caller that needs
                 * arithmetic must parse them and must handle the empty default: "".toInt() throws
                 * NumberFormatException.
                 */
                data class Layout(
                    var height: String =
                        "",
                    var length: String =
                        "",
                    var resize: Boolean =
                        false,
                    var x: String =
                        "",
                    var y: String =
                        "",
                )
            }

            /**
             * Several member types resolve by scope. period is ViewConfig.Period, entities holds
             * ViewConfig.Entity, measures holds ViewConfig.Measure, and xaxis holds Xaxi, not the
             * Xaxis class declared further down. entities alone is an ArrayList, so callers can
             * add or remove items in place; the other lists are typed as read-only List.
             */
            data class ViewConfig(
                var advanced_options: AdvancedOptions =
                    AdvancedOptions(),
                var conditions: List<Condition> =
                    listOf(),
                var custom_view: CustomView =
                    CustomView(),
                var entities: ArrayList<Entity> =
                    arrayListOf(),
                var grouping_type: String =
                    "",
                var map_info: MapInfo =
                    MapInfo(),
                var max_value: Int =
                    0,
                var measures: List<Measure> =
                    listOf(),
                var period: Period =
                    Period(),
                var xaxis: List<Xaxi> =
                    listOf(),
                var yaxis: Yaxis =
                    Yaxis(),
            ) {
                /**
                 * Each enabling flag defaults to false, and its config object is still built from
                 * its default. So reading sort_by or kpi_config never yields null even when its
                 * flag is off.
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

                    /**
                     * conditions, max_value and min_value are typed Any, so Gson fills them with
                     * whatever JSON shape arrives: a Double for 5, a String, a List or a map.
                     * Callers must check the runtime type. Their default is a bare Any(), which
                     * compares by identity, so ColorTransitionConfig() == ColorTransitionConfig()
                     * is false.
                     */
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

                    /**
                     * measure_idx is a bare Int with default 0, so a missing key and an explicit 0
                     * look the same after parsing.
                     */
                    data class KpiConfig(
                        var measure_idx: Int = 0,
                        var perspective: String = ""
                    )

                    /**
                     * order is free text. Nothing here restricts it to particular values or ties
                     * it to sorting_enabled.
                     */
                    data class SortBy(
                        var measure_idx: Int = 0,
                        var order: String = ""
                    )
                }

                /**
                 * value is List<Double>, so a JSON integer such as 10 arrives as 10.0. An absent
                 * list stays empty.
                 */
                data class Condition(
                    var color: String = "",
                    var value: List<Double> = emptyList(),
                )

                /**
                 * module here is CustomView.Module, which has only api_name and id. Field, Lookup
                 * and ParentEntity.Info below declare their own Module types, so the same JSON key
                 * maps to a different class depending on where it is nested.
                 */
                data class CustomView(
                    var access_type: String = "",
                    var category: String = "",
                    var default: Boolean = false,
                    var display_value: String = "",
                    var fields: List<Field> = emptyList(),
                    var id: String = "",
                    var module: Module = Module(),
                    var name: String = "",
                    var offline: Boolean = false,
                    var parent_entity: ParentEntity = ParentEntity(),
                    var shared_type: String = "",
                    var system_defined: Boolean = false,
                    var system_name: String = "",
                ) {
                    data class Field(
                        var allowed_values: List<AllowedValue> = emptyList(),
                        var api_name: String = "",
                        var auto_number: AutoNumber = AutoNumber(),
                        var column_name: String = "",
                        var created_source: String = "",
                        var currency: Currency = Currency(),
                        var custom_field: Boolean = false,
                        var data_type: String = "",
                        var data_type_group: String = "",
                        var field_label: String = "",
                        var formula: Formula = Formula(),
                        var id: String = "",
                        var is_encrypted: Boolean = false,
                        var is_sortable: Boolean = false,
                        var json_type: String = "",
                        var length: Int = 0,
                        var lookup: Lookup = Lookup(),
                        var module: Module = Module(),
                        var multiselectlookup: Multiselectlookup = Multiselectlookup(),
                        var pick_list_values: List<PickValues> = emptyList(),
                        var private_data_type: Int = 0,
                        var private_type: Int = 0,
                        var read_only: Boolean = false,
                        var required: Boolean = false,
                        var secondary_info_path: String = "",
                        var show_type: Int = 0,
                        var table_name: String = "",
                        var ui_type: Int = 0,
                        var unique: Unique = Unique(),
                        var unused_values: List<Any> = emptyList(),
                        var view_type: ViewType = ViewType(),
                        var visible: Boolean = false,
                        var webhook: Boolean = false,
                    ) {
                        // Currency, Formula, Multiselectlookup and Unique declare no properties,
                        // so Gson skips every key inside the matching JSON objects and keeps an
                        // empty instance. Being plain classes, they compare by identity, which
                        // also makes two separately built Field values unequal even when every
                        // other property matches.
                        class Currency
                        class Formula
                        class Multiselectlookup
                        class Unique

                        // @Keep tells code shrinkers such as R8 to keep this class and its members
                        // under their own names, which name-based reflective parsing relies on.
                        // The classes so marked are AllowedValue, AutoNumber, Lookup,
                        // Lookup.DisplayField and Lookup.Module.
                        @Keep
                        data class AllowedValue(
                            var color_code: String = "",
                            var id: String = "",
                            var level: Int = 0,
                            var name: String = ""
                        ) {
                        }

                        // start_number defaults to 0 and prefix to the empty string, so an absent
                        // auto_number object reads the same as one sent with a zero and a blank.
                        @Keep
                        data class AutoNumber(
                            var prefix: String = "",
                            var start_number: Int = 0
                        ) {
                        }

                        // Lookup declares its own DisplayField and Module, so these names resolve
                        // here to the nested classes and not to the Module under Field.
                        @Keep
                        data class Lookup(
                            var api_name: String = "",
                            var display_field: DisplayField = DisplayField(),
                            var display_label: String = "",
                            var id: String = "",
                            var module: Module = Module()
                        ) {
                            @Keep
                            data class DisplayField(
                                var api_name: String = "",
                                var id: String = ""
                            ) {
                            }
                            /**
                             * This class has the same three properties as Field.Module but is a
                             * distinct type, so a value cannot be assigned between lookup.module
                             * and a field's module without conversion.
                             */
                            @Keep
                            data class Module(
                                var api_name: String = "",
                                var id: String = "",
                                var name: String = ""
                            ) {
                            }
                        }

                        data class Module(
                            var api_name: String = "",
                            var id: String = "",
                            var name: String = ""
                        )

                        // presence defaults to false, so a pick value whose JSON omits the key
                        // reads as false.
                        data class PickValues(
                            var actual_value: String = "",
                            var display_value: String = "",
                            var id: String = "",
                            var presence: Boolean = false
                        )

                        // Four independent flags, all false unless the JSON sets them. Nothing
                        // here makes one flag imply another.
                        data class ViewType(
                            var create: Boolean = false,
                            var edit: Boolean = false,
                            var quick_create: Boolean = false,
                            var view: Boolean = false
                        )
                    }

                    data class Module(
                        var api_name: String = "",
                        var id: String = ""
                    )

                    /**
                     * Info.module resolves to Info.Module, which carries only api_name, a third
                     * Module shape inside CustomView.
                     */
                    data class ParentEntity(
                        var info: Info = Info(),
                        var type: String = ""
                    ) {
                        data class Info(
                            var icon: String = "",
                            var label: String = "",
                            var module: Module = Module()
                        ) {
                            data class Module(
                                var api_name: String = ""
                            )
                        }

                    }
                }

                /**
                 * Each default builds a new Criteria and Detail per instance, so instances never
                 * share them.
                 */
                data class Entity(
                    var criteria: Criteria = Criteria(),
                    var entity: Detail = Detail()
                ) {
                    /**
                     * conditions is an untyped HashMap, so Gson fills each value with generic JSON
                     * shapes (nested maps, lists, Doubles, strings), not with X1 or X2 instances.
                     * A caller wanting the typed form must convert the map values itself.
                     */
                    data class Criteria(var condition_text: String = "", var conditions: HashMap<String, Any> = HashMap()) {

                        /**
                         * The backticked names `1` and `2` let the properties use numeric JSON
                         * keys as field names. X1 holds a list of values, while X2 holds a single
                         * string value.
                         */
                        data class Conditions(var `1`: X1 = X1(), var `2`: X2 = X2()) {

                            data class X1(var comparator: String = "", var field: Field = Field(), var value: List<Value> = listOf()) {

                                data class Field(var api_name: String = "", var id: String = "")

                                data class Value(var color_code: String = "", var id: String = "", var level: Int = 0, var name: String = "")
                            }

                            data class X2(var comparator: String = "", var field: Field = Field(), var value: String = "") {

                                /**
                                 * Same shape as X1.Field but a separate type, so the two cannot be
                                 * swapped without conversion.
                                 */
                                data class Field(var api_name: String = "", var id: String = "")
                            }
                        }
                    }

                    /**
                     * Detail is the type of the property named entity. Its Info.Module adds
                     * display_field, unlike the Module under ParentEntity.Info.
                     */
                    data class Detail(
                        var info: Info = Info(),
                        var type: String = ""
                    ) {

                        // Reported under the name "Entity", as the serialized model calls it
                        override fun toString(): String = "Entity(info=$info, type=$type)"

                        data class Info(
                            var icon: String = "",
                            var id: String = "",
                            var image: String = "",
                            var label: String = "",
                            var module: Module = Module()
                        ) {

                            data class Module(
                                var api_name: String = "",
                                var display_field: DisplayField = DisplayField()
                            ) {

                                data class DisplayField(
                                    var api_name: String = "",
                                    var id: String = ""
                                )
                            }
                        }
                    }
                }

                data class MapInfo(
                    var id: String = "",
                    var name: String = ""
                )

                /**
                 * period here resolves to Measure.Period, the nested class, not ViewConfig.Period.
                 * Both have key and label but are different types. entity_idx is a bare Int whose
                 * default 0 cannot be told apart from an explicit 0.
                 */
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
                    data class Period(
                        var key: String = "",
                        var label: String = "",
                    )
                }

                data class Period(
                    var key: String = "",
                    var label: String = "",
                )

                /**
                 * Each xaxis element wraps one GroupBy. Its FieldInfo also carries entity_idx as a
                 * bare Int defaulting to 0.
                 */
                data class Xaxi(
                    var group_by: GroupBy = GroupBy(),
                ) {
                    data class GroupBy(
                        var field_info: FieldInfo = FieldInfo(),
                        var key: String = "",
                        var label: String = "",
                    ) {
                        data class FieldInfo(
                            var entity_idx: Int = 0,
                            var id: String = "",
                            var label: String = "",
                            var parent_label: String = "",
                        )
                    }
                }

                /**
                 * A plain class, not a data class, so it has no generated equals, hashCode,
                 * toString or copy.
                 */
                class Xaxis {
                    /**
                     * Private and lateinit: only code inside Xaxis can read it, and any read
                     * before something writes it, for example reflection during parsing, throws
                     * UninitializedPropertyAccessException.
                     */
                    private lateinit var dimension: Dimension

                    /**
                     * Dimension declares no Entity or Period of its own, so entities resolves to
                     * ViewConfig.Entity and period to ViewConfig.Period. criteria resolves to the
                     * nested Dimension.Criteria.
                     */
                    data class Dimension(
                        var criteria: Criteria = Criteria(),
                        var entities: List<Entity> = emptyList(),
                        var period: Period = Period()
                    ) {
                        /**
                         * As in Entity.Criteria, the map values stay generic JSON shapes rather
                         * than Conditions or Comparison instances.
                         */
                        data class Criteria(
                            var condition_text: String = "",
                            var conditions: HashMap<String, Any> = HashMap()
                        ) {
                            data class Conditions(
                                var comparison: Comparison = Comparison()
                            ) {
                                data class Comparison(
                                    var comparator: String = "",
                                    var field: Field = Field(),
                                    var value: String = ""
                                ) {
                                    data class Field(
                                        var api_name: String = "",
                                        var id: String = ""
                                    )
                                }
                            }
                        }
                    }
                }

                /**
                 * entities resolves to the nested Yaxis.Entity, which adds related_entity.
                 * measures and period fall back to ViewConfig.Measure and ViewConfig.Period, since
                 * Yaxis declares neither.
                 */
                data class Yaxis(
                    var entities: List<Entity> = emptyList(),
                    var measures: List<Measure> = emptyList(),
                    var period: Period = Period()
                ){
                    /**
                     * entity is an EntityValue and related_entity a RelatedEntity. Both Info
                     * classes have icon, id, image, label and module, but only RelatedEntity.Info
                     * adds related_list_info.
                     */
                    data class Entity(
                        var criteria: Criteria = Criteria(),
                        var entity: EntityValue = EntityValue(),
                        var related_entity: RelatedEntity = RelatedEntity()
                    ){
                        data class Criteria(
                            var condition_text: String = "",
                            var conditions: HashMap<String, Any> = HashMap()
                        ){
                            /**
                             * Holds a single Comparison, whereas Entity.Criteria.Conditions holds
                             * two entries of different shapes.
                             */
                            data class Conditions(
                                // Named after the condition's key "1"
                                var `1`: Comparison = Comparison()
                            ){
                                data class Comparison(
                                    var comparator: String = "",
                                    var field: Field = Field(),
                                    var value: String = ""
                                ){
                                    data class Field(
                                        var api_name: String = "",
                                        var id: String = ""
                                    )
                                }
                            }
                        }

                        data class RelatedEntity(
                            var info: Info = Info(),
                            var type: String = ""
                        ) {
                            data class Info(
                                var icon: String = "",
                                var id: String = "",
                                var image: String = "",
                                var label: String = "",
                                var module: Module = Module(),
                                var related_list_info: RelatedListInfo = RelatedListInfo()
                            ) {
                                data class Module(
                                    var api_name: String = ""
                                )

                                data class RelatedListInfo(
                                    var api_name: String = "",
                                    var id: String = "",
                                    var name: String = ""
                                )
                            }
                        }

                        /**
                         * Its toString has the same form as Detail's. Only the nested module text
                         * differs, since this Info.Module has no display_field.
                         */
                        data class EntityValue(
                            var info: Info = Info(),
                            var type: String = ""
                        ) {
                            // Printed under the name "Entity"
                            override fun toString(): String = "Entity(info=$info, type=$type)"

                            data class Info(
                                var icon: String = "",
                                var id: String = "",
                                var image: String = "",
                                var label: String = "",
                                var module: Module = Module()
                            ) {
                                data class Module(
                                    var api_name: String = ""
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Each profile is just an id and a name. An absent profiles key gives an empty list.
         */
        data class Profile(
            var id: String = "",
            var name: String = ""
        )
    }
}
