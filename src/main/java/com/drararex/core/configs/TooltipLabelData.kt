/*
 * A label is either a list of value components or a key, delimiter and value triple.
 */
package com.drararex.core.configs

interface TooltipLabelData {
    class TextLabel(val components: List<TooltipValueType>) : TooltipLabelData
    class KeyValueLabel(val key: TooltipValueType, val delimiter: String, val value: TooltipValueType) : TooltipLabelData
}
