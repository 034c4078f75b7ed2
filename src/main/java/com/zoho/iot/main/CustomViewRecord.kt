/*
 * Declares a serializable singleton with no fields, so it carries no data.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object CustomViewRecord
