/*
 * Converts untyped values leniently: asDoubleOrNan turns numbers and numeric strings into a Double
 * and gives NaN otherwise, and isNullOrNan reports missing or NaN values.
 */
package com.drararex.core.viz

val Any?.asDoubleOrNan: Double
    get() {
        val parsedValue: Double? = when (this) {
            null -> null
            is Number -> this.toDouble()
            is String -> {
                val trimmed = this.trim()
                // Blank or unparsable text becomes NaN, while " 3.5 " gives 3.5.
                trimmed.takeIf { it.isNotEmpty() }?.toDoubleOrNull()
            }

            else -> null
        }

        return (parsedValue ?: Double.NaN)
    }

fun Any?.isNullOrNan(): Boolean {
    return when {
        this == null -> true
        this is Number -> this.toDouble().isNaN()
        this is String -> {
            val trimmed = this.trim()
            when {
                trimmed.isEmpty() -> true
                // The text null or nan, in any case, counts as missing.
                trimmed.equals("null", ignoreCase = true) -> true
                trimmed.equals("nan", ignoreCase = true) -> true
                else -> trimmed.toDoubleOrNull()?.isNaN() == true
            }
        }

        else -> true
    }
}
