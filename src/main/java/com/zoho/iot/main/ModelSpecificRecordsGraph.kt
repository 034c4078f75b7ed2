/*
 * Serializable object with no state; its single instance is shared everywhere it is referenced.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object ModelSpecificRecordsGraph
