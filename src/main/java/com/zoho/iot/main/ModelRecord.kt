/*
 * Declares a field-less serializable singleton, so serializing it carries no data.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object ModelRecord
