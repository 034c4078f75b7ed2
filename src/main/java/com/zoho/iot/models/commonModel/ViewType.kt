/*
 * Four non-null Boolean flags for create, edit, quick_create and view, compared by value.
 */
package com.zoho.iot.models.commonModel

data class ViewType (

    val create : Boolean,
    val edit : Boolean,
    val quick_create : Boolean,
    val view : Boolean
)
