/*
 * Common shape for single views and view groups listed under a category.
 */
package com.zoho.iot.models.commonModel

interface CustomViewCategories {
    val id: String
    val title: String
    val favourite: Int
    val isDefault: Boolean
    val type: String
    val isLive: Boolean
}
