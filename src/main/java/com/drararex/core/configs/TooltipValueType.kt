/*
 * Either literal text or a column index tagged as Value, Percent, SplitPercent or Column, and each
 * index defaults to 0.
 */
package com.drararex.core.configs

interface TooltipValueType {
    data class Text(val text: String = "") : TooltipValueType
    data class Value(val columnIndex: Int = 0) : TooltipValueType
    data class Percent(val columnIndex: Int = 0) : TooltipValueType
    data class SplitPercent(val columnIndex: Int = 0) : TooltipValueType
    data class Column(val columnIndex: Int = 0) : TooltipValueType
}
