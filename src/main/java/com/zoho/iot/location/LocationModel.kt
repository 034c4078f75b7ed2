/*
 * Reads the bundled location.json asset fully into memory and decodes it into LocationNode trees
 * through the LocationRoot wrapper. The first loader parses the asset as that object directly. The
 * second first decodes the asset as a JSON string literal, then parses its contents.
 */
package com.zoho.iot.location

import android.content.Context
import com.zoho.iot.utils.Log
import kotlinx.serialization.json.Json

fun loadLocationTree(context: Context): List<LocationNode> {
    val jsonString = context.assets.open("location.json")
        .bufferedReader().use { it.readText() }
    Log.e("jsonValue","-json----"+jsonString)

    // Unknown keys are skipped rather than failing the decode.
    val json = Json { ignoreUnknownKeys = true }
    // Parse top-level wrapper
    val locationRoot: LocationRoot = json.decodeFromString(jsonString)

return locationRoot.locations
}

fun loadLocationTreeOne(context: Context): List<LocationNode> {
    val jsonString = context.assets.open("location.json")
        .bufferedReader().use { it.readText() }

    val json = Json { ignoreUnknownKeys = true }
    // The asset holds the tree as a JSON-encoded string; unwrap it first
    val locationEncoded: String = Json.decodeFromString(jsonString)
    // Parse top-level wrapper
    val locationRoot: LocationRoot = json.decodeFromString(locationEncoded)
    // Only the top-level nodes are returned; descendants stay nested in each node's locations.
    return locationRoot.locations
}
