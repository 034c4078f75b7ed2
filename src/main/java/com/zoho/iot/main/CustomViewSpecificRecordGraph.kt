/*
 * Serializable singleton object with no properties; every instance reference is the same object.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
object CustomViewSpecificRecordGraph
