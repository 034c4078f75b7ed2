/*
 * Null-tolerant readers over org.json: a missing or JSON-null key, or an out-of-range index,
 * yields a new empty object or array, or null for strings, so lookups can be chained without
 * checks.
 */
package com.zoho.iot.reports.newreportmethod

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.optObj(key: String): JSONObject =
    if (this.has(key) && !this.isNull(key)) this.getJSONObject(key) else JSONObject()

fun JSONObject.optArr(key: String): JSONArray =
    if (this.has(key) && !this.isNull(key)) this.getJSONArray(key) else JSONArray()

fun JSONArray.optObj(index: Int): JSONObject =
    if (index >= 0 && index < this.length()) this.optJSONObject(index) ?: JSONObject()
    else JSONObject()

/**
 * Unlike optObj, this throws JSONException if any element is not an object.
 */
fun JSONArray.toObjectList(): List<JSONObject> = (0 until this.length()).map { this.getJSONObject(it) }

fun JSONObject.strOrNull(key: String): String? = if (this.has(key) && !this.isNull(key)) this.getString(key) else null
