/*
 * Pairs an entity name with a size; equality compares both fields.
 */
package com.zoho.iot.smartview.reports

data class EntityData(val entityName: String, val entityIndexSize: Int)
