/*
 * Pairs a category name with the custom views grouped under it.
 */
package com.zoho.iot.location

data class CategoryGroup(val category: String, val items: List<CustomView>)
