/*
 * Serializable singleton with no properties, so its serialized form carries no data.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object TimeZoneScreen
