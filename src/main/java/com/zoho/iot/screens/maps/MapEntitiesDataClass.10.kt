package com.zoho.iot.screens.maps

/**
 * Layout, module and type are all nullable vars, so an absent or null field leaves null rather
 * than failing construction; read them with safe calls.
 */
data class MapEntitiesDataClass(
    var layout: Layout?,
    var module: Module?,
    var type: String?
) {


    data class Layout(
        var api_name: String,
        var id: String,
        var name: String

    )

    /**
     * Empty body with no properties, so any fields in the matching data are not kept.
     */
    class Modified_time(
    )

    class Multiselectlookup(
    )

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
}
