/*
 * Holds an id and name, both defaulting to empty, plus a mutable fields map of arbitrary values.
 */
package com.zoho.iot.models

data class IoTRecord(var id: String = "", var name: String = "", val fields: HashMap<String, Any> = hashMapOf())
