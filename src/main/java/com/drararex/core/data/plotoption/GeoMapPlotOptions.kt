/*
 * Holds the settings for a geographic map plot: scope and projection strings, lists of areas to
 * include or exclude, and a fill color for areas without data. mapKey picks one GeoMapKey
 * constant, and each constant carries a fixed string key.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

class GeoMapPlotOptions : IPlotOptions() {
    var scope: String? = null
    var projection: String? = null
    var allAreas: Boolean
        @JvmName("allAreasGet") get() = isAllAreas
        @JvmName("allAreasSet") set(value) { isAllAreas = value }
    var isAllAreas = true
    /**
     * List<*> accepts elements of any type.
     */
    var includeAreas: List<*>? = null
    var excludeAreas: List<*>? = null

    /**
     * colour of a area which is not having data of geojson file
     */
    var missingAreaFillColor: Color = Colors.lightgray
    enum class GeoMapKey(val key: String) {
        NAME("name"),
        ZCKEY("zc-key"),
        ZCA2("zc-a2"),
        ZCA3("zc-a3"),
        LATLONG("lat-long"),
        LONGLAT("long-lat")
    }
    /**
     * The default key is ZCKEY, whose string is "zc-key".
     */
    var mapKey = GeoMapKey.ZCKEY
}
