/*
 * Converts a kotlinx.serialization JSON tree into plain Kotlin maps and lists. toMap and toList
 * call each other for nested objects and arrays, and pass each leaf primitive to getTypedValue.
 * getTypedValue picks the Kotlin type by trying, in order, string content, Int, Double and
 * Boolean, and maps JsonNull to null. Each call builds new mutable collections and leaves the
 * input tree as it is.
 */
package com.drararex.core.jsonparser.newparser

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull

abstract class JsonUtils {

    companion object {
        fun toMap(jsonString: JsonObject): Map<String, Any?> {
            val map: MutableMap<String, Any?> = HashMap()

            val keys: Set<String> = jsonString.keys

            keys.forEach { key -> run {

                // JsonArray and JsonObject are matched before JsonElement because they are also
                // JsonElements, so only primitives, including JsonNull, reach getTypedValue.
                val value = when (val cValue = jsonString[key]) {
                    is JsonArray -> {
                        toList(cValue)
                    }
                    is JsonObject -> {
                        toMap(cValue)
                    }
                    is JsonElement -> {
                        getTypedValue(cValue)
                    }
                    else -> {
                        null
                    }
                }

                map[key] = value

            } }

            return map
        }

        fun getTypedValue(value: Any?): Any? {
            // The cast throws ClassCastException for anything that is not a JsonPrimitive, so only
            // leaf values may be passed in.
            value as JsonPrimitive
            return when {
                // The order decides the type: a quoted "5" stays a String, an unquoted 5 becomes
                // Int 5 and not 5.0, and 5.5 fails the Int parse and becomes a Double.
                value.isString -> {
                    value.content
                }
                value.intOrNull != null -> {
                    value.int
                }
                value.doubleOrNull != null -> {
                    value.double
                }
                value.booleanOrNull != null -> {
                    value.boolean
                }
                // JsonNull's content is the text null, which fails every parse above, so it
                // reaches this branch and becomes Kotlin null.
                value is JsonNull -> {
                    null
                }
                else -> {
                    value
                }
            }
        }

        fun toList(array: JsonArray): List<Any?> {
            val list: MutableList<Any?> = ArrayList()

            for (i in 0 until array.size) {
                var value: Any? = array[i]
                if (value is JsonArray) {
                    value = toList(value)
                } else if (value is JsonObject) {
                    value = toMap(value)
                } else if (value is JsonElement) {
                    value = getTypedValue(value)
                }
                // Null values are kept, so the list keeps the array's size and order.
                list.add(value)
            }
            return list
        }
    }
}
