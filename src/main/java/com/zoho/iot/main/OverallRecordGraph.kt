/*
 * Declares a stateless serializable object whose only instance is the object itself.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object OverallRecordGraph
