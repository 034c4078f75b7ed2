/*
 * Holds one custom view's id, name, category, default flag and access type.
 */
package com.zoho.iot.location

data class CustomView(
    val id: String,
    val name: String,
    val category: String,
    val isDefault: Boolean,
    val accessType: String,
)
