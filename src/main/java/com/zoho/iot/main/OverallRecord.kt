/*
 * Serializable singleton with no properties, so it holds no data of its own.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object OverallRecord
