/*
 * Bundles the period and translation values that accompany a dashboard's measures.
 */
package com.zoho.iot.dataExplorer.data

data class Info(
    val period: Period,
    val translation: Translation
)
