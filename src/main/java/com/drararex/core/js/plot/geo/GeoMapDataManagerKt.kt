/*
 * Copy-on-write helpers for immutable kotlinx JSON: each returns a new array or object and leaves
 * the receiver unchanged.
 */
@file:JvmName("GeoMapDataManagerKt")

package com.drararex.core.js.plot.geo

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

fun JsonArray.remove(index: Int): JsonArray {
    val mutableArray = toMutableList()
    mutableArray.removeAt(index)
    return JsonArray(mutableArray)
}

fun JsonObject.set(key:String,element:JsonElement):JsonObject{
    return JsonObject(toMutableMap().also { it[key]= element })
}
