/*
 * Describes an entry whose icon, id, image and label are optional, while module is always
 * required.
 */
package com.zoho.iot.models.records

data class Info(
    val icon: String? = null,
    val id: String? = null,
    val image: String? = null,
    val label: String? = null,
    val module: Module
)
