/*
 * Holds one named series with its keys and triple-nested data lists.
 */
package com.zoho.iot.dataExplorer.data

data class Value(
    val `data`: List<List<List<Any>>>,
    val series_keys: List<Any>,
    val seriesname: String
)
