/*
 * String-only label variants whose fields all have defaults, with KeyValue's delimiter defaulting
 * to a colon.
 */
package com.drararex.core.configs

interface TooltipLabelType {
    data class Text(val text: String = "") : TooltipLabelType
    data class KeyValue(
        val key: String = "",
        val delimiter: String = ":",
        val value: String = ""
    ) : TooltipLabelType

}
