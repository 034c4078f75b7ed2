/*
 * Builds a Range with its ends swapped when they are given in descending order.
 */
@file:JvmName("RangeKt")

package com.drararex.core.data.property

fun SortedRange(from: Double, to: Double): Range {
    if (from < to) {
        return Range(from, to)
    } else {
        return Range(to, from)
    }
}
