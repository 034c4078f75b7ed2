/*
 * Groups number helpers with a JSON-to-Kotlin converter. roundToNextSignificant keeps one
 * significant digit, and getDecimals derives a decimal count from that result. toMap and toList
 * recurse through nested JSON and turn primitives into String, Int, Double or Boolean through
 * getTypedValue, with non-null element types. The dp and pixel conversions return their input
 * unchanged.
 */
package com.drararex.core.jsonparser.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull

abstract class JsonObjectUtils {

    companion object {

        // Rounds the number to one significant digit.
        fun roundToNextSignificant(number: Double): Double {
            // Zero, NaN and infinities return 0.0 before log10 runs, because log10 would give
            // -Infinity or NaN for them.
            return if (number.isInfinite() || number.isNaN() || number == 0.0) {
                0.0
            } else {
                // Worked example: 0.0347 has log10 -1.46, ceil -1, so int is 2; 3.47 rounds to 3,
                // giving 0.03. For 347, int is -2, giving 300. rint rounds halves to even, so 25
                // becomes 2.5, then 2, then 20.
                val int = 1 - Math.ceil(Math.log10(if (number < 0) -number else number)).toInt()
                Math.rint(number * Math.pow(10.0, int.toDouble())) * Math.pow(10.0, -int.toDouble())
            }
        }

        /**
         * Returns the appropriate number of decimals to be used for the provided
         * number.
         */
        fun getDecimals(number: Double): Int {
            val i = roundToNextSignificant(number)
            if (i.isInfinite() || i == 0.0) {
                return 0
            }
            // Worked example: 0.0347 rounds to 0.03, -log10 is 1.52, ceil 2, plus 2 gives 4
            // decimals. 347 rounds to 300, -log10 is -2.48, ceil -2, plus 2 gives 0.
            return Math.ceil(-Math.log10(i)).toInt() + 2
        }

        fun toMap(jsonString: JsonObject): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()

            val keys: Set<String> = jsonString.keys

            keys.forEach { key -> run {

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
                    else -> cValue
                }

                // The cast to Any keeps the map non-null. Array and object values have already
                // been converted recursively.
                map[key] = value as Any

            } }

            return map
        }

        fun getTypedValue(value: Any): Any {
            value as JsonPrimitive
            // There is no JsonNull branch. A JSON null fails every parse and comes back as the
            // JsonNull element itself, so the result is never Kotlin null.
            return when {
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
                else -> {
                    value
                }
            }
        }

        fun toList(array: JsonArray): List<Any> {
            val list: MutableList<Any> = ArrayList()

            for (i in 0 until array.size) {
                // The dispatch matches toMap. Any element that is neither an array nor an object
                // must be a primitive, or the cast in getTypedValue throws.
                val value = when (val element = array[i]) {
                    is JsonArray -> toList(element)
                    is JsonObject -> toMap(element)
                    else -> getTypedValue(element)
                }
                list.add(value)
            }
            return list
        }

        /**
         * Both conversions are the identity, so 3.5 dp stays 3.5.
         */
        fun convertDpToPixel(dp: Float): Float = dp

        fun convertPixelsToDp(px: Float): Float = px
    }

}
