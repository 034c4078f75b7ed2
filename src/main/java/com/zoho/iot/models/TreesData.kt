package com.zoho.iot.models

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Unknown JSON keys are skipped rather than failing decoding, so server fields absent from the
 * models are tolerated.
 */
val json = Json { ignoreUnknownKeys = true }
/**
 * Decodes this JSON string with the shared lenient parser; malformed JSON or missing required
 * fields still throw.
 */
fun <T> String.decode(deSerializer: DeserializationStrategy<out T>): T {
    return json.decodeFromString(deSerializer, this)
}

/**
 * A menu tree's types: a menu of the tree has an id, a name and its 1-based place in the
 * more-menu order (seq), which the edit screen renumbers as items are dragged.
 */
class TreesData {
    @Serializable
    data class Menu(
        val id: String = "",
        val name: String = "",
        var seq: Int = 0
    )
}
