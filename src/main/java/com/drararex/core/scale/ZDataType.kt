/*
 * Axis data kinds; ScaleHelper maps each to a same-named scale type.
 */
package com.drararex.core.scale

enum class ZDataType {
    ORDINAL,
    LINEAR,
    DATETIME
}
